/*
 * Runs the live-lesson audio/video panel: it sizes a local and a remote video view from the
 * screen, builds an engine event handler and an audio-frame observer, then hands both to a
 * VideoManager and joins the channel. init must run its steps in the order shown, because the
 * handler and observer must exist before the engine is created, and the view sizes must be known
 * before the views are laid out. Engine callbacks update the views on the UI thread and post
 * StartWebSocketAction and VoiceFrameAction events through EventBus. Taps swap either view between
 * a small tile and full screen, and destroy leaves the channel, destroys the engine and uploads
 * the engine log.
 */
package com.lorderel.LorderelStudent.live.module;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.base.BaseModule;
import com.lorderel.LorderelStudent.entity.LiveInfo;
import com.lorderel.LorderelStudent.entity.eventbus.StartWebSocketAction;
import com.lorderel.LorderelStudent.entity.eventbus.VoiceFrameAction;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.ScreenUtils;
import com.lorderel.LorderelStudent.utils.VideoManager;

import io.agora.rtc.AudioFrame;
import io.agora.rtc.IAudioFrameObserver;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.audio.AudioParams;

import java.io.File;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;

/**
 * 音视频模块
 */

public class VideoModule extends BaseModule implements CompoundButton.OnCheckedChangeListener{

    /**
     * Created in initEngineSDK, after the event handler and observer exist; the callbacks below
     * dereference it, so they assume it is set before any engine event arrives.
     */
    private VideoManager mVideoManager;
    private IRtcEngineEventHandler mRtcEventHandler;
    /**
     * Built once in initVariables and returned by all three getter callbacks of the observer, so
     * record, playback and mixed frames share one format: 16000 sample rate, one channel, 640
     * samples per call.
     */
    private AudioParams mAudioParams;
    private IAudioFrameObserver audioFrameObserver;

    private ViewGroup mLocalRootView,mLocalVideoView;
    private CheckBox mLocalCameraCb,mLocalMuteCb;
    private ImageView mLocalCameraIv,mRemoteMirrorIv,mRemoteIconIv,mVideoNetQualityIv;
    private ViewGroup mRemoteRootView,mRemoteVideoView;

    private View mLocalToolsLl,mRemoteToolsLl;
    private TextView mVideoTimeTv;
    private ImageView mNetQualityIv;
    /**
     * Access token read from the stored person info; it is only used when uploading the engine log
     * in uploadLog.
     */
    private String token = "";

    /**
     * Both flags start true (both tiles small). A view may only go full screen while the other is
     * still small, so at most one of them is ever full screen.
     */
    private boolean isLocalSmall = true;
    private boolean isRemoteSmall = true;

    /**
     * The constructor only stores its arguments through the base class; nothing is built until
     * init is called.
     */
    public VideoModule(Activity mContext, ViewGroup mRootView, LiveInfo mLiveInfo) {
        super(mContext, mRootView, mLiveInfo);
    }

    @Override
    public void init() {
        super.init();
        // Sizes must be computed first, because initView passes videoWidth/videoHeight to
        // updateVideoViewParams.
        initVariables();
        initView();
        // The handler and observer must exist before initEngineSDK passes them to the engine;
        // joinChannel comes last so the local view is already attached.
        initEngineListener();
        initEngineSDK();
        joinChannel();
    }

