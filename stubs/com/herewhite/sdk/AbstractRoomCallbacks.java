/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk): a RoomListener whose methods do
 * nothing, to override as needed.
 */
package com.herewhite.sdk;

import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;

public abstract class AbstractRoomCallbacks implements RoomListener {

    @Override
    public void onPhaseChanged(RoomPhase phase) {
    }

    @Override
    public void onRoomStateChanged(RoomState modifyState) {
    }
}
