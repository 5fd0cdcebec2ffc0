package com.lorderel.LorderelStudent.network;

/**
 * Used by HttpRequestListenerNewWrap; success delivers only the converted data, which can be null.
 */
public interface HttpRequestNewListener<T> {

	void onHttpSuccessResponse(T t);
	/**
	 * 发生错误
	 * @param errorCode 错误码
	 * @param errorMessage 错误信息
	 */
	void onHttpErrorResponse(int errorCode, String errorMessage);
	
}
