/*
 * Connects the live screen to a Herewhite whiteboard room and keeps the board's controls in step
 * with that room. init first finds the views, then joins the room with the app id, uuid, room
 * token and student id from LiveInfo. The SDK callbacks are re-posted to the UI thread with
 * runOnUiThread. When the join promise returns the room, setupRoom stores it and hands it to the
 * appliance toolbar and the SlidesTable, which the page buttons and the slides drawer then drive.
 * The teacher's broadcast mode decides whether drawing is allowed and whether the controls are
 * shown. destroy leaves the room and frees the board view.
 */
package com.lorderel.LorderelStudent.live.module;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.herewhite.sdk.AbstractRoomCallbacks;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.WhiteboardView;
import com.herewhite.sdk.domain.AnimationMode;
import com.herewhite.sdk.domain.BroadcastState;
import com.herewhite.sdk.domain.EventEntry;
import com.herewhite.sdk.domain.EventListener;
import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RectangleConfig;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.SceneState;
import com.herewhite.sdk.domain.ViewMode;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseModule;
import com.lorderel.LorderelStudent.entity.LiveInfo;
import com.lorderel.LorderelStudent.utils.SlidesTable;
import com.lorderel.LorderelStudent.view.AppliancesTooBar;

import java.util.HashMap;

public class WhiteBoardModule extends BaseModule {

    /**
     * Magix event name that setupRoom registers and destroy removes; both must use this same
     * string.
     */
    public static final String EVENT_NAME_WHITE_ENABLE = "whiteEnable";

    private WhiteboardView mWhiteBroadView;
    private ProgressBar mLoadingPb;
    private DrawerLayout mWhiteRootRL;
    private View layoutSlides;

    private ViewGroup mToolsRootView;
    private ImageView mWhitePagesBt;
    private ImageView mMusicImagesBt;
    private ImageView mToolsHideIv;
    private ViewGroup mToolsLl;
    private ImageView mLastPageBt;
    private ImageView mNextPageBt;
    /**
     * Tracks the tool-row toggle; it starts true because the row is visible at start.
     */
    private boolean isToolsShow = true;

    private SlidesTable mSlidesTable;
    private WhiteSdk mWhiteSdk;
    private AppliancesTooBar mAppliancesTooBar;

    /**
     * Null until the join promise resolves; setOperationsDisabled, the reconnect check and destroy
     * all test it before using it.
     */
    private Room room;

    public WhiteBoardModule(Activity context, ViewGroup rootView, LiveInfo liveInfo) {
        super(context, rootView, liveInfo);
    }

    @Override
    public void onClick(View v) {
        // The images button has a click listener but matches no case, so its clicks do nothing.
        switch (v.getId()) {
            case R.id.live_white_last_page_bt:
                mSlidesTable.goToPreviousPage();
                break;
            case R.id.live_white_next_page_bt:
                mSlidesTable.goToNextPage();
                break;
            case R.id.live_white_pages_bt:
                // Refresh is switched on before the drawer opens; the drawer listener sets it
                // again on open and clears it on close.
                mSlidesTable.setShouldRefresh(true);
                mWhiteRootRL.openDrawer(Gravity.RIGHT);
                break;
            case R.id.live_white_tools_show_iv:
                if (isToolsShow) {
                    // INVISIBLE rather than GONE keeps the row's space, so the surrounding layout
                    // does not shift when the row is toggled.
                    mToolsLl.setVisibility(View.INVISIBLE);
                    mToolsHideIv.setImageResource(R.drawable.live_white_tools_show_icon);
                } else {
                    mToolsLl.setVisibility(View.VISIBLE);
                    mToolsHideIv.setImageResource(R.drawable.live_white_tools_hide_icon);
                }
                isToolsShow = !isToolsShow;
                break;
        }
    }

    @Override
    public void init() {
        super.init();
        initView();
        initWhiteBroadAnd();
    }

