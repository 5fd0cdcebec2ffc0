/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * how the camera moves to a new position.
 */
package com.herewhite.sdk.domain;

public enum AnimationMode {
    Immediately
}
