/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here.
 * The real SDK renders the board in its WebView and joins the room on Netless's servers; this one
 * keeps the room on the machine. joinRoom answers later on the main looper: a room without uuid or
 * token fails with an SDKError, any other is connected (onPhaseChanged(connected)) and handed to
 * the promise.
 */
package com.herewhite.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.SDKError;

public class WhiteSdk {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    public WhiteSdk(WhiteboardView whiteboardView, Context context, WhiteSdkConfiguration configuration) {
    }

    public void joinRoom(final RoomParams roomParams, final RoomListener roomListener, final Promise<Room> roomPromise) {
        mMainHandler.post(() -> {
            if (TextUtils.isEmpty(roomParams.uuid) || TextUtils.isEmpty(roomParams.roomToken)) {
                roomPromise.catchEx(new SDKError("join room failed: invalid room uuid or room token"));
                return;
            }
            Room room = new Room(roomListener);
            roomListener.onPhaseChanged(RoomPhase.connected);
            roomPromise.then(room);
        });
    }
}
