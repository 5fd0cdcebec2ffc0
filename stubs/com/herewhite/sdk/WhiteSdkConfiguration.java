/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk): the SDK's settings.
 */
package com.herewhite.sdk;

public class WhiteSdkConfiguration {

    public WhiteSdkConfiguration(String appIdentifier, boolean log) {
    }
}
