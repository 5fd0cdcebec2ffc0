/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * a rectangle the camera moves to, so that it fills the view.
 */
package com.herewhite.sdk.domain;

public class RectangleConfig {

    private final double originX;
    private final double originY;
    private final double width;
    private final double height;
    private AnimationMode animationMode;

    public RectangleConfig(double originX, double originY, double width, double height) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
    }

    public void setAnimationMode(AnimationMode animationMode) {
        this.animationMode = animationMode;
    }
}
