/*
 * Adapts a Retrofit callback to HttpRequestNewListener. It checks the HTTP status, parses the body
 * text with fastjson into BaseNewEntity, re-parses its data into the requested class and passes
 * only that data to the listener. Failures reach the listener with one of these codes: -1 for an
 * empty body, -2 for unparseable JSON, -3 for a transport failure, the server's code when the
 * entity is not successful, or the HTTP status for other replies. A server code of -1 also clears
 * saved person info and restarts SplashActivity.
 */
package com.lorderel.LorderelStudent.network;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lorderel.LorderelStudent.LorderelApplication;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.entity.BaseNewEntity;
import com.lorderel.LorderelStudent.login.SplashActivity;
import com.lorderel.LorderelStudent.utils.AppUtils;
import com.lorderel.LorderelStudent.utils.ResourcesUtils;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.ToastUtils;
import com.lorderel.LorderelStudent.utils.log.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 改成对新接口处理的状态码
 *
 */
public class HttpRequestListenerNewWrap<T> implements retrofit2.Callback{

	public static final String TAG = "HttpRequestListenerNewWrap";

	private HttpRequestNewListener mHttpRequestListener;
	private Class<T> mValueType;
	/**
	 * When false, the make*Toast helpers stay silent, but the listener still receives every
	 * result; the toasts for listener exceptions call ToastUtils directly and ignore this flag.
	 */
	private boolean mIsToastShow = true;

	public HttpRequestListenerNewWrap(HttpRequestNewListener httpRequestListener, Class<T> valueType) {
		mHttpRequestListener = httpRequestListener;
		mValueType = valueType;
	}

	public HttpRequestListenerNewWrap(HttpRequestNewListener httpRequestListener, Class<T> valueType, boolean isToastShow) {
		mHttpRequestListener = httpRequestListener;
		mValueType = valueType;
		mIsToastShow = isToastShow;
	}

	private void makeShortToast(String showText) {
		if (mIsToastShow) {
			ToastUtils.makeShortToast(showText);
		}
	}

	private void makeLongToast(String showText) {
		if (mIsToastShow) {
			ToastUtils.makeLongToast(showText);
		}
	}

	private void makeShortToast(int showText) {
		if (mIsToastShow) {
			ToastUtils.makeShortToast(showText);
		}
	}

	/**
	 * 将成功结果交给监听者
	 * @param data
	 */
	private void onHttpSuccessResponse(T data) {
		// In debug builds listener exceptions are not caught here; otherwise they are swallowed
		// and replaced by a toast.
		if (AppUtils.APP_DBG) {
			mHttpRequestListener.onHttpSuccessResponse(data);
		} else {
			try {
				mHttpRequestListener.onHttpSuccessResponse(data);
			} catch (Exception e) {
				ToastUtils.makeShortToast(R.string.activity_onResult_error);
			}
		}
	}

	private void onHttpErrorResponse(int errorCode, String errorMessage) {
		LogUtils.e("Base", "request", "errorMsg:" + errorCode + " " + errorMessage);
		if (AppUtils.APP_DBG) {
			mHttpRequestListener.onHttpErrorResponse(errorCode, errorMessage);
		}else {
			try {
				mHttpRequestListener.onHttpErrorResponse(errorCode, errorMessage);
			} catch (Exception e) {
				ToastUtils.makeShortToast(R.string.activity_onResult_error);
			}
		}
	}

	@Override
	public void onResponse(Call call, Response response) {
		//状态码是200，HTTP状态码
		if(isSuccess(response.code())){
			//为了获取ResponseBody
			if(response.body()==null||TextUtils.isEmpty(response.body().toString())){
				Log.e(TAG, "数据为空");
				makeShortToast(R.string.data_error);
				onHttpErrorResponse(-1, "数据为空");
			}else{
				//处理得到的数据
				BaseNewEntity baseEntity = null;
				String result = response.body().toString();
				Log.d("所有返回参：",result);
				// A JSONException is only printed, which leaves baseEntity null so the check below
				// reports it as -2; other exceptions from parsing leave this method.
				try {
					baseEntity = JSON.parseObject(result
							, BaseNewEntity.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (null == baseEntity) {
					Log.e(TAG, "请求失败");
					makeShortToast(R.string.data_trans_exception);
					onHttpErrorResponse(-2, "数据转换异常");
					return;
				}
				if (!baseEntity.isSuccess()) {
					Log.e(TAG, "isSerResult返回false");
					// Code -1 here means the session was taken by another login: the listener gets
					// the error first, then saved person info is cleared and SplashActivity
					// restarts. An empty body also uses -1, so the listener cannot tell the two
					// apart by code alone.
					if (baseEntity.getCode() == -1) {
						onHttpErrorResponse(baseEntity.getCode(), "用户被踢出");
						SPUtils.savePersonInfo("");
						makeLongToast("你已在其他端登录，请重新登录");
						SplashActivity.start(LorderelApplication.getApplication(), true);
					}else {
						// The toast joins getMessage and getMsg, while the listener receives only
						// getMessage.
						makeShortToast(baseEntity.getMessage()+baseEntity.getMsg());
						onHttpErrorResponse(baseEntity.getCode(), baseEntity.getMessage());
					}
					return;
				}

				// Data is re-parsed from its toString text into mValueType; any exception is
				// ignored, so the listener then gets the untyped value from the first parse
				// instead of a T.
				try {
					if (null != baseEntity.getData()) {
						baseEntity.setData(JSON.parseObject(baseEntity.getData().toString(), mValueType));
					}
				}catch (Exception e){

				}
				//通知界面更新数据
				onHttpSuccessResponse(baseEntity.getData());
			}

		}else{
			// Any status outside 200–299 skips the body and reports the status itself as the error
			// code, e.g. 500.
			makeShortToast("服务器连接失败："+response.code());
			Log.e(TAG,"服务器连接失败："+response.code());
			onHttpErrorResponse(response.code(), "服务器连接失败：");
		}
	}



	@Override
	public void onFailure(Call call, Throwable t) {
		// Transport failures such as timeouts or a missing connection arrive here and reach the
		// listener as -3.
		makeShortToast(ResourcesUtils.getString(R.string.net_error) + ":" + t.getMessage());
		onHttpErrorResponse(-3, t.getLocalizedMessage());
	}

	/**
	 * 请求成功的方法
	 * @param code HTTP状态码
	 * @return
	 */
	private boolean isSuccess(int code) {
		if (code < 200 || code >= 300) {
			return false;
		}

		return true;
	}

}
