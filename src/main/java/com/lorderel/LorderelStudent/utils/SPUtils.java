/*
 * Keeps the app's persisted settings and login data behind typed accessors over fixed keys. Each
 * method builds a fresh SharedPreferenceProxy with the default name, so every key lives in the
 * same "global" Tray store, and a value written by one method is read by the others. The person
 * record is stored as a raw JSON string and parsed with fastjson on each read.
 */
package com.lorderel.LorderelStudent.utils;

import com.alibaba.fastjson.JSON;
import com.lorderel.LorderelStudent.entity.PersonInfo;

/**
 * 配置工具类
 */

public class SPUtils {

    /**
     * All keys share one store, so each string must stay distinct, or two settings would overwrite
     * each other.
     */
    private static final String KEY_PERSON_INFO = "KEY_PERSON_INFO";
    private static final String KEY_IS_FIRST = "KEY_IS_FIRST";
    private static final String KEY_NETWORK_ENV = "KEY_NETWORK_ENV";
    private static final String KEY_AGREED_PROTOCOL = "KEY_AGREED_PROTOCOL";
    private static final String KEY_AGREED_PROTOCOL_2 = "KEY_AGREED_PROTOCOL_2";
    private static final String KEY_TEST_MODEL = "KEY_TEST_MODEL";
    private static final String KEY_NUMBER = "KEY_NUMBER";
    private static final String KEY_CAN_4G_PLAY = "KEY_CAN_4G_PLAY";
    private static final String KEY_DIRECTION_PLAY = "KEY_DIRECTION_PLAY";

    /**
     * 本地记录数据(默认为不能播放)
     */
    public static void setCan4GPlay(boolean canPlay) {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        proxy.putBoolean(KEY_CAN_4G_PLAY, canPlay);
    }
    /**
     * 获取本地记录(默认为不能播放)
     */
    public static boolean isCan4GPlay() {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        return proxy.getBoolean(KEY_CAN_4G_PLAY, false);
    }
    /**
     * @param jsonStr 存储personInfo至sp
     */
    public static void savePersonInfo(String jsonStr) {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        proxy.putString(KEY_PERSON_INFO, jsonStr);
    }

    /**
     * @return 返回String，获取Person的信息, 如果未存储，返回空字符串。
     */
    public static String getPersonJsonStr() {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        return proxy.getString(KEY_PERSON_INFO, "");
    }

    public static String getAccount() {
        // With nothing stored the text is "", which fastjson parses to null, so this returns "";
        // malformed JSON is not caught here and its parse exception reaches the caller.
        PersonInfo personInfo = JSON.parseObject(getPersonJsonStr(), PersonInfo.class);
        return personInfo != null ? personInfo.getAccount() : "";
    }

    public static String getPassword() {
        PersonInfo personInfo = JSON.parseObject(getPersonJsonStr(), PersonInfo.class);
        return personInfo != null ? personInfo.getPassword() : "";
    }

    public static PersonInfo getPersonInfo() {
        PersonInfo personInfo = JSON.parseObject(getPersonJsonStr(), PersonInfo.class);
        // Callers always get a non-null object: a freshly constructed PersonInfo when no record is
        // stored.
        return personInfo != null ? personInfo : new PersonInfo();
    }

    /**
     * 切换环境
     */
    public static void changeNetWorkEnvironment() {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        // On a fresh install the default true is read, so the first call writes false and shows
        // the test-environment toast, and a second call writes true again.
        if (getNetWorkEnvironment()) {
            proxy.putBoolean(KEY_NETWORK_ENV, false);
            ToastUtils.makeShortToast("已切换至测试环境");
        } else {
            proxy.putBoolean(KEY_NETWORK_ENV, true);
            ToastUtils.makeShortToast("已切换至正式环境");
        }
    }

    /**
     * 设置环境
     */
    public static void setNetWorkEnvironment(boolean isProduction) {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        // Writes the given value without comparing and shows the toast even when the stored value
        // is already the same.
        if (isProduction) {
            proxy.putBoolean(KEY_NETWORK_ENV, true);
            ToastUtils.makeShortToast("已切换至正式环境");
        } else {
            proxy.putBoolean(KEY_NETWORK_ENV, false);
            ToastUtils.makeShortToast("已切换至测试环境");
        }
    }

    /**
     * @return true为正式环境，false为测试环境
     */
    public static boolean getNetWorkEnvironment() {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        // Defaults to true, so production is assumed until false has been written.
        return proxy.getBoolean(KEY_NETWORK_ENV, true);
    }

    /**
     * 保存阅读同意书 数据
     */
    public static void setAgreedProtocol() {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        // This class only ever writes true here, so the flag stays set unless the global store is
        // cleared.
        proxy.putBoolean(KEY_AGREED_PROTOCOL, true);
    }

    /**
     * 是否已经阅读过 数据
     */
    public static boolean isAgreedProtocol() {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        return proxy.getBoolean(KEY_AGREED_PROTOCOL, false);
    }

    /**
     * 保存阅读二阶段协议 数据
     */
    public static void setAgreedProtocol2() {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        proxy.putBoolean(KEY_AGREED_PROTOCOL_2, true);
    }

    /**
     * 是否已经阅读过二阶段协议 数据
     */
    public static boolean isAgreedProtocol2() {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        return proxy.getBoolean(KEY_AGREED_PROTOCOL_2, false);
    }

    /**
     * 设置是否为测试模式
     */
    public static void setTestModel(boolean open) {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        proxy.putBoolean(KEY_TEST_MODEL, open);
    }

    /**
     * 获取是否开启测试模型
     */
    public static boolean isTestModelOpen() {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        return proxy.getBoolean(KEY_TEST_MODEL, false);
    }

    /**
     * 保存手机号
     */
    public static void saveNumber(String number) {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        proxy.putString(KEY_NUMBER, number);
    }

    /**
     * 获取手机号
     */
    public static String getNumber() {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        // Returns "", not null, when no number has been saved.
        return proxy.getString(KEY_NUMBER, "");
    }

    /**
     * 用户第一次使用程序的时候设置好的标志
     */
    public static void setIsFirst() {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        // Only false is written, so isFirst flips once and further calls change nothing.
        proxy.putBoolean(KEY_IS_FIRST,false);
    }

    public static boolean isFirst() {
        SharedPreferenceProxy proxy = new SharedPreferenceProxy();
        // Defaults to true, so this reports true on every launch until setIsFirst has run once.
        return proxy.getBoolean(KEY_IS_FIRST,true);
    }
}
