/*
 * Replacement for the Aliyun SLS Android SDK (com.aliyun.sls.android.sdk): access key credentials.
 * Nothing is signed or sent here, so they are only kept.
 */
package com.aliyun.sls.android.sdk.core.auth;

public class PlainTextAKSKCredentialProvider {

    private final String accessKeyId;
    private final String accessKeySecret;

    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
