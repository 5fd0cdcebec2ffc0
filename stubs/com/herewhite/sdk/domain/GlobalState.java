/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * the room's shared global state; apps extend it with their own fields.
 */
package com.herewhite.sdk.domain;

public class GlobalState {

    public GlobalState() {
    }
}
