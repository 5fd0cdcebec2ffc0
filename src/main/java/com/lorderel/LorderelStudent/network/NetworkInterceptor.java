/*
 * OkHttp interceptor that, when enabled, writes a full trace of each exchange to Logcat: the
 * request line, headers and body, then the response status, timing, headers and body. Text bodies
 * whose content type has the subtype json are pretty-printed with fastjson; bodies that fail a
 * short plain-text probe are summarised by size. The whole trace is built in one StringBuilder and
 * handed to log, which splits it into chunks under a lock so that traces from parallel calls do
 * not interleave. The response body is loaded into its buffer and read through a clone, so the
 * caller still receives it intact.
 */
package com.lorderel.LorderelStudent.network;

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

public class NetworkInterceptor implements Interceptor {

    /**
     * Fixed at construction; when false, intercept forwards the request untouched and nothing is
     * logged.
     */
    private boolean printLog = false;
    /**
     * Held while one trace is printed chunk by chunk, so another thread's trace cannot slip
     * between its chunks.
     */
    private Lock mLock;
    private static final String LORDEREL_NETWORK = "LORDEREL_NETWORK";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public NetworkInterceptor(boolean printLog) {
        mLock = new ReentrantLock();
        this.printLog = printLog;
    }

    /**
     * Example: for a 7000-char trace whose last newline within the first 3072 chars sits at index
     * 3000, the first entry prints chars 0–3000, newline included, and the loop continues with the
     * remaining 3999; with no newline in that range the cut falls at exactly 3072.
     */
    private void log(CharSequence log) {
        if (log == null || log.length() == 0) {
            return;
        }

        try {
            mLock.lock();
            // split long output into chunks of at most 3 KB, preferably at line breaks
            do {
                int index;
                if (log.length() >= 3 * 1024) {
                    index = log.subSequence(0, 3 * 1024).toString().lastIndexOf('\n');
                    if (index >= 0) {
                        index += 1;
                    } else {
                        index = 3 * 1024;
                    }
                    Log.i(LORDEREL_NETWORK, log.subSequence(0, index).toString());
                    log = log.subSequence(index, log.length());
                } else {
                    Log.i(LORDEREL_NETWORK, log.toString());
                    log = "";
                    break;
                }
            } while (log.length() > 0);
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!printLog) {
            return chain.proceed(request);
        }

        StringBuilder logBuilder = new StringBuilder();

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();

        String startLine = " \n";
        logBuilder.append(startLine);

        // An application interceptor has no connection, so chain.connection() is null there and
        // the line shows HTTP/1.1 as a default.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        logBuilder.append("--> " + request.method() + ' ' + request.url() + ' ' + protocol);
        logBuilder.append("\n");

        Headers headers = request.headers();

        if (null != headers && headers.size() > 0) {
            int headerSize = headers.size();
            for (int i = 0; i < headerSize; i++) {
                String key = headers.name(i);
                String value = headers.value(i);
                logBuilder.append(key);
                logBuilder.append(": ");
                logBuilder.append(value);
                logBuilder.append("\n");
            }
        }

        if (hasRequestBody) {
            logBuilder.append(" \n");
            // The body is written into a separate buffer only for logging; the request itself goes
            // on unchanged.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            boolean isJson = false;
            if (null != contentType) {
                // The charset from the content type wins; without one the body is decoded as
                // UTF-8.
                charset = contentType.charset(UTF8);
                // Only a subtype of exactly "json" is pretty-printed, as an object or an array; text
                // that is not JSON is logged as it is.
                isJson = "json".equals(contentType.subtype());
            }

            if (isPlaintext(buffer)) {
                String bodyContent = buffer.readString(charset);
                if (isJson) {
                    try {
                        logBuilder.append(JSON.toJSONString(JSON.parse(bodyContent), true));
                    } catch (JSONException e) {
                        logBuilder.append(bodyContent);
                    }
                    logBuilder.append("\n");
                } else {
                    logBuilder.append(bodyContent);
                    logBuilder.append("\n");
                }

                logBuilder.append("--> END ").append(request.method());
                // contentLength is -1 when the size is unknown, and it appears as is in this line.
                logBuilder.append(" (").append(requestBody.contentLength()).append("-byte body)");
                logBuilder.append("\n");
            } else {
                logBuilder.append("--> END ").append(request.method());
                logBuilder.append(" (binary ").append(requestBody.contentLength()).append("-byte body omitted)");
                logBuilder.append("\n");
            }

        } else {
            logBuilder.append("--> END ").append(request.method());
            logBuilder.append("\n");
        }

        logBuilder.append(" \n");

        long startNanos = System.nanoTime();
        Response response;

        // A failure is logged with what was gathered so far and then rethrown unchanged, so the
        // caller still sees it.
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logBuilder.append("<-- HTTP FAILED: ").append(e.toString()).append("\n");
            log(logBuilder);
            throw e;
        }
        // tookMs covers the rest of the chain, network time included; for example, 1 500 000 000
        // ns becomes 1500 ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);

