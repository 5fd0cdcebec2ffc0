/*
 * Builds one shared OkHttpClient on first use and hands the same instance to every later caller.
 * The client uses Constants.TIME_OUT_VALUE, in seconds, as its connect timeout, retries on
 * connection failure and runs two application interceptors. getInstance is synchronized, so
 * concurrent first calls still build only one client.
 */
package com.lorderel.LorderelStudent.network;

import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.network.interceptor.HeadInterceptor;
import com.lorderel.LorderelStudent.network.interceptor.NetworkInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * HttpClient Utils
 *
 */
public class HttpClientUtils {

	private static OkHttpClient instance = null;

	private HttpClientUtils() {
	}

	/**
	 * get OkHttpClient instance
	 *
	 * @return
	 */
	public static synchronized OkHttpClient getInstance() {
		if (instance == null) {
			OkHttpClient.Builder httpBuilder = new OkHttpClient().newBuilder()
					.connectTimeout(Constants.TIME_OUT_VALUE, TimeUnit.SECONDS)
					.retryOnConnectionFailure(true);
			// Interceptors run in the order they are added, so the head interceptor sees each
			// request before the one from getLogInterceptor.
			httpBuilder.addInterceptor(getHeadInterceptor());
			httpBuilder.addInterceptor(getLogInterceptor());
			instance = httpBuilder.build();
		}
		return instance;
	}


	private static Interceptor getLogInterceptor() {
		return new NetworkInterceptor(true);
	}

	private static Interceptor getHeadInterceptor() {
		return new HeadInterceptor();
	}

}
