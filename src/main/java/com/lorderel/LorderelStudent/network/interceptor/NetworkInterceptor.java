/*
 * Logs each HTTP exchange that passes through an OkHttp client as one text block: the request
 * line, headers and body, then the response status line with the elapsed time, headers and body.
 * intercept builds the whole text in a single StringBuilder and hands it to log only once, either
 * after the response arrives or after proceed throws. Bodies are printed only when isPlaintext
 * judges a short prefix to be text, and bodies with a json subtype are pretty-printed with
 * fastjson. The response body is buffered in full but read only through a clone, so the caller
 * still receives the whole unread body.
 */
package com.lorderel.LorderelStudent.network.interceptor;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

/**
 * When printLog is true, renders the request and response (status line, headers, body) into one
 * text block and writes it to logcat under LORDEREL_NETWORK. Otherwise the request passes through
 * untouched.
 */
public class NetworkInterceptor implements Interceptor {
    /**
     * Default charset used when a body has no content type or its content type names no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Instance-wide lock held for a whole log call, so the chunks of one message stay together
     * when several calls on this interceptor finish at the same time.
     */
    private Lock mLock = new ReentrantLock();

    /**
     * Fixed at construction; when false, intercept forwards the request without reading or copying
     * any body.
     */
    private boolean printLog;

    private static final String LORDEREL_NETWORK = "LORDEREL_NETWORK";

    public NetworkInterceptor(boolean printLog) {
        this.printLog = printLog;
    }