        ResponseBody responseBody = response.body();

        boolean hasResponseBody = (responseBody != null);

        long contentLength;
        if (hasResponseBody) {
            contentLength = responseBody.contentLength();
        } else {
            contentLength = 0;
        }

        // -1 means the server gave no length, for example with chunked transfer; a missing body
        // counts as 0 bytes.
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";

        logBuilder.append("<-- ");
        logBuilder.append(response.protocol()).append(' ').append(response.code()).append(' ').append(response.message()).append(' ').append(response.request().url());
        logBuilder.append(" (").append(tookMs).append("ms, ").append(bodySize).append(" body)");
        logBuilder.append("\n");

        Headers responseHeaders = response.headers();

        if (null != responseHeaders && responseHeaders.size() > 0) {
            int headerSize = responseHeaders.size();
            for (int i = 0; i < headerSize; i++) {
                String key = responseHeaders.name(i);
                String value = responseHeaders.value(i);
                logBuilder.append(key).append(": ").append(value);
                logBuilder.append("\n");
            }
        }

        // HttpHeaders.hasBody is false for HEAD requests and, unless a length or chunked encoding
        // is declared, for 1xx, 204 and 304 replies.
        if (!HttpHeaders.hasBody(response) || !hasResponseBody) {
            logBuilder.append("<-- END HTTP");
            logBuilder.append("\n");
        } else {
            logBuilder.append(" \n");
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE makes the source load the entire body into memory; reading
            // only a clone below leaves that buffer full for the caller.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();

            boolean isJson = false;

            if (contentType != null) {
                isJson = "json".equals(contentType.subtype());
                charset = contentType.charset(UTF8);
                // contentType.charset(UTF8) already falls back to UTF8, so this only guards
                // against a null.
                if (null == charset) {
                    charset = UTF8;
                }
            }

            if (isPlaintext(buffer)) {
                // A declared length of 0 skips the text; the footer uses buffer.size(), the bytes
                // actually received, which can differ from the declared length.
                if (contentLength != 0) {
                    String bodyContent = buffer.clone().readString(charset);
                    if (isJson) {
                        try {
                            logBuilder.append(JSON.toJSONString(JSON.parse(bodyContent), true));
                        } catch (JSONException e) {
                            logBuilder.append(bodyContent);
                        }
                        logBuilder.append("\n");
                    } else {
                        logBuilder.append(bodyContent);
                        logBuilder.append("\n");
                    }
                }
                logBuilder.append("<-- END HTTP (").append(buffer.size()).append("-byte body)");
                logBuilder.append("\n");
            } else {
                logBuilder.append("<-- END HTTP (").append(buffer.size()).append("-byte body)");
                logBuilder.append("\n");
            }
        }

        logBuilder.append(" \n");
        log(logBuilder);

        return response;
    }

    /**
     * Reads at most 16 code points from a copy of the first 64 bytes, so the buffer itself is not
     * consumed. Any control character other than whitespace, such as code point 0, marks the body
     * as binary. A multi-byte UTF-8 sequence cut off at the 64-byte limit throws EOFException, and
     * that also yields false.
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
            return false;
        }
    }
}
