/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * the room's broadcast (view) mode.
 */
package com.herewhite.sdk.domain;

public class BroadcastState {

    private final ViewMode mode;

    public BroadcastState(ViewMode mode) {
        this.mode = mode;
    }

    public ViewMode getMode() {
        return mode;
    }
}
