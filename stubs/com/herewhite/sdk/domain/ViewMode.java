/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * whether the room follows the teacher's view (Follower) or not (Freedom).
 */
package com.herewhite.sdk.domain;

public enum ViewMode {
    Freedom,
    Follower
}
