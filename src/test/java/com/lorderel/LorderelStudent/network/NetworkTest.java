/*
 * Checks two request-layer paths without any network. Both logging interceptors must hand back the
 * body unchanged when it is a JSON array or cut-off JSON. HttpRequestListenerWrap must report a
 * data field that cannot become the target type as error code -2 instead of a success. Replies are
 * built in memory by reply(), and in the first test the last interceptor in each client returns
 * one instead of going to the network.
 */
package com.lorderel.LorderelStudent.network;

import static org.junit.Assert.assertEquals;

import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.ClassDetailInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The request layer's handling of replies that are not plain JSON objects of the expected type.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static Response reply(Request request, String body) {
        // Response.Builder refuses to build without a request, so the caller's request is
        // attached. Every reply is 200 with the given text as a JSON body.
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(body, JSON_TYPE)).build();
    }

    @Test
    public void loggingInterceptorsPassJsonArraysAndMalformedJsonThrough() throws Exception {
        // Two interceptor classes with the same simple name, one in the interceptor subpackage,
        // are each run against the same bodies.
        for (Interceptor logging : new Interceptor[]{
                new com.lorderel.LorderelStudent.network.interceptor.NetworkInterceptor(true),
                new NetworkInterceptor(true)}) {
            for (String body : new String[]{"[1,2]", "{\"success\":"}) {
                OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(logging)
                        .addInterceptor(chain -> reply(chain.request(), body))
                        .build();
                Request request = new Request.Builder().url("http://127.0.0.1/list")
                        .post(RequestBody.create(body, JSON_TYPE)).build();
                try (Response response = client.newCall(request).execute()) {
                    // Reading the whole body after the logging interceptor shows it neither
                    // consumed the stream nor altered it.
                    assertEquals(body, response.body().string());
                }
            }
        }
    }

    @Test
    public void dataThatDoesNotFitTheTypeIsAConversionError() throws Exception {
        // A one-element array lets the anonymous listener record the outcome: 1 means an
        // unexpected success, any other value is the error code received.
        int[] code = {0};
        HttpRequestListener<ClassDetailInfo> listener = new HttpRequestListener<ClassDetailInfo>() {
            @Override
            public void onHttpSuccessResponse(BaseEntity<ClassDetailInfo> entity) {
                code[0] = 1;
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String errorMessage) {
                code[0] = errorCode;
            }
        };
        Request request = new Request.Builder().url("http://127.0.0.1/lesson/getById").build();
        new HttpRequestListenerWrap<>(listener, ClassDetailInfo.class)
                .onResponse(null, reply(request, "{\"success\":true,\"data\":\"lesson\"}"));
        assertEquals(-2, code[0]);
    }
}
