/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk): the SDK's settings.
 */
package com.herewhite.sdk;

public class WhiteSdkConfiguration {

    private final String appIdentifier;
    private final boolean log;

    public WhiteSdkConfiguration(String appIdentifier, boolean log) {
        this.appIdentifier = appIdentifier;
        this.log = log;
    }
}
