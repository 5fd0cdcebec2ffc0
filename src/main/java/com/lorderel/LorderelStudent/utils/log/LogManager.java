/*
 * Sends log records to the Aliyun Log Service through one lazily created LOGClient. getInstance
 * builds the client on the first call, under the class lock, and later calls return the same
 * manager. asyncUploadLog turns one key/value map into a one-entry LogGroup and posts it to the
 * configured project and log store without blocking the caller. The outcome only reaches logcat,
 * so the caller never learns whether a record arrived.
 */
package com.lorderel.LorderelStudent.utils.log;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.lorderel.LorderelStudent.LorderelApplication;

import java.util.HashMap;

public class LogManager {
    private static final String TAG = "LogManager";
    // 日志服务的地域节点
    public static final String endpoint = "https://cn-hangzhou.log.aliyuncs.com";
    // 日志服务的projectName
    public static final String project = "YOUR_LOG_PROJECT_NAME";
    // 日志库的logStoreName
    public static final String logStore = "lorderel_student_android";
    // 此处需要填入AccessKeyId和AccessKeySecret
    private static final String accessKey_ID = "YOUR_ACCESS_KEY_ID";
    private static final String accessKey_Secret = "YOUR_ACCESS_KEY_SECRET";

    /**
     * Both static fields are set only inside getInstance's synchronized block. logClient is
     * created before mLogManager, so a non-null manager means the client exists.
     */
    private static LogManager mLogManager;
    private static LOGClient logClient;

    /**
     * Private, so getInstance is the only way to get a manager and the client setup cannot be
     * skipped.
     */
    private LogManager() {

    }

    /**
     * Synchronizing the whole method stops two threads from both seeing null and building two
     * clients. The price is a lock on every call, and LogUtils calls this once per record.
     */
    public static synchronized LogManager getInstance() {
        if (mLogManager == null) {
            init();
            mLogManager = new LogManager();
        }
        return mLogManager;
    }

    /**
     * The client takes the application from LorderelApplication, so the first getInstance call must
     * come after that object exists.
     */
    private static void init() {
        PlainTextAKSKCredentialProvider credentialProvider  = new PlainTextAKSKCredentialProvider(
                accessKey_ID,accessKey_Secret);
        final ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        conf.setCachable(false);
        // Uploads may use either mobile data or Wi-Fi.
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
        // 开启SDK内部日志输出
        SLSLog.enableLog();
        // 初始化client
        logClient = new LOGClient(LorderelApplication.getApplication(), endpoint, credentialProvider, conf);
    }

    /**
     * Each call builds its own group holding exactly one Log, so every record is a separate
     * request. An empty map still posts a Log with no content. A null map throws
     * NullPointerException before anything is sent.
     */
    public void asyncUploadLog(HashMap<String, String> logInfoMap) {
        // 一个LogGroup就是一个上传批次
        LogGroup logGroup = new LogGroup("main_topic", "main_source");
        final Log log = new Log();
        if (!logInfoMap.isEmpty()) {
            for (String key : logInfoMap.keySet()) {
                log.PutContent(key, logInfoMap.get(key));
            }
        }
        logGroup.PutLog(log);

        try {
            PostLogRequest request = new PostLogRequest(project, logStore, logGroup);
            // asyncPostLog returns at once, and the callback runs later. Both outcomes only write
            // an error-level logcat line, with the SDK's two retries as the only recovery.
            logClient.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    android.util.Log.e(TAG, "上传onSuccess");
                }
                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    android.util.Log.e(TAG, "上传onFailure");
                }
            });
        } catch (LogException e) {
            e.printStackTrace();
        }
    }
}
