/*
 * Replacement for the Aliyun SLS Android SDK (com.aliyun.sls.android.sdk): the log client. A posted
 * log group is kept in the local SLSDatabaseManager database on the client's worker thread, and the
 * callback reports the outcome from that thread; nothing leaves the machine.
 */
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LOGClient {

    /**
     * 所有客户端共用一个写入线程，记录按提交顺序写入
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sls-log");
        thread.setDaemon(true);
        return thread;
    });

    private final Context mContext;
    private final String mEndpoint;

    /**
     * Unlike the SDK client, which signs and sends requests with them, this stub ignores the
     * credentials and configuration.
     */
    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        mContext = context.getApplicationContext();
        mEndpoint = endpoint;
    }

    public void asyncPostLog(final PostLogRequest request,
                             final CompletedCallback<PostLogRequest, PostLogResult> completedCallback)
            throws LogException {
        if (request == null || request.mLogGroup == null) {
            throw new LogException("request or its log group is null", null);
        }
        final String content = request.mLogGroup.LogGroupToJsonString();
        // Unlike the SDK, this stub never posts to the endpoint; onSuccess here means only that a
        // database row was written.
        sExecutor.execute(() -> {
            try {
                SLSDatabaseManager.getInstance().insertRecord(mContext, mEndpoint, request.mProject,
                        request.mLogStoreName, content);
            } catch (RuntimeException e) {
                SLSLog.logD("post log failed: " + e);
                if (completedCallback != null) {
                    completedCallback.onFailure(request, new LogException(e.getMessage(), e));
                }
                return;
            }
            SLSLog.logD("log group kept: " + content);
            if (completedCallback != null) {
                completedCallback.onSuccess(request, new PostLogResult());
            }
        });
    }
}
