/*
 * Sets up app-wide helpers when the process starts and exposes the application instance
 * statically. onCreate initialises AppUtils, records the instance for getApplication, and in debug
 * builds toasts which network environment is active before logging the start. One-key login and
 * crash reporting are not started here: initELogin and initBugly are separate public methods for
 * other code to call. initELogin reports its result only by posting an ELoginSdkInitAction on the
 * default EventBus.
 */
package com.lorderel.LorderelStudent;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.lorderel.LorderelStudent.entity.eventbus.ELoginSdkInitAction;
import com.lorderel.LorderelStudent.utils.AppUtils;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.ToastUtils;
import com.lorderel.LorderelStudent.utils.log.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

public class LorderelApplication extends MultiDexApplication {

    private static LorderelApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        // Set after AppUtils.init, so getApplication returns null until onCreate has passed this
        // line.
        mApplication = this;
        // 调试版本提示当前网络环境
        if (AppUtils.APP_DBG) {
            if (SPUtils.getNetWorkEnvironment()) {
                ToastUtils.makeLongToast("当前为正式环境");
            } else {
                ToastUtils.makeLongToast("当前为测试环境");
                // The login SDK's debug mode is turned on only in debug builds running against the
                // test environment.
                GYManager.getInstance().setDebug(true);
            }
        }
        LogUtils.i("Base", "APP", "start", "APP启动：");
    }

    public static Context getApplication() {
        return mApplication;
    }

    /**
     * 初始化一键登录
     */
    public void initELogin() {
        // Initialisation is asynchronous and returns at once. Code that needs the result must be
        // registered on EventBus for ELoginSdkInitAction before calling this, or it will miss the
        // event.
        GYManager.getInstance().init(getApplicationContext(), new GyCallBack() {
            @Override
            public void onSuccess(GYResponse msg) {
                Log.e("eLogin", "初始化完成，获得gyuid");
                EventBus.getDefault().post(new ELoginSdkInitAction(true));
            }

            @Override
            public void onFailed(GYResponse msg) {
                Log.d("eLogin", "onError:" + msg);
                EventBus.getDefault().post(new ELoginSdkInitAction(false));
            }
        });
        Log.e("eLogin", "开始初始化");
    }

    /**
     * 初始化腾讯日志上报
     */
    public void initBugly(boolean isLorderel) {
        // When isLorderel is true, the default crash-report strategy is used.
        if (isLorderel) {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        } else {
            // This branch uses a custom strategy whose device ID is the current time in
            // milliseconds as a string, so each call reports a different device ID.
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
            strategy.setDeviceID(String.valueOf(System.currentTimeMillis()));
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
        }
        // The version is set after initCrashReport in both branches. The SLS local database is
        // then set up from the application context.
        CrashReport.setAppVersion(this, AppUtils.getAppVersionName(this));
        SLSDatabaseManager.getInstance().setupDB(getApplicationContext());
    }
}