    /**
     * Does nothing for null or empty text; otherwise writes the text at info level in pieces of at
     * most 3072 characters, to keep each logcat entry bounded.
     */
    private void log(CharSequence message){
        if(message == null || message.length() == 0){
            return;
        }
        try{
            mLock.lock();

            int logContentLength = 3072;

            // Split long messages into chunks, preferably at line breaks
            while (message.length() > 0) {
                if (message.length() >= logContentLength) {
                    // Cuts just after the last newline inside the first 3072 characters. For
                    // example, with 5000 characters and a newline at index 3000, end is 3001, and
                    // the remaining 1999 characters go out in the else branch. With no newline in
                    // that range, the cut falls exactly at 3072.
                    int lastNewLine = message.subSequence(0, logContentLength).toString().lastIndexOf('\n');
                    int end = lastNewLine >= 0 ? lastNewLine + 1 : logContentLength;
                    Log.i(LORDEREL_NETWORK, message.subSequence(0, end).toString());
                    // end is always at least 1, so the remainder shrinks on every pass and the
                    // loop ends.
                    message = message.subSequence(end, message.length());
                } else {
                    Log.i(LORDEREL_NETWORK, message.toString());
                    break;
                }
            }
        } finally {
            mLock.unlock();
        }

    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // With logging off, the chain proceeds directly and none of the work below runs.
        if(!printLog){
            return chain.proceed(request);
        }

        StringBuilder requestStringBuilder = new StringBuilder();
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        // Can be null, for example when the interceptor is registered as an application
        // interceptor; the status line then shows HTTP/1.1 as the protocol.
        Connection connection = chain.connection();

        requestStringBuilder.append(" \n");
        requestStringBuilder.append("--> " + request.method() + ' ' + request.url() + ' ' +
                (connection != null ? connection.protocol() : Protocol.HTTP_1_1));
        requestStringBuilder.append("\n");

        //打印请求头
        Headers requestHeaders = request.headers();
        // Writes each header as "name: value" on its own line, in the order the request holds
        // them; a repeated header name appears once per value.
        if (!(requestHeaders == null || requestHeaders.size() <= 0)) {
            int count = requestHeaders.size();
            for (int i = 0; i < count; i++) {
                String name = requestHeaders.name(i);
                String value = requestHeaders.value(i);

                requestStringBuilder.append(name);
                requestStringBuilder.append(": ");
                requestStringBuilder.append(value);
                requestStringBuilder.append("\n");
            }
        }

        //打印请求参数
        if(hasRequestBody){
            requestStringBuilder.append(" \n");
            // The body is serialized into a local Buffer only for inspection; the request object
            // passed to proceed is the same one.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            boolean isJson = false;
            MediaType contentType = requestBody.contentType();

            if (contentType != null) {
                // charset(UTF8) returns the content type's own charset when it names one, and
                // UTF-8 otherwise.
                charset = contentType.charset(UTF8);
                // Matches only the subtype "json" exactly, so "application/json; charset=utf-8" is
                // pretty-printed, while a subtype such as "vnd.api+json" is logged as plain text.
                isJson = "json".equals(contentType.subtype());
            }

            // A body whose prefix contains control bytes is not decoded; only its length is
            // reported.
            if (isPlaintext(buffer)) {
                String text = buffer.readString(charset);
                if (isJson) {
                    // Re-serialized by fastjson with the pretty-format flag set to true. An array
                    // parses as well as an object; text that is not JSON is logged as it is.
                    try {
                        requestStringBuilder.append(JSON.toJSONString(JSON.parse(text),true));
                    } catch (JSONException e) {
                        requestStringBuilder.append(text);
                    }
                    requestStringBuilder.append("\n");
                } else {
                    requestStringBuilder.append(text);
                    requestStringBuilder.append("\n");
                }
                // contentLength() is -1 when the body does not know its size, and it then prints
                // as "(-1-byte body)".
                requestStringBuilder.append("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                requestStringBuilder.append("\n");
            } else {
                requestStringBuilder.append("--> END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)");
                requestStringBuilder.append("\n");
            }
        }else{
            requestStringBuilder.append("--> END " + request.method());
            requestStringBuilder.append("\n");
        }

        requestStringBuilder.append(" \n");

        // The timing covers only chain.proceed, not the formatting done above.
        long startNs = System.nanoTime();
        Response response;
        // On failure, the request part built so far is logged with the exception text, and the
        // same exception is rethrown to the caller.
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            requestStringBuilder.append("<-- HTTP FAILED: " + e).append("\n");
            log(requestStringBuilder);
            throw e;
        }


        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        boolean hasResponseBody = responseBody != null;
        // OkHttp reports -1 when the length is unknown, for example with chunked transfer, and
        // bodySize then reads "unknown-length".
        long contentLength = hasResponseBody ? responseBody.contentLength() : 0;
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        requestStringBuilder.append("<-- "
                + response.protocol()
                + ' '
                + response.code()
                + ' '
                + response.message()
                + ' '
                + response.request().url()
                + " (" + tookMs + "ms"
                + ", "
                + bodySize
                + " body)");
        requestStringBuilder.append("\n");

        //打印响应请求头
        Headers responseHeaders = response.headers();
        if(!(responseHeaders == null || responseHeaders.size() <= 0)) {
            for (int i = 0, count = responseHeaders.size(); i < count; i++) {
                requestStringBuilder.append(responseHeaders.name(i));
                requestStringBuilder.append(": ");
                requestStringBuilder.append(responseHeaders.value(i));
                requestStringBuilder.append("\n");
            }
        }

        //打印响应结果
        if(HttpHeaders.hasBody(response) && hasResponseBody){

            requestStringBuilder.append(" \n");

            BufferedSource source = responseBody.source();
            // Reads the body until the stream is exhausted, so the whole response is held in
            // memory before it is logged.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            // This is the source's own buffer, so reading from it directly would consume the body
            // the caller is about to read.
            Buffer buffer = source.buffer();
            Charset charset = UTF8;
            boolean isJson = false;
            MediaType contentType = responseBody.contentType();

            if (contentType != null) {
                isJson = "json".equals(contentType.subtype());
                charset = contentType.charset(UTF8);
                if (charset == null) {
                    charset = UTF8;
                }
            }

            if (isPlaintext(buffer)) {
                // A declared length of 0 skips the text, but the END line still follows. An
                // unknown length (-1) still prints the text.
                if (contentLength != 0) {
                    // Only the clone is consumed by readString, which leaves the source buffer
                    // intact for whoever reads the response body.
                    Buffer realBuffer = buffer.clone();
                    String text = realBuffer.readString(charset);
                    if (isJson) {
                        try {
                            requestStringBuilder.append(JSON.toJSONString(JSON.parse(text),true));
                        } catch (JSONException e) {
                            requestStringBuilder.append(text);
                        }
                        requestStringBuilder.append("\n");
                    } else {
                        requestStringBuilder.append(text);
                        requestStringBuilder.append("\n");
                    }
                }
                // Uses the number of bytes actually buffered, whereas the request side reports the
                // declared length.
                requestStringBuilder.append("<-- END HTTP" + " (" + buffer.size() + "-byte body)");
                requestStringBuilder.append("\n");
            } else {
                requestStringBuilder.append("<-- END HTTP" + " (" + buffer.size() + "-byte body)");
                requestStringBuilder.append("\n");
            }
        }else {
            requestStringBuilder.append("<-- END HTTP");
            requestStringBuilder.append("\n");
        }

        requestStringBuilder.append(" \n");
        log(requestStringBuilder);
        return response;
    }

    /**
     * Copies at most the first 64 bytes and decodes up to 16 UTF-8 code points from them. The
     * result is false as soon as one code point is a control character that is not whitespace,
     * such as a NUL byte. An empty buffer yields true, and so does JSON text ending in "\n",
     * because a newline counts as whitespace.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }


}
