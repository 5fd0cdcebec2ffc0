/*
 * Sends JSON POST requests synchronously through one lazily built OkHttp client with 10-second
 * connect and read timeouts, adding only the caller's headers. doPost2 blocks the calling thread,
 * so it must run off the Android main thread. The result comes back as a small map, or null when
 * the request fails with an I/O error.
 */
package com.lorderel.LorderelStudent.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Describe:第三方接口的同步 HTTP 请求（不带 App 的请求头与拦截器）
 */
public class HttpUtil {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client is shared by every call, so its connection pool is reused. It is created on first
     * use.
     */
    private static OkHttpClient mClient;

    /**
     * Synchronized so two threads calling at once cannot each build a client.
     */
    private static synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return mClient;
    }

    /**
     * 同步 POST 一段 JSON，在调用线程上执行
     *
     * @param url
     * @param headers 请求头
     * @param json    请求体
     * @return "code" 为 HTTP 状态码，"body" 为响应文本；请求失败返回 null
     */
    public static Map<String, Object> doPost2(String url, Map<String, String> headers, String json) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(json, JSON_TYPE));
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces any earlier value under the same name rather than adding a
                // second one.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        // try-with-resources closes the response and its body, even when reading the body throws.
        try (Response response = getClient().newCall(builder.build()).execute()) {
            Map<String, Object> result = new HashMap<>();
            // Any HTTP status, error codes too, is returned in the map. Only an IOException gives
            // null.
            result.put("code", response.code());
            // string() reads the whole body into memory in one go.
            result.put("body", response.body() != null ? response.body().string() : "");
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
