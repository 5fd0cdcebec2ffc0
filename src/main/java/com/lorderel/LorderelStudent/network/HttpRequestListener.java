/*
 * Contract for receiving a request's outcome: a parsed BaseEntity on success, or an error code and
 * message.
 */
package com.lorderel.LorderelStudent.network;

import com.lorderel.LorderelStudent.base.BaseEntity;

public interface HttpRequestListener<T> {

	void onHttpSuccessResponse(BaseEntity<T> baseEntity);
	void onHttpErrorResponse(int errorCode, String errorMessage);
	
}
