/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * listener of a named magix event.
 */
package com.herewhite.sdk.domain;

public interface EventListener {

    void onEvent(EventEntry eventEntry);
}
