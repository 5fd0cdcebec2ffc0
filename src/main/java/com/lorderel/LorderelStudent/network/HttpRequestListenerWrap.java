/*
 * OkHttp callback that reads the raw response text and parses it with fastjson into BaseEntity. It
 * converts the entity's data and rows into the requested class and passes the whole entity to
 * HttpRequestListener. Errors reach the listener as -1 for an empty body, -2 when the text or its
 * data cannot be converted, -3 for transport failures, the server's code when the entity is not
 * successful, or the HTTP status for non-2xx replies. A server code of -4 also clears saved person
 * info and restarts SplashActivity. OkHttp invokes these methods on its own worker threads.
 */
package com.lorderel.LorderelStudent.network;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lorderel.LorderelStudent.LorderelApplication;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.login.SplashActivity;
import com.lorderel.LorderelStudent.utils.AppUtils;
import com.lorderel.LorderelStudent.utils.ResourcesUtils;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.ToastUtils;
import com.lorderel.LorderelStudent.utils.log.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpRequestListenerWrap<T> implements Callback {

	private static final String TAG = "HttpRequestListenerWrap";
	private HttpRequestListener mHttpRequestListener;
	private Class<T> mValueType;
	/**
	 * Off mutes the make*Toast helpers only; the toasts shown when the listener throws still
	 * appear.
	 */
	private boolean mIsToastShow = true;

	public HttpRequestListenerWrap(HttpRequestListener httpRequestListener, Class<T> valueType) {
		mHttpRequestListener = httpRequestListener;
		mValueType = valueType;
	}

	public HttpRequestListenerWrap(HttpRequestListener httpRequestListener, Class<T> valueType, boolean isToastShow) {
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
	 * @param baseEntity
	 */
	private void onHttpSuccessResponse(BaseEntity<T> baseEntity) {
		// Debug builds let listener exceptions escape; other builds catch them and show a toast
		// instead.
		if (AppUtils.APP_DBG) {
			mHttpRequestListener.onHttpSuccessResponse(baseEntity);
		} else {
			try {
				mHttpRequestListener.onHttpSuccessResponse(baseEntity);
			} catch (Exception e) {
				ToastUtils.makeShortToast(R.string.activity_onResult_error);
			}
		}
	}

	private void onHttpErrorResponse(int errorCode, String errorMessage) {
		LogUtils.e("Base", "request", errorMessage + ":" + errorCode + " " + errorMessage);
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
	public void onFailure(Call call, IOException e) {
		// -3 marks an IOException from the call itself, such as a timeout or a refused connection;
		// the message comes from the exception.
		makeShortToast(ResourcesUtils.getString(R.string.net_error) + ":" + e.getMessage());
		onHttpErrorResponse(-3, e.getLocalizedMessage());
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		//状态码是200，HTTP状态码
		if(isSuccess(response.code())){
            // string() reads the whole body and closes it, so the body cannot be read again
            // afterwards; null and empty text both take the -1 path.
            String result = response.body() == null ? null : response.body().string();
            if(TextUtils.isEmpty(result)){
                Log.e(TAG, "数据为空");
				makeShortToast(R.string.data_error);
                onHttpErrorResponse(-1, "数据为空");
            }else {
				//处理得到的数据
                BaseEntity<T> baseEntity = null;
				Log.d("所有返回参：",result);
				try {
					// Parsing into the raw BaseEntity class leaves data and rows as generic
					// fastjson values; a JSONException leaves baseEntity null, and the check below
					// reports it as -2.
					baseEntity = JSON.parseObject(result
							, BaseEntity.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (null == baseEntity) {
					Log.e(TAG, "数据转换异常");
					makeShortToast(R.string.data_trans_exception);
					onHttpErrorResponse(-2, "数据转换异常");
					return;
				}
				if (!baseEntity.isSuccess()) {
					Log.e(TAG, "isSerResult返回false");
					// Here the kicked-out signal is -4, unlike the -1 that
					// HttpRequestListenerNewWrap checks.
					if (baseEntity.getCode() == -4) {
						onHttpErrorResponse(baseEntity.getCode(), "用户被踢出");
						SPUtils.savePersonInfo("");
						makeLongToast("你已在其他端登录，请重新登录");
						SplashActivity.start(LorderelApplication.getApplication(), true);
					}else {
						// The server's msg is both shown as a toast and passed to the listener.
						makeShortToast(baseEntity.getMsg());
						onHttpErrorResponse(baseEntity.getCode(), baseEntity.getMsg());
					}
					return;
				}

				try {
					if (null != baseEntity.getData()) {
						// Round-trips through a JSON string to turn untyped values into mValueType;
						// rows become a list of it. Values that don't fit it end up as -2 too.
						baseEntity.setData(JSON.parseObject(JSON.toJSONString(baseEntity.getData()), mValueType));
					}
					if (null != baseEntity.getRows()) {
						baseEntity.setRows(JSON.parseArray(JSON.toJSONString(baseEntity.getRows()), mValueType));
					}
				} catch (JSONException e) {
					Log.e(TAG, "数据转换异常");
					makeShortToast(R.string.data_trans_exception);
					onHttpErrorResponse(-2, "数据转换异常");
					return;
				}
				//通知界面更新数据
				onHttpSuccessResponse(baseEntity);
			}

		}else{
			// The unread body is closed here; code() stays readable after closing, so the calls
			// below still get the status.
			response.close();
			makeShortToast("服务器连接失败："+response.code());
			Log.e(TAG,"服务器连接失败："+response.code());
			onHttpErrorResponse(response.code(), "服务器连接失败：");
		}
	}

	/**
	 * 请求成功的方法
	 * @param code HTTP状态码
	 * @return
	 */
	private boolean isSuccess(int code) {
		// A status counts as success only from 200 to 299, e.g. 201 passes and 302 fails.
		if (code < 200 || code >= 300) {
			return false;
		}

		return true;
	}

}
