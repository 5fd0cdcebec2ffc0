/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * an error of an SDK call.
 */
package com.herewhite.sdk.domain;

public class SDKError extends Exception {

    public SDKError(String message) {
        super(message);
    }
}
