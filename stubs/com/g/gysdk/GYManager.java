/*
 * Stand-in for the GY (Getui) one-key login SDK (com.g.gysdk), which no registry serves here. The
 * real SDK gets the phone number from the carrier's network; this machine has none. So init
 * succeeds, there is no pre-login result, and pre-login and one-key login fail with errorCode
 * -20303, after which the app goes on to code login. Every answer comes later, on the main looper.
 * Tests play a carrier's one-key token through the test hook testCarrierToken.
 */
package com.g.gysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.g.gysdk.cta.ELoginThemeConfig;

import java.util.UUID;

public class GYManager {

    private static final String TAG = "GYManager";

    /**
     * 无运营商网络时的错误码，应用据此转到验证码登录
     */
    static final String NO_CARRIER_MSG = "{\"errorCode\":\"-20303\",\"errorMsg\":\"no carrier network, use another login\"}";
    private static final int NO_CARRIER_CODE = -20303;

    private static GYManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebug;
    private String mGyuid;
    // 测试用：运营商给出的一键登录 token，有则预登录结果有效
    private String mCarrierToken;

    private GYManager() {
    }

    public static synchronized GYManager getInstance() {
        if (sInstance == null) {
            sInstance = new GYManager();
        }
        return sInstance;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * 初始化：稍后在主线程回调成功，并向应用的 GyMessageReceiver 广播 onInit 与 gyuid
     */
    public void init(Context context, final GyCallBack callBack) {
        final Context appContext = context.getApplicationContext();
        mMainHandler.post(() -> {
            if (mGyuid == null) {
                mGyuid = UUID.randomUUID().toString().replace("-", "");
            }
            if (mDebug) {
                Log.d(TAG, "init success, gyuid = " + mGyuid);
            }
            callBack.onSuccess(new GYResponse(true, 0, mGyuid, "{\"gyuid\":\"" + mGyuid + "\"}"));
            appContext.sendBroadcast(GyMessageReceiver.initIntent(appContext, true));
            appContext.sendBroadcast(GyMessageReceiver.gyuidIntent(appContext, mGyuid));
        });
    }

    /**
     * 没有预登录结果（本机无运营商网络）
     */
    public boolean isPreLoginResultValid() {
        return mCarrierToken != null;
    }

    public void ePreLogin(int timeout, final GyCallBack callBack) {
        mMainHandler.post(() -> callBack.onFailed(new GYResponse(false, NO_CARRIER_CODE, mGyuid, NO_CARRIER_MSG)));
    }

    /**
     * With a carrier token (see testCarrierToken) the user's consent is taken as given and the token
     * is answered as {"data":{"token":...}}; it is used up. Without one it fails with -20303.
     */
    public void eAccountLogin(ELoginThemeConfig config, final GyCallBack callBack) {
        final String token = mCarrierToken;
        mCarrierToken = null;
        if (token != null) {
            mMainHandler.post(() -> callBack.onSuccess(new GYResponse(true, 0, mGyuid,
                    "{\"data\":{\"token\":\"" + token + "\"}}")));
            return;
        }
        mMainHandler.post(() -> callBack.onFailed(new GYResponse(false, NO_CARRIER_CODE, mGyuid, NO_CARRIER_MSG)));
    }

    public void stopLoading() {
    }

    public void finishAuthActivity() {
    }

    public void cancelELogin() {
    }

    // ---------------------------------------------------------------- test hooks

    /**
     * Test hook: the carrier's sign-in service has a one-key token for this device (e.g. from the
     * backend stand-in's issueOneKeyToken); null takes it away.
     */
    public static void testCarrierToken(String token) {
        getInstance().mCarrierToken = token;
    }
}
