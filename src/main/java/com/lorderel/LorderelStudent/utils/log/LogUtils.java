/*
 * Builds one structured record per logging call and hands it to LogManager for upload, echoing the
 * message to logcat in most overloads. Each public method picks a level code and calls log. log
 * gathers four JSON strings (time, level and version; user; device and network; module, sub-module
 * and event) and the raw content into a map, then posts it. Overloads without a subModule send an
 * empty string and tag logcat with the module. Exceptions while gathering or posting are
 * swallowed, so a logging call does not throw into its caller.
 */
package com.lorderel.LorderelStudent.utils.log;

import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lorderel.LorderelStudent.LorderelApplication;
import com.lorderel.LorderelStudent.entity.PersonInfo;
import com.lorderel.LorderelStudent.utils.AppUtils;
import com.lorderel.LorderelStudent.utils.NetworkUtils;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.TimeUtils;

import java.util.HashMap;

/**
 * log上传到阿里云的具体步骤工具
 */
public class LogUtils {
    /**
     * Map key for the caller's message. The other four keys are literals inside log.
     */
    private static final String CONTENT = "content";
    /**
     * Level codes are sent as strings in base_info.log_level, and a smaller number means a more
     * severe level.
     */
    private static final String LOG_LEVEL_ERROR = "1";
    private static final String LOG_LEVEL_WARN = "2";
    private static final String LOG_LEVEL_INFO = "3";
    private static final String LOG_LEVEL_DEBUG = "4";
    private static final String MODULE = "module";
    private static final String SUBMODULE = "subModule";
    private static final String EVENT = "event";

    public static void e(String module, String subModule, String event, String content) {
        log(LOG_LEVEL_ERROR, module, subModule, event, content);
        // Logcat uses the sub-module as its tag. This line runs even when the upload step failed,
        // because log catches its own exceptions.
        Log.e(subModule, content);
    }

    public static void e(String module, String event, String content) {
        log(LOG_LEVEL_ERROR, module, "", event, content);
        Log.e(module, content);
    }

    public static void i(String module, String subModule, String event, String content) {
        log(LOG_LEVEL_INFO, module, subModule, event, content);
        Log.i(subModule, content);
    }

    public static void i(String module, String event, String content) {
        log(LOG_LEVEL_INFO, module, "", event, content);
        Log.i(module, content);
    }

    public static void w(String module, String subModule, String event, String content) {
        log(LOG_LEVEL_WARN, module, subModule, event, content);
        Log.w(subModule, content);
    }

    /**
     * Unlike the four-argument warn, this overload writes nothing to logcat; it only attempts the
     * upload.
     */
    public static void w(String module, String event, String content) {
        log(LOG_LEVEL_WARN, module, "", event, content);
    }

    /**
     * Debug records are only uploaded, never printed locally.
     */
    public static void d(String module, String event, String content) {
        log(LOG_LEVEL_DEBUG, module, "", event, content);
    }

    /**
     * The collectors read the current clock, saved user and network, so a record reflects the
     * moment of the call rather than the moment of upload. Because getInstance is reached from
     * here, the first log call anywhere creates the upload client and must come after the
     * application object exists.
     */
    private static void log(String logLevel, String module, String subModule, String event, String content) {
        try {
            HashMap<String, String> logInfoMap = new HashMap<>();
            // Each value is a JSON document rendered as text, so the nested fields are stored as
            // one string under each key.
            logInfoMap.put("base_info", getBaseInfo(logLevel));
            logInfoMap.put("user_info", getUserInfo());
            logInfoMap.put("phone_info", getPhoneInfo());
            logInfoMap.put("module_info", getModuleInfo(module, subModule, event));
            logInfoMap.put(CONTENT, content);
            LogManager.getInstance().asyncUploadLog(logInfoMap);
        } catch (Exception e) {
            // 忽略日志上传过程中的异常
        }
    }

    /**
     * 获取当前的手机基本信息
     */
    private static String getPhoneInfo() {
        JSONObject jsonPhoneInfo = new JSONObject();
        jsonPhoneInfo.put("brand", Build.BRAND);
        jsonPhoneInfo.put("model", Build.MODEL);
        jsonPhoneInfo.put("version", Build.VERSION.RELEASE);
        jsonPhoneInfo.put("network_type", NetworkUtils.getNetWorkType(LorderelApplication.getApplication()));
        return jsonPhoneInfo.toJSONString();
    }

    /**
     * 获取当前的用户信息
     */
    private static String getUserInfo() {
        PersonInfo personInfo = SPUtils.getPersonInfo();
        // With no saved person the field holds a fixed not-logged-in text. Otherwise its content
        // depends entirely on PersonInfo.toString.
        return (personInfo == null) ? "未登录" : personInfo.toString();
    }

    /**
     * 获取当前的模块信息
     */
    private static String getModuleInfo(String module, String subModule, String event) {
        JSONObject jsonModuleInfo = new JSONObject();
        jsonModuleInfo.put(MODULE, module);
        // An empty subModule from the short overloads is still written, as a key with an empty
        // value.
        jsonModuleInfo.put(SUBMODULE, subModule);
        jsonModuleInfo.put(EVENT, event);
        return jsonModuleInfo.toJSONString();
    }

    /**
     * 获取当前的一些日志基本信息
     *
     * @param logLevel 日志级别
     */
    private static String getBaseInfo(String logLevel) {
        JSONObject jsonBaseInfo = new JSONObject();
        // The timestamp comes from the device clock when log is called, not from the server
        // receiving the upload.
        jsonBaseInfo.put("current_time", TimeUtils.getSdfData(System.currentTimeMillis(), "yyyy.MM.dd HH:mm:ss"));
        jsonBaseInfo.put("log_level", logLevel);
        jsonBaseInfo.put("app_version", AppUtils.getAppVersionName(LorderelApplication.getApplication()));
        return jsonBaseInfo.toJSONString();
    }

}