    /**
     * Small-tile size and full-screen size in pixels; all four are set by initVariables and later
     * used by initView and onClick.
     */
    private int videoWidth, videoHeight,videoWidthMax,videoHeightMax;
    /**
     * 2 for Wi-Fi, 1 for the types mapped in onNetworkTypeChanged, 0 otherwise. It stays 0 until
     * the first network-type callback, and while it is 0 no quality icon is shown.
     */
    private int netWorkType;
    private void initVariables() {
        //根据屏幕计算视图的宽高
        boolean isPortrait = ScreenUtils.isScreenOrientationPortrait(mContext);
        // Type 3 derives the width from the height (landscape 16:9 tile); every other type derives
        // the height from the width (portrait 9:16 tile). For example, type 3 in portrait with a
        // 1080 px screen width gives a height of 540 and a width of 540 / 9 * 16 = 960.
        if (mLiveInfo.getType() == 3) {
            if (isPortrait) {
                //竖屏
                videoHeight = ScreenUtils.getRealScreenWidth(mContext) / 2;
            } else {
                //横屏
                videoHeight = (ScreenUtils.getRealScreenWidth(mContext) + ScreenUtils.dp2Px(mContext, 16)) / 2;
            }
            // Integer division runs before the multiply, so the result is rounded down to a
            // multiple of 16: a height of 545 gives 545 / 9 = 60 and a width of 960, not 968.
            videoWidth = videoHeight / 9 * 16;
            // A phone takes its full-screen size from the screen width; any other device takes it
            // from the screen height. Type 3 on a phone with a 1080 px width gives a 1920 x 1080
            // maximum.
            if (ScreenUtils.isPhone(mContext)) {
                videoHeightMax = ScreenUtils.getRealScreenWidth(mContext);
                videoWidthMax = videoHeightMax / 9 * 16;

            } else {
                videoWidthMax = ScreenUtils.getRealScreenHeight(mContext);
                videoHeightMax = videoWidthMax / 16 * 9;
            }
        } else {
            if (isPortrait) {
                //竖屏
                videoWidth = ScreenUtils.getRealScreenWidth(mContext) / 2;
            } else {
                //横屏
                videoWidth = (ScreenUtils.getRealScreenWidth(mContext) + ScreenUtils.dp2Px(mContext, 16)) / 2;
            }
            // Mirror of the type-3 branch: a 540 px width gives 540 / 9 * 16 = 960 px height, so
            // the tile is taller than wide.
            videoHeight = videoWidth / 9 * 16;

            if (ScreenUtils.isPhone(mContext)) {
                videoWidthMax = ScreenUtils.getRealScreenWidth(mContext);
                videoHeightMax = videoWidthMax / 9 * 16;
            } else {
                videoHeightMax = ScreenUtils.getRealScreenHeight(mContext);
                videoWidthMax = videoHeightMax / 16 * 9;
            }
        }

        // Assumes stored person info is present; the token is only needed later for the log
        // upload.
        token = SPUtils.getPersonInfo().getAccessToken();
        mAudioParams = new AudioParams(16000, 1, 2, 640);
    }



    /**
     * Binds the tile views and their tool controls, registers this module as the listener for the
     * local and remote taps and checkboxes, and gives both tiles the small size.
     */
    private void initView(){
        mLocalRootView = findViewById(R.id.live_local_root_layout);
        mLocalVideoView = findViewById(R.id.live_local_video_layout);
        mLocalToolsLl = findViewById(R.id.live_local_tools_ll);
        mLocalCameraCb= findViewById(R.id.live_local_tools_camera_switch);
        mLocalMuteCb = findViewById(R.id.live_local_tools_mute);
        mLocalCameraIv = findViewById(R.id.live_local_tools_camera_change);

        mRemoteRootView = findViewById(R.id.live_remote_root_view);
        mRemoteVideoView = findViewById(R.id.live_remote_layout);
        mRemoteToolsLl = findViewById(R.id.live_remote_tools_ll);
        mRemoteMirrorIv = findViewById(R.id.live_remote_tools_mirror_iv);

        mRemoteIconIv = findViewById(R.id.live_remote_icon_iv);
        mNetQualityIv = findViewById(R.id.live_net_quality_iv);
        mVideoNetQualityIv = findViewById(R.id.live_video_net_quality_iv);
        // Looked up through mRootView directly rather than findViewById; it starts hidden and is
        // only shown while a tile is full screen.
        mVideoTimeTv=mRootView.findViewById(R.id.live_video_time_tv);

        mLocalRootView.setOnClickListener(this);
        mLocalCameraCb.setOnCheckedChangeListener(this);
        mLocalMuteCb.setOnCheckedChangeListener(this);
        mLocalCameraIv.setOnClickListener(this);

        mRemoteRootView.setOnClickListener(this);
        mRemoteMirrorIv.setOnClickListener(this);

        // Both tiles start in the small state, so they match the initial
        // isLocalSmall/isRemoteSmall values of true.
        updateVideoViewParams(mLocalRootView,mLocalVideoView,false,videoWidth,videoHeight);
        updateVideoViewParams(mRemoteRootView,mRemoteVideoView,false,videoWidth,videoHeight);

    }

