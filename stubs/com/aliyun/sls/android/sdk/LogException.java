/*
 * Replacement for the Aliyun SLS Android SDK (com.aliyun.sls.android.sdk), which no registry serves
 * here: the error of a log post.
 */
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    public LogException(String message, Throwable cause) {
        super(message, cause);
    }
}
