/*
 * Adds two headers to every request that passes through an OkHttp client this interceptor is
 * installed on. It rebuilds the request with the headers and hands it down the chain.
 */
package com.lorderel.LorderelStudent.network.interceptor;

import com.lorderel.LorderelStudent.LorderelApplication;
import com.lorderel.LorderelStudent.utils.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common request headers: the platform and the app version.
 */
public class HeadInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing value under the same name rather than adding a second
        // one. The version name is looked up again on each request.
        Request request = chain.request().newBuilder()
                .header("platform", "android")
                .header("appVersion", AppUtils.getAppVersionName(LorderelApplication.getApplication()))
                .build();
        // The rebuilt request, not the original, goes on down the chain.
        return chain.proceed(request);
    }
}
