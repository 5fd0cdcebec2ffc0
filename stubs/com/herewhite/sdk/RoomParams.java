/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk): which room to join, with its
 * token, as which user.
 */
package com.herewhite.sdk;

public class RoomParams {

    final String uuid;
    final String roomToken;

    public RoomParams(String uuid, String roomToken, String uid) {
        this.uuid = uuid;
        this.roomToken = roomToken;
    }

    public void setDisableEraseImage(boolean disableEraseImage) {
    }
}
