/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * a joined room, kept on this machine. It holds the member state (tool "pencil", black stroke at
 * first), the broadcast state (Freedom at first) and the scene state (one page "init" at first).
 * The getters return copies; setMemberState and setSceneIndex change the state and, when it
 * changed, report the changed part by onRoomStateChanged, later on the main looper. After
 * disconnect nothing more is reported.
 *
 * The teacher's side of the room is played by tests through the hooks: Room.testCurrent() (the
 * last room joined), testSetViewMode, testPutScenes, testIsOperationsDisabled.
 */
package com.herewhite.sdk;

import android.os.Handler;
import android.os.Looper;

import com.herewhite.sdk.domain.BroadcastState;
import com.herewhite.sdk.domain.EventListener;
import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RectangleConfig;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.Scene;
import com.herewhite.sdk.domain.SceneState;
import com.herewhite.sdk.domain.ViewMode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Room {

    private static Room sCurrent;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final RoomListener mListener;
    private final Map<String, EventListener> mMagixListeners = new HashMap<>();

    private final MemberState mMemberState = new MemberState();
    private ViewMode mViewMode = ViewMode.Freedom;
    private Scene[] mScenes = {new Scene("init")};
    private int mSceneIndex = 0;
    private boolean mDisconnected;
    private boolean mDisableOperations;

    Room(RoomListener listener) {
        mListener = listener;
        mMemberState.setCurrentApplianceName("pencil");
        mMemberState.setStrokeColor(new int[]{0, 0, 0});
        sCurrent = this;
    }

    public MemberState getMemberState() {
        return new MemberState(mMemberState);
    }

    /**
     * Only the values set in memberState are changed.
     */
    public void setMemberState(MemberState memberState) {
        boolean changed = false;
        String name = memberState.getCurrentApplianceName();
        if (name != null && !name.equals(mMemberState.getCurrentApplianceName())) {
            mMemberState.setCurrentApplianceName(name);
            changed = true;
        }
        int[] color = memberState.getStrokeColor();
        if (color != null && !Arrays.equals(color, mMemberState.getStrokeColor())) {
            mMemberState.setStrokeColor(color.clone());
            changed = true;
        }
        if (changed) {
            RoomState modify = new RoomState();
            modify.setMemberState(getMemberState());
            reportState(modify);
        }
    }

    public BroadcastState getBroadcastState() {
        return new BroadcastState(mViewMode);
    }

    public SceneState getSceneState() {
        return new SceneState(mScenes.clone(), mSceneIndex);
    }

    /**
     * 切换到当前目录下第 index 页
     */
    public void setSceneIndex(Integer index, final Promise<Boolean> promise) {
        if (index == null || index < 0 || index >= mScenes.length) {
            if (promise != null) {
                mMainHandler.post(() -> promise.catchEx(new SDKError("scene index out of range: " + index)));
            }
            return;
        }
        changeSceneIndex(index);
        if (promise != null) {
            mMainHandler.post(() -> promise.then(true));
        }
    }

    public void addMagixEventListener(String eventName, EventListener eventListener) {
        mMagixListeners.put(eventName, eventListener);
    }

    public void removeMagixEventListener(String eventName) {
        mMagixListeners.remove(eventName);
    }

    /**
     * true: the member can no longer draw or move the board.
     */
    public void disableOperations(boolean disableOperations) {
        mDisableOperations = disableOperations;
    }

    /**
     * Nothing is rendered here, so there is no camera to move.
     */
    public void moveCameraToContainer(RectangleConfig rectangle) {
    }

    public void disconnect() {
        mDisconnected = true;
        mMagixListeners.clear();
    }

    private void changeSceneIndex(int index) {
        if (index == mSceneIndex) {
            return;
        }
        mSceneIndex = index;
        RoomState modify = new RoomState();
        modify.setSceneState(getSceneState());
        reportState(modify);
    }

    private void reportState(final RoomState modify) {
        if (mDisconnected) {
            return;
        }
        mMainHandler.post(() -> mListener.onRoomStateChanged(modify));
    }

    // ---------------------------------------------------------------- test hooks

    /**
     * Test hook: the room joined last, or null.
     */
    public static Room testCurrent() {
        return sCurrent;
    }

    /**
     * Test hook: the teacher starts (Follower) or ends (Freedom) leading the view.
     */
    public void testSetViewMode(ViewMode mode) {
        if (mode == mViewMode) {
            return;
        }
        mViewMode = mode;
        RoomState modify = new RoomState();
        modify.setBroadcastState(getBroadcastState());
        reportState(modify);
    }

    /**
     * Test hook: the teacher replaces the pages; the current page becomes the first one.
     */
    public void testPutScenes(String... names) {
        Scene[] scenes = new Scene[names.length];
        for (int i = 0; i < names.length; i++) {
            scenes[i] = new Scene(names[i]);
        }
        mScenes = scenes;
        mSceneIndex = 0;
        RoomState modify = new RoomState();
        modify.setSceneState(getSceneState());
        reportState(modify);
    }

    /**
     * Test hook: whether disableOperations(true) is in force.
     */
    public boolean testIsOperationsDisabled() {
        return mDisableOperations;
    }
}
