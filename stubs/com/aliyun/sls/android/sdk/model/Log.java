/*
 * Replacement for the Aliyun SLS Android SDK (com.aliyun.sls.android.sdk): one log, a set of
 * key/value contents plus its time (__time__, in seconds).
 */
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {

    private final Map<String, Object> mContent = new LinkedHashMap<>();

    public Log() {
        mContent.put("__time__", System.currentTimeMillis() / 1000);
    }

    public void PutContent(String key, String value) {
        mContent.put(key, value);
    }

    Map<String, Object> GetContent() {
        return mContent;
    }
}
