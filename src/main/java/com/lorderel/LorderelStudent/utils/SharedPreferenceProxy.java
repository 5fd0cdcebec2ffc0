/*
 * Wraps a Tray preference store behind typed get and put methods. Each instance opens the store
 * named after the app package plus a suffix, "global" by default, so instances built with the same
 * name share entries. Primitive getters pass defaults straight to Tray. Objects and lists are
 * stored as fastjson strings and parsed on read, and the caller's default comes back when an entry
 * is missing, empty or unparseable.
 */
package com.lorderel.LorderelStudent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorderel.LorderelStudent.LorderelApplication;

import java.util.List;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.ItemNotFoundException;

/**
 * SharePreferences
 * 基于 Tray 实现
 */

public class SharedPreferenceProxy {

    public static final String GLOBAL = "global";
    private TrayPreferences mRaw;
    private String preferenceName;


    public SharedPreferenceProxy() {
        this(GLOBAL);
    }

    /**
     * Relies on LorderelApplication.getApplication() being available whenever a proxy is built.
     */
    public SharedPreferenceProxy(String name) {
        // The application instance must already exist; for package name P the default store is
        // "P.global", opened at Tray version 1.
        final Context context = LorderelApplication.getApplication().getApplicationContext();
        preferenceName = name;
        mRaw = new TrayPreferences(context, context.getPackageName() + "." + preferenceName, 1);
    }

    protected int getMode() {
        return Context.MODE_PRIVATE;
    }

    protected String getPreferenceName() {
        return preferenceName;
    }

    public void putString(String key, String val) {
        mRaw.put(key, val);
    }
    public String getString(final String key) {
        return getString(key, null);
    }


    public String getString(final String key, String defValue) {
        try {
            // Tray's single-argument getString throws ItemNotFoundException for an absent key; the
            // catch prints the trace and leaves defValue as the result.
            defValue = mRaw.getString(key);
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * 存储可序列化的对象
     */
    public <T> void putObject(String key,T value){
        if (value!=null) {
            mRaw.put(key, JSON.toJSONString(value));
        }else {
            // A null value still writes an entry; getObject and getArray treat its empty content
            // like a missing key and return their default.
            mRaw.put(key, null);
        }
    }

    /**
     * 存储可序列化的对象Array
     */
    public <T> void putArray(String key,List<T> value){
        if (value!=null) {
            mRaw.put(key, JSON.toJSONString(value));
        }else {
            mRaw.put(key, null);
        }
    }

    /**
     * get可序列化的对象
     */
    public <T> T getObject(String key,Class<T> clazz){
        return getObject(key,clazz,null);
    }

    /**
     * get可序列化的对象，解析失败时返回defValue
     */
    public <T> T getObject(String key,Class<T> clazz,T defValue){
        // The two-argument Tray call returns null for a missing key instead of throwing, so no
        // catch is needed here.
        String json=mRaw.getString(key,null);
        if (!TextUtils.isEmpty(json)) {
            T ret = null;
            try {
                // A parse exception or a null parse result both yield defValue, so a corrupt entry
                // never reaches the caller as an exception.
                ret = JSON.parseObject(json, clazz);
            } catch (Exception e) {
                return defValue;
            }
            if (ret==null){
                return defValue;
            }
            return ret;
        }else {
            return defValue;
        }
    }

    /**
     * get可序列化的对象Array
     */
    public <T> List<T> getArray(String key, Class<T> clazz){
        return getArray(key,clazz,null);
    }

    /**
     * get可序列化的对象Array，解析失败时返回defValue
     */
    public <T> List<T> getArray(String key,Class<T> clazz,List<T> defValue){
        String json=mRaw.getString(key,null);
        if (!TextUtils.isEmpty(json)) {
            List<T> ret = null;
            try {
                // Same fallback rules as getObject, applied to a list of clazz elements.
                ret = JSON.parseArray(json, clazz);
            } catch (Exception e) {
                return defValue;
            }
            if (ret==null){
                return defValue;
            }
            return ret;
        }else {
            return defValue;
        }
    }

    public void putInt(String key, int val) {
        mRaw.put(key, val);
    }

    public int getInt(final String key) {
        // The -1 defaults of getInt, getLong and getFloat cannot be told apart from a stored -1;
        // use the two-argument overloads when -1 is a real value.
        return getInt(key, -1);
    }

    public int getInt(final String key, final int defValue) {
        return mRaw.getInt(key, defValue);
    }

    public void putLong(String key, long val) {
        mRaw.put(key, val);
    }

    public long getLong(final String key) {
        return getLong(key, -1L);
    }

    public long getLong(final String key, final long defValue) {
        return mRaw.getLong(key, defValue);
    }

    public void putFloat(String key, float val) {
        mRaw.put(key,val);

    }

    public float getFloat(final String key) {
        return getFloat(key, -1.0f);
    }

    public float getFloat(final String key, final float defValue) {
        return mRaw.getFloat(key, defValue);
    }

    public void putBoolean(String key, boolean val) {
        mRaw.put(key,val);
    }

    public boolean getBoolean(final String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(final String key, final boolean defValue) {
        return mRaw.getBoolean(key, defValue);
    }

    public void clear() {
        // Removes every entry in this named store, so on a default proxy it wipes all SPUtils
        // settings at once.
        mRaw.clear();
    }

}
