/*
 * Replacement for the Aliyun SLS Android SDK (com.aliyun.sls.android.sdk): the result of a log post.
 */
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
