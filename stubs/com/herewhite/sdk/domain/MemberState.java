/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * the member's tool state. A new MemberState has no values set; Room.setMemberState changes only
 * the values that are set. The states a room reports always carry an appliance name.
 */
package com.herewhite.sdk.domain;

public class MemberState {

    private String currentApplianceName;
    private int[] strokeColor;

    public MemberState() {
    }

    public MemberState(MemberState other) {
        this.currentApplianceName = other.currentApplianceName;
        this.strokeColor = other.strokeColor == null ? null : other.strokeColor.clone();
    }

    /**
     * "pencil", "eraser", "rectangle", "selector", ...
     */
    public String getCurrentApplianceName() {
        return currentApplianceName;
    }

    public void setCurrentApplianceName(String currentApplianceName) {
        this.currentApplianceName = currentApplianceName;
    }

    /**
     * RGB
     */
    public int[] getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int[] strokeColor) {
        this.strokeColor = strokeColor;
    }
}
