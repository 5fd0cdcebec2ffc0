/*
 * Replacement for the Aliyun SLS Android SDK (com.aliyun.sls.android.sdk), which no registry serves
 * here: the error of a log post.
 */
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    private final String errorCode;

    public LogException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
