/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * a rectangle the camera moves to, so that it fills the view.
 */
package com.herewhite.sdk.domain;

public class RectangleConfig {

    public RectangleConfig(double originX, double originY, double width, double height) {
    }

    public void setAnimationMode(AnimationMode animationMode) {
    }
}
