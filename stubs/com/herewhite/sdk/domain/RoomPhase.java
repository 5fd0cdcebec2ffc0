/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * the connection phase of a room.
 */
package com.herewhite.sdk.domain;

public enum RoomPhase {
    connected,
    reconnecting,
    disconnected
}
