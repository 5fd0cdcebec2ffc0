/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk): the room's events, delivered on
 * the main thread.
 */
package com.herewhite.sdk;

import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;

public interface RoomListener {

    void onPhaseChanged(RoomPhase phase);

    /**
     * @param modifyState only the parts that changed are set
     */
    void onRoomStateChanged(RoomState modifyState);
}
