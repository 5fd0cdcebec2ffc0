/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * the asynchronous result of an SDK call, delivered on the main thread.
 */
package com.herewhite.sdk.domain;

public interface Promise<T> {

    void then(T t);

    void catchEx(SDKError t);
}
