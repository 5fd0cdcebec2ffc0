/*
 * Replacement for the Aliyun SLS Android SDK (com.aliyun.sls.android.sdk): outcome of an
 * asynchronous request.
 */
package com.aliyun.sls.android.sdk.core.callback;

import com.aliyun.sls.android.sdk.LogException;

public interface CompletedCallback<Request, Result> {

    void onSuccess(Request request, Result result);

    void onFailure(Request request, LogException exception);
}