    private void initView() {
        //View
        mWhiteRootRL = findViewById(R.id.live_white_root_view);
        mWhiteBroadView = findViewById(R.id.live_white_broad_view);
        mLoadingPb = findViewById(R.id.live_white_loading_pb);
        mLastPageBt = findViewById(R.id.live_white_last_page_bt);
        mNextPageBt = findViewById(R.id.live_white_next_page_bt);
        mToolsRootView = findViewById(R.id.live_white_tools_rl);
        mToolsLl = findViewById(R.id.live_white_tools_ll);
        mToolsHideIv = findViewById(R.id.live_white_tools_show_iv);
        mMusicImagesBt = findViewById(R.id.live_white_images_bt);
        mWhitePagesBt = findViewById(R.id.live_white_pages_bt);

        // Keys name the four drawing tools; onRoomStateChanged later passes the room's current
        // appliance name to setState.
        mAppliancesTooBar = new AppliancesTooBar(new HashMap<String, ImageButton>() {{
            put("pencil", findViewById(R.id.btnPencil));
            put("eraser", findViewById(R.id.btnEraser));
            put("rectangle", findViewById(R.id.btnRectangle));
            put("selector", findViewById(R.id.btnSelector));
        }});
        // The cast requires the hosting activity to be an AppCompatActivity; otherwise
        // construction throws.
        mSlidesTable = new SlidesTable((AppCompatActivity) mContext);
        layoutSlides = findViewById(R.id.live_white_list_view);
        //初始化
        mLoadingPb.getIndeterminateDrawable().setColorFilter(mContext.getResources().getColor(R.color.colorGrayBorder),
                PorterDuff.Mode.SRC_IN);

        mLastPageBt.setOnClickListener(this);
        mNextPageBt.setOnClickListener(this);
        mMusicImagesBt.setOnClickListener(this);
        mWhitePagesBt.setOnClickListener(this);
        mToolsHideIv.setOnClickListener(this);
        // The images button gets a click listener but is then set GONE, so it receives no taps.
        mMusicImagesBt.setVisibility(View.GONE);

        // A transparent scrim keeps the board from being dimmed while the slides drawer is open.
        mWhiteRootRL.setScrimColor(Color.TRANSPARENT);
    }

