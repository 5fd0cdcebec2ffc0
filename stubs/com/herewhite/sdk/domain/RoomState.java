/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * a change of room state: only the parts that changed are set, the others are null.
 */
package com.herewhite.sdk.domain;

public class RoomState {

    private MemberState memberState;
    private BroadcastState broadcastState;
    private SceneState sceneState;

    public MemberState getMemberState() {
        return memberState;
    }

    public void setMemberState(MemberState memberState) {
        this.memberState = memberState;
    }

    public BroadcastState getBroadcastState() {
        return broadcastState;
    }

    public void setBroadcastState(BroadcastState broadcastState) {
        this.broadcastState = broadcastState;
    }

    public SceneState getSceneState() {
        return sceneState;
    }

    public void setSceneState(SceneState sceneState) {
        this.sceneState = sceneState;
    }
}
