/*
 * Keeps two lazily built Retrofit instances, one for each base URL from Constants. Both share the
 * single OkHttpClient and deliver callbacks through a main-thread Handler. Both getters are
 * synchronized on the class; clear drops the instances so the next calls rebuild them from the
 * current URLs.
 */
package com.lorderel.LorderelStudent.network;

import android.os.Handler;
import android.os.Looper;

import com.lorderel.LorderelStudent.Constants;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit Utils
 *
 */
public class RetrofitUtils {

	private static Retrofit mRetrofit;
	private static Retrofit mNewRetrofit;
	/**
	 * Shared by both getters, so it holds whichever URL was read last; a slash is appended when
	 * building because Retrofit requires base URLs to end with one.
	 */
	private static String BASE_URL = null;
	// Callbacks are delivered on the main thread.
	private static final Executor MAIN_EXECUTOR = new Handler(Looper.getMainLooper())::post;

	private RetrofitUtils() {
	}

	/**
	 * get Retrofit instance
	 *
	 * @return
	 */
	public static synchronized Retrofit getInstance() {
		if (null == mRetrofit) {
			BASE_URL = Constants.getCurrentBaseUrl();

			// Converters are tried in order, so String results such as netWorkPostRequest go
			// through scalars before Jackson.
			mRetrofit = new Retrofit.Builder()
					.baseUrl(BASE_URL + "/")
					.client(HttpClientUtils.getInstance())
					.callbackExecutor(MAIN_EXECUTOR)
					.addConverterFactory(ScalarsConverterFactory.create())
					.addConverterFactory(JacksonConverterFactory.create())
					.build();
		}
		return mRetrofit;
	}

	/**
	 * get Retrofit instance for the new base URL
	 *
	 * @return
	 */
	public static synchronized Retrofit getNewInstance() {
		if (null == mNewRetrofit) {
			BASE_URL = Constants.getCurrentNewBaseUrl();

			mNewRetrofit = new Retrofit.Builder()
					.baseUrl(BASE_URL + "/")
					.client(HttpClientUtils.getInstance())
					.callbackExecutor(MAIN_EXECUTOR)
					.addConverterFactory(ScalarsConverterFactory.create())
					.addConverterFactory(JacksonConverterFactory.create())
					.build();
		}
		return mNewRetrofit;
	}

	/**
	 * Not synchronized; the shared OkHttpClient is kept.
	 */
	public static void clear() {
		if(mRetrofit != null){
			mRetrofit = null;
		}
		if(mNewRetrofit != null){
			mNewRetrofit = null;
		}
	}

}