    private void initWhiteBroadAnd() {
        // The controls stay hidden and the spinner stays shown until onRoomPhaseChange reports
        // connected.
        setButtonsEnable(false);
        // 1.创建 SDK 配置对象
        WhiteSdkConfiguration config = new WhiteSdkConfiguration(mLiveInfo.getBoardAppId(), true);

        // 2.创建 SDK 管理对象
        mWhiteSdk = new WhiteSdk(mWhiteBroadView, mContext, config);

        // 3.创建房间参数配置对象
        RoomParams roomParams = new RoomParams(mLiveInfo.getUuid(), mLiveInfo.getRoomtoken(), mLiveInfo.getStudentId());
        // Stops the eraser from removing images on the board.
        roomParams.setDisableEraseImage(true);
        // 4.加入房间
        mWhiteSdk.joinRoom(roomParams, new AbstractRoomCallbacks() {
            @Override
            public void onPhaseChanged(final RoomPhase phase) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRoomPhaseChange(phase);
                    }
                });
            }

            @Override
            public void onRoomStateChanged(RoomState modifyState) {
                // Each part of the changed state is checked for null and handled only when
                // present, each in its own UI-thread post.
                MemberState memberState = modifyState.getMemberState();
                if (memberState != null) {
                    final String applianceName = memberState.getCurrentApplianceName();
                    memberState.getStrokeColor();

                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //这里设置当前的工具状态相应的改版聚焦的Item的状态
                            mAppliancesTooBar.setState(applianceName);
                        }
                    });
                }
                BroadcastState broadcastState = modifyState.getBroadcastState();
                if (broadcastState != null) {
                    final ViewMode mode = broadcastState.getMode();
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Freedom restores drawing and shows the controls, Follower disables
                            // drawing and hides them; any other mode leaves both as they are.
                            if (mode == ViewMode.Freedom) {
                                setOperationsDisabled(false);
                                setControlsHidden(false);
                                showToast("老师已关闭演讲模式，画板功能恢复");
                            } else if (mode == ViewMode.Follower) {
                                setOperationsDisabled(true);
                                setControlsHidden(true);
                                showToast("老师已开启演讲模式，画板功能暂时被禁用");
                            }
                        }
                    });
                }
                final SceneState sceneState = modifyState.getSceneState();
                if (sceneState != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSlidesTable.setSceneState(sceneState);
                        }
                    });
                }
            }
        }, new Promise<Room>() {
            @Override
            public void then(final Room room) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The mode is read right after joining so that the initial state matches
                        // the teacher's setting; unlike the state callback, only Follower shows a
                        // toast here.
                        ViewMode mode = room.getBroadcastState().getMode();
                        // This must run before setOperationsDisabled, which does nothing while room
                        // is still null.
                        setupRoom(room);
                        if (mode == ViewMode.Freedom) {
                            setOperationsDisabled(false);
                            setControlsHidden(false);
                        } else if (mode == ViewMode.Follower) {
                            setOperationsDisabled(true);
                            setControlsHidden(true);
                            showToast("老师已开启演讲模式，画板功能暂时被禁用");
                        }
                    }
                });
            }

            @Override
            public void catchEx(final SDKError sdkError) {
                // After a join failure room stays null, so setOperationsDisabled, the reconnect
                // check and destroy skip their room calls.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(sdkError.getMessage());
                        e("White", "error", "白板错误：" + sdkError.getMessage());

                    }
                });
            }
        });

        mWhiteRootRL.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Only the slides panel toggles refresh; other drawer views are ignored.
                if (drawerView == layoutSlides) {
                    mSlidesTable.setShouldRefresh(true);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (drawerView == layoutSlides) {
                    mSlidesTable.setShouldRefresh(false);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Stores the room and shares it with the toolbar and the slides table, then frames the camera.
     * It sets the stroke colour to the RGB triple 100, 149, 237 by reading the member state,
     * changing it and writing it back. Finally it loads the current scenes into the slides table.
     */
    private void setupRoom(Room room) {
        this.room = room;
        mAppliancesTooBar.setRoom(room);
        mSlidesTable.setRoom(room);
        setupCamera(room);
        MemberState memberState = room.getMemberState();
        memberState.setStrokeColor(new int[]{100, 149, 237});
        room.setMemberState(memberState);
        room.getBroadcastState();
        mSlidesTable.setSceneState(room.getSceneState());

        // The handler ignores incoming events; destroy removes it under the same name.
        room.addMagixEventListener(EVENT_NAME_WHITE_ENABLE, new EventListener() {
            @Override
            public void onEvent(EventEntry eventEntry) {
            }
        });
    }

    private void onRoomPhaseChange(RoomPhase phase) {
        // Other phases, such as connecting, leave the controls and the spinner unchanged.
        if (phase == RoomPhase.connected) {
            showToast("白板连接成功");
            // This shows every control, so the following check hides them again under Follower
            // mode.
            setButtonsEnable(true);
            // A reconnect while the teacher holds Follower mode keeps the controls hidden.
            if (room != null && room.getBroadcastState().getMode() == ViewMode.Follower) {
                setControlsHidden(true);
            }
            i("White", "connection", "白板连接成功");
        } else if (phase == RoomPhase.disconnected) {
            showToast("白板断开连接");
            setButtonsEnable(false);
            e("White", "connection", "白板断开连接");
        } else if (phase == RoomPhase.reconnecting) {
            i("White", "connection", "白板重新建立连接中");
            showToast("白板重新建立连接中");
            setButtonsEnable(false);
        }
    }

    /**
     * 改变底部按钮的可见状态
     */
    private void setButtonsEnable(boolean enable) {
        // Unlike setControlsHidden, this also swaps the loading spinner: it is shown while
        // disconnected or reconnecting and hidden once connected.
        if (enable) {
            mToolsRootView.setVisibility(View.VISIBLE);
            mLastPageBt.setVisibility(View.VISIBLE);
            mNextPageBt.setVisibility(View.VISIBLE);
            mWhitePagesBt.setVisibility(View.VISIBLE);
            mLoadingPb.setVisibility(View.INVISIBLE);
        } else {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    mContext.getResources().getDisplayMetrics());

            mToolsRootView.setVisibility(View.INVISIBLE);
            mLastPageBt.setVisibility(View.INVISIBLE);
            mNextPageBt.setVisibility(View.INVISIBLE);
            mWhitePagesBt.setVisibility(View.INVISIBLE);
            mLoadingPb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides or shows the same four controls as setButtonsEnable but leaves the spinner alone, so a
     * mode change does not look like a lost connection.
     */
    private void setControlsHidden(boolean hidden) {
        if (hidden) {
            mToolsRootView.setVisibility(View.INVISIBLE);
            mLastPageBt.setVisibility(View.INVISIBLE);
            mNextPageBt.setVisibility(View.INVISIBLE);
            mWhitePagesBt.setVisibility(View.INVISIBLE);
        } else {
            mToolsRootView.setVisibility(View.VISIBLE);
            mLastPageBt.setVisibility(View.VISIBLE);
            mNextPageBt.setVisibility(View.VISIBLE);
            mWhitePagesBt.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Frames a 960 by 540 area centred on the board origin, from x -480 to 480 and y -270 to 270,
     * and jumps there without animation.
     */
    private void setupCamera(Room room) {
        double width = 960;
        double height = 540;
        RectangleConfig rectangleConfig = new RectangleConfig(-width / 2D, -height / 2D, width, height);
        rectangleConfig.setAnimationMode(AnimationMode.Immediately);
        room.moveCameraToContainer(rectangleConfig);
    }

    private void setOperationsDisabled(boolean disabled) {
        if (room != null) {
            room.disableOperations(disabled);
        }
    }

    @Override
    public void destroy() {
        // The room calls run only if the join completed; the board view is cleaned up either way,
        // and the base class teardown runs last.
        if (room != null) {
            room.removeMagixEventListener(EVENT_NAME_WHITE_ENABLE);
            room.disconnect();
        }
        mWhiteBroadView.removeAllViews();
        mWhiteBroadView.destroy();
        super.destroy();
    }
}
