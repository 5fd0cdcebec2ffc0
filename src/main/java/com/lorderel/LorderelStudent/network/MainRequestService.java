/*
 * Retrofit interface with one POST call. Its URL path is inserted unencoded, so slashes stay
 * separate segments, and the reply comes back as a String.
 */
package com.lorderel.LorderelStudent.network;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MainRequestService {


    /**
     * 通用POST请求
     *
     * @param path URL路径
     * @param body body
     * @return
     */
    @POST("{path}")
    Call<String> netWorkPostRequest(@Path( encoded = true,value = "path") String path, @Body RequestBody body);

}