    /**
     * Builds the engine event handler and the audio-frame observer. Engine callbacks may arrive
     * off the UI thread, so each one that touches views posts a Runnable to
     * mContext.runOnUiThread.
     */
    private void initEngineListener(){
        mRtcEventHandler = new IRtcEngineEventHandler() {


            @Override
            public void onError(int err) {
                super.onError(err);
                // The error is logged through the module log, to logcat, and shown as a toast, so
                // every error code reaches the user.
                e("Video", "error", "音视频errorId = " + err);
                if (err == 110) {
                    Log.e("agora", "onError: token失效");
                }
                if (err == 101) {
                    Log.e("agora", "onError: 不是有效的 App ID");
                } else {
                    Log.e("agora", "onError:" + err);
                }

                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("播放器错误:" + err);
                    }
                });
            }

            @Override
            public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        i("Video", "join_result", "音视频进入频道成功：channel = "+channel + " uid = "+uid);
                        Log.i("agora",  "Join channel success, uid: " + (uid & 0xFFFFFFFFL));
                        //开启双流模式
                        mVideoManager.enableDualStreamMode();
                        EventBus.getDefault().post(new StartWebSocketAction(StartWebSocketAction.WEB_SOCKET_TYPE_STUDENT));
                    }
                });

            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                super.onUserJoined(uid, elapsed);
            }

            @Override
            public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("agora",  "First remote video decoded, uid: " + (uid & 0xFFFFFFFFL));
                        EventBus.getDefault().post(new StartWebSocketAction(StartWebSocketAction.WEB_SOCKET_TYPE_TEACHER));
                        mVideoManager.setupRemoteVideo(uid, mRemoteVideoView);
                        mRemoteToolsLl.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onUserOffline(final int uid, final int reason) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("agora",  "User offline, uid: " + (uid & 0xFFFFFFFFL));
                        mVideoManager.removeRemoteVideo(uid, mRemoteVideoView);
                        mRemoteToolsLl.setVisibility(View.GONE);
                        mRemoteIconIv.setImageResource(R.drawable.live_logo_icon);
                        mRemoteVideoView.setBackgroundColor(mContext.getResources().getColor(R.color.localBackground));
                        e("Video","error","掉线：reason = "+reason);
                    }
                });
            }

            @Override
            public void onUserMuteVideo(final int uid, final boolean enabled) {
                super.onUserEnableVideo(uid, enabled);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(enabled==true){
                            mVideoManager.removeRemoteVideo(uid, mRemoteVideoView);
                            mRemoteToolsLl.setVisibility(View.GONE);

                            mRemoteVideoView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            mRemoteIconIv.setImageResource(R.drawable.live_remote_icon);
                        }
                    }
                });
            }


            @Override
            public void onLocalPublishFallbackToAudioOnly(boolean isFallbackOrRecover) {
                if (isFallbackOrRecover) {
                    mContext.runOnUiThread(() -> showLongToast("由于网络环境不理想，本地发布的媒体流已回退为音频流"));
                } else {
                    mContext.runOnUiThread(() -> showLongToast("由于网络环境改善，发布的音频流已恢复为音视频流"));
                }
            }

            @Override
            public void onRemoteSubscribeFallbackToAudioOnly(int uid, boolean isFallbackOrRecover) {
                if (isFallbackOrRecover) {
                    mContext.runOnUiThread(() -> showLongToast( "由于网络环境不理想，远端订阅流已回退为音频流"));
                } else {
                    mContext.runOnUiThread(() -> showLongToast("由于网络环境改善，订阅的音频流已恢复为音视频流"));
                }
            }
            @Override
            public void onLeaveChannel(RtcStats stats) {
                super.onLeaveChannel(stats);
                // The audio observer is unregistered here, so after leaving the channel no more
                // VoiceFrameAction events are posted.
                mVideoManager.unRegisterAudioFrameObserver();
            }


            @Override
            public void onNetworkQuality(final int uid, final int txQuality, final int rxQuality) {
                super.onNetworkQuality(uid, txQuality, rxQuality);
                Log.e("network","uid="+uid+"上行="+txQuality+"下行="+rxQuality+"type:"+netWorkType);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (uid == 0) {
                            // The worse of uplink and downlink decides the icon, since a higher
                            // value picks a worse drawable in the switch below. For example, tx 1
                            // and rx 4 give 4, so the bad icon is shown.
                            int networkQuality = Math.max(txQuality,rxQuality);
                            int resId = 0;

                            switch (networkQuality) {
                                case 1:
                                    if(netWorkType == 2) {
                                        resId = R.drawable.wifi_quality_nice;
                                    }else if (netWorkType==1){
                                        resId = R.drawable.net_quality_nice;
                                    }
                                    break;
                                case 2:
                                case 3:
                                    if(netWorkType == 2) {
                                        resId = R.drawable.wifi_quality_good;
                                    }else if (netWorkType==1){
                                        resId = R.drawable.net_quality_good;
                                    }
                                    break;
                                case 4:
                                case 5:
                                    if(netWorkType == 2) {
                                        resId = R.drawable.wifi_quality_bad;
                                    }else if (netWorkType==1){
                                        resId = R.drawable.net_quality_bad;
                                    }
                                    break;

                                case 6:
                                    if(netWorkType == 2) {
                                        resId = R.drawable.wifi_quality_null;
                                    }else if (netWorkType==1){
                                        resId = R.drawable.net_quality_null;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // resId stays 0 for values outside 1..6 or when netWorkType is 0; both
                            // icons are then cleared instead of keeping an old image.
                            if (resId != 0) {
                                // The same icon goes to the small-tile indicator and to the
                                // indicator shown while a tile is full screen, so the two stay in
                                // sync.
                                mNetQualityIv.setImageResource(resId);
                                mVideoNetQualityIv.setImageResource(resId);
                            } else {
                                mNetQualityIv.setImageDrawable(null);
                                mVideoNetQualityIv.setImageDrawable(null);
                            }
                        }
                    }
                });
            }

            @Override
            public void onNetworkTypeChanged(int type) {
                super.onNetworkTypeChanged(type);
                Log.e("networkType","type:"+type);
                // Reduces the engine type to the three values used for icon choice: 2 keeps the
                // Wi-Fi set, 3 to 6 select the other set, and anything else hides the icons.
                switch (type){
                    case 2://wifi
                        netWorkType = 2;
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        netWorkType = 1;
                        break;
                    default:
                        netWorkType = 0;
                        break;
                }
            }

            @Override
            public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            }
        };


        // Copies every recorded and played-back frame into a byte array and posts it as a
        // VoiceFrameAction, with 1 for recorded frames and 2 for playback. The before-mixing and
        // mixed callbacks return false and post nothing.
        audioFrameObserver = new IAudioFrameObserver() {
            @Override
            public boolean onRecordFrame(AudioFrame audioFrame) {
                // While muted, a recorded callback still posts an event, but with an empty array,
                // so subscribers see one event per recorded frame whether or not there is audio.
                if (mVideoManager.isLocalMute) {
                    EventBus.getDefault().post(new VoiceFrameAction(1, new byte[0]));
                } else {
                    ByteBuffer byteBuffer = audioFrame.samples;
                    // Sized from remaining() so only the unread bytes are copied; get then moves
                    // the buffer position to its limit.
                    byte dst[] = new byte[byteBuffer.remaining()];
                    byteBuffer.get(dst);
                    EventBus.getDefault().post(new VoiceFrameAction(1, dst));
                }
                return true;
            }

            @Override
            public boolean onPlaybackFrame(AudioFrame audioFrame) {
                // Playback frames are copied the same way, but without a mute check, so remote
                // audio is always forwarded.
                ByteBuffer byteBuffer = audioFrame.samples;
                byte dst[] = new byte[byteBuffer.remaining()];
                byteBuffer.get(dst);

                EventBus.getDefault().post(new VoiceFrameAction(2, dst));
                return true;
            }

            @Override
            public boolean onPlaybackFrameBeforeMixing(AudioFrame audioFrame, int uid) {
                return false;
            }

            @Override
            public boolean onPlaybackFrameBeforeMixingEx(AudioFrame audioFrame, int uid, String channelId) {
                return false;
            }

            @Override
            public boolean onMixedFrame(AudioFrame audioFrame) {
                return false;
            }

            @Override
            public AudioParams getRecordAudioParams() {
                return mAudioParams;
            }

            @Override
            public AudioParams getPlaybackAudioParams() {
                return mAudioParams;
            }

            @Override
            public AudioParams getMixedAudioParams() {
                return mAudioParams;
            }

            @Override
            public boolean isMultipleChannelFrameWanted() {
                return false;
            }

            @Override
            public int getObservedAudioFramePosition() {
                return 3;
            }
        };



    }

    /**
     * The manager is built here, and the handler, app id and audio observer are registered before
     * the video config and the local view are set up. Type 3 selects the config variant that
     * matches the landscape tile.
     */
    private void initEngineSDK(){
        mVideoManager = new VideoManager(mContext, mLiveInfo);
        mVideoManager.initializeEngine(mRtcEventHandler, mLiveInfo.getAgoraAppId());
        mVideoManager.registerAudioFrameObserver(audioFrameObserver);

        mVideoManager.setupVideoConfig(mLiveInfo.getType() == 3);
        // 布局本地视图
        mVideoManager.setupLocalVideo(mLocalVideoView);
    }

    /**
     * The token, channel name and user id all come from LiveInfo; a successful join is reported
     * through onJoinChannelSuccess.
     */
    private void joinChannel(){
        // 加入频道
        mVideoManager.joinChannel(mLiveInfo.getAgoraToken(), mLiveInfo.getChannelName(), mLiveInfo.getUserId());
        i("Video", "join","音视频加入房间中");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int vId = buttonView.getId();
        switch (vId) {
            case R.id.live_local_tools_camera_switch:
                mVideoManager.switchLocalVideoStream(isChecked);
                break;
            case R.id.live_local_tools_mute:
                mVideoManager.muteLocalAudioStream(!isChecked);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_local_root_layout:
                // If the remote tile is already full screen, the local tile is hidden, so this
                // inner check only guards against an impossible mixed state.
                if (isLocalSmall){
                    if (isRemoteSmall) {
                        //本地伸大,远端隐藏
                        isLocalSmall = false;
                        updateVideoViewParams(mLocalRootView,mLocalVideoView, true, videoWidthMax, videoHeightMax);
                        mVideoManager.hideRemoteSurfaceView();
                        mRemoteRootView.setVisibility(View.GONE);
                        mLocalToolsLl.setVisibility(View.GONE);
                        mVideoTimeTv.setVisibility(View.VISIBLE);
                        mVideoNetQualityIv.setVisibility(View.VISIBLE);

                    }
                }else {
                        //本地缩小,远端显示
                        isLocalSmall = true;
                        updateVideoViewParams(mLocalRootView,mLocalVideoView, false, videoWidth, videoHeight);
                        mVideoManager.showRemoteSurfaceView();
                        mRemoteRootView.setVisibility(View.VISIBLE);
                        mLocalToolsLl.setVisibility(View.VISIBLE);
                        mVideoTimeTv.setVisibility(View.GONE);
                        mVideoNetQualityIv.setVisibility(View.GONE);

                }
                break;
            case R.id.live_local_tools_camera_change:
                mVideoManager.switchCamera();
                break;

            case R.id.live_remote_root_view:
                if (isRemoteSmall){
                    if (isLocalSmall) {
                        isRemoteSmall = false;
                        //本地隐藏,远端伸大
                        updateVideoViewParams(mRemoteRootView,mRemoteVideoView, true, videoWidthMax, videoHeightMax);
                        mVideoManager.hideLocalSurfaceView();
                        mLocalRootView.setVisibility(View.GONE);
                        mRemoteToolsLl.setVisibility(View.GONE);
                        mVideoTimeTv.setVisibility(View.VISIBLE);
                        mVideoNetQualityIv.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Shows the local surface before the remote tile shrinks back to videoWidth x
                    // videoHeight.
                    isRemoteSmall = true;
                    // 本地显示,远端缩小
                    mVideoManager.showLocalSurfaceView();
                    mLocalRootView.setVisibility(View.VISIBLE);
                    mRemoteToolsLl.setVisibility(View.VISIBLE);

                    updateVideoViewParams(mRemoteRootView,mRemoteVideoView,false, videoWidth, videoHeight);
                    mVideoTimeTv.setVisibility(View.GONE);
                    mVideoNetQualityIv.setVisibility(View.GONE);
                }

                break;
            case R.id.live_remote_tools_mirror_iv:
                mVideoManager.changeRemoteMirrorMode();
                break;
            default:
                break;
        }
    }


    /**
     * In full screen the root fills its parent while the inner video view keeps the given size;
     * otherwise both get the given size. For example, a phone in type 3 gets a full-screen root
     * with a 1920 x 1080 inner view, while a small tile uses 960 x 540 for both.
     */
    private void updateVideoViewParams(final ViewGroup viewRootParent, final ViewGroup videoViewParams, final boolean isFullScreen, int width, int height) {

        if (isFullScreen) {
            // Changes the existing LayoutParams in place and sets them back, so the parent's own
            // layout type and other fields are kept; only width and height are changed.
            ViewGroup.LayoutParams params = viewRootParent.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            viewRootParent.setLayoutParams(params);

            ViewGroup.LayoutParams videoParams = videoViewParams.getLayoutParams();
            videoParams.width = width;
            videoParams.height = height;
            videoViewParams.setLayoutParams(videoParams);

        } else {
            ViewGroup.LayoutParams params = viewRootParent.getLayoutParams();
            params.width = width;
            params.height = height;
            viewRootParent.setLayoutParams(params);

            ViewGroup.LayoutParams videoParams = videoViewParams.getLayoutParams();
            videoParams.width = width;
            videoParams.height = height;
            videoViewParams.setLayoutParams(videoParams);
        }
    }

    private void uploadLog(){
        // The engine log is only uploaded if the file exists. It is deleted only after a
        // successful upload; a failed upload leaves it in place.
        // The SDK's default log file, in the app's external files dir.
        final File file = new File(mContext.getExternalFilesDir(null), "agorasdk.log");

        if(!file.exists()){
            e("Video", "logUpload","上报失败，文件不存在");
        }else{


            mService.uploadLogFile(mLiveInfo.getLessonId(), token, file,new HttpRequestListener() {
                @Override
                public void onHttpSuccessResponse(BaseEntity baseEntity) {
                    // The result of file.delete() is written into the success log, so a failed
                    // delete shows up as false there.
                    i("Video", "logUpload","上报成功，删除："+file.delete());
                }

                @Override
                public void onHttpErrorResponse(int code, String msg) {
                    // The error code and message are only logged; nothing retries the upload.
                    e("Video", "logUpload","上报失败，code:"+code+" msg:"+msg);
                }
            },String.class);
        }
    }

    @Override
    public void destroy() {
        // The channel is left before the engine is destroyed; leaving leads to onLeaveChannel,
        // which unregisters the audio observer.
        mVideoManager.leaveChannel();
        RtcEngine.destroy();
        // The log upload runs after the engine is destroyed and is asynchronous, so it may finish
        // after super.destroy has run.
        uploadLog();
        super.destroy();
    }


}
