/*
 * Wraps one RTC engine session for a live class. initializeEngine creates the engine that every
 * other method reaches through mRtcEngine, so it must run first. A typical order is: create the
 * engine, register the PCM audio observer, apply encoder and audio settings from the LiveInfo,
 * attach local and remote renderer views, join the channel, and finally call leaveChannel, which
 * also destroys the engine. The local and remote SurfaceViews are kept in fields so later show,
 * hide, remove and mirror calls can reach them; only the most recently added remote view is
 * tracked.
 */
package com.lorderel.LorderelStudent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.lorderel.LorderelStudent.entity.LiveInfo;
import com.lorderel.LorderelStudent.utils.log.LogUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.IAudioFrameObserver;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngineConfig;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class VideoManager {

    private static final String       TAG = "VideoManager";
    /**
     * Null until initializeEngine succeeds; every method that dereferences it assumes that has
     * already happened.
     */
    private              RtcEngine    mRtcEngine;
    private              SurfaceView  mLocalView;
    /**
     * Holds only the last view added by setupRemoteVideo, tagged with its uid; earlier remote
     * views stay in their parent but are no longer tracked here.
     */
    private              SurfaceView  mRemoteView;

    private Context      mContext;
    private LiveInfo     mLiveInfo;
    /**
     * Current remote mirror state, flipped on each changeRemoteMirrorMode call that finds a remote
     * view.
     */
    private boolean      isRemoteMirror = false;
    /**
     * Mirrors the last value passed to muteLocalAudioStream, so callers can read the mute state
     * without asking the engine.
     */
    public  boolean      isLocalMute    = false;

    public VideoManager(Context mContext, final LiveInfo mLiveInfo) {
        this.mContext = mContext;
        this.mLiveInfo = mLiveInfo;
    }

    /**
     * Builds the engine config from the app id, the event handler and the stored context, then
     * creates the engine. Any creation failure is logged to both Logcat and the app log and then
     * rethrown as an unchecked exception, so the session cannot continue without an engine.
     */
    public void initializeEngine(IRtcEngineEventHandler mEventHandler, String mAppId) {
        RtcEngineConfig config = new RtcEngineConfig();
        config.mAppId = mAppId;
        config.mEventHandler = mEventHandler;
        config.mContext = mContext;
        config.mAreaCode = -1;
        config.mLogConfig = initLogConfig();
        try {
            mRtcEngine = RtcEngine.create(config);
        } catch (Exception e) {
            String errorMGS = Log.getStackTraceString(e);
            Log.e(TAG, errorMGS);
            LogUtils.e("Live", "Video", "音视频SDK初始化失败 = " + errorMGS);
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + errorMGS);
        }
    }

    public RtcEngineConfig.LogConfig initLogConfig() {
        RtcEngineConfig.LogConfig logConfig = new RtcEngineConfig.LogConfig();
        logConfig.level = Constants.LogLevel.getValue(Constants.LogLevel.LOG_LEVEL_INFO);
        logConfig.fileSize = 5 * 1024;
        return logConfig;
    }

    public void registerAudioFrameObserver(IAudioFrameObserver mAudioFrameObserver) {
        mRtcEngine.registerAudioFrameObserver(mAudioFrameObserver);

        // Requests 16000 Hz, one channel and 640 samples per callback for both recorded and played
        // audio: 640 / 16000 = 0.04 s, so the observer receives 40 ms frames.
        int fillLength = 640;
        //mAudioFrameObserver 中的方法中读取到pcm数据
        mRtcEngine.setRecordingAudioFrameParameters(16000, 1, 2, fillLength);
        mRtcEngine.setPlaybackAudioFrameParameters(16000, 1, 2, fillLength);
    }

    /**
     * Chooses the video size and audio profile, applies them, and sets codec and bitrate
     * parameters. The defaults are 640x360 video, MUSIC_HIGH_QUALITY_STEREO audio and the HE-AAC
     * codec. Only when AppUtils.APP_DBG and SPUtils.isTestModelOpen() are both true can LiveInfo
     * override these; otherwise the forced 128000 bps bitrate is switched on.
     */
    public void setupVideoConfig(boolean isUserVideo) {
        VideoEncoderConfiguration.VideoDimensions DEFAULT_VIDEO_DIMENSIONS = VideoEncoderConfiguration.VD_640x360;
        int audioQuality = Constants.AudioProfile.getValue(Constants.AudioProfile.MUSIC_HIGH_QUALITY_STEREO);
        boolean useHeAacCodec = true;
        boolean forceBitrate = false;
        if (AppUtils.APP_DBG && SPUtils.isTestModelOpen()) {
            // View and voice types 1 to 3 each pick a size or profile; any other value keeps the
            // default set above. For example, viewType 2 gives 424x240.
            if (mLiveInfo.getViewType() == 1){
                DEFAULT_VIDEO_DIMENSIONS = VideoEncoderConfiguration.VD_320x180;
            } else if (mLiveInfo.getViewType() == 2){
                DEFAULT_VIDEO_DIMENSIONS = VideoEncoderConfiguration.VD_424x240;
            } else if (mLiveInfo.getViewType() == 3) {
                DEFAULT_VIDEO_DIMENSIONS = VideoEncoderConfiguration.VD_640x360;
            }

            if (mLiveInfo.getVoiceType() == 1) {
                audioQuality = Constants.AudioProfile.getValue(Constants.AudioProfile.MUSIC_STANDARD_STEREO);
            } else if (mLiveInfo.getVoiceType() == 2){
                audioQuality = Constants.AudioProfile.getValue(Constants.AudioProfile.MUSIC_HIGH_QUALITY);
            } else if (mLiveInfo.getVoiceType() == 3){
                audioQuality = Constants.AudioProfile.getValue(Constants.AudioProfile.MUSIC_HIGH_QUALITY_STEREO);
            }
            // On this path the HE-AAC codec and the forced bitrate follow the LiveInfo flags
            // instead of the defaults.
            useHeAacCodec = mLiveInfo.isPrivateDouble();
            forceBitrate = mLiveInfo.isPrivate128();
        } else {
            forceBitrate = true;
        }

        // Both branches use the same size and 15 fps; only the fixed orientation differs,
        // landscape when isUserVideo is true and portrait otherwise.
        if (isUserVideo) {
            mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                    DEFAULT_VIDEO_DIMENSIONS,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE));
        } else {
            mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                    DEFAULT_VIDEO_DIMENSIONS,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        }
        mRtcEngine.enableVideo();
        mRtcEngine.setAudioProfile(
                audioQuality,
                Constants.AudioScenario.getValue(Constants.AudioScenario.GAME_STREAMING));
        // Engine parameters are passed as JSON strings; the bitrate one is built by concatenation
        // and yields {"che.audio.bitrate.force":128000}.
        if (useHeAacCodec) {
            mRtcEngine.setParameters("{\"che.audio.specify.codec\":\"HEAAC2_2ch\"}");
        }
        if (forceBitrate) {
            mRtcEngine.setParameters("{\"che.audio.bitrate.force\":" + 128000 + "}");
        }
        mRtcEngine.setParameters("{\"che.audio.dualmic.recording\":true}");
        Log.e("123333", mLiveInfo.toString());
    }

    /**
     * Creates a new renderer view, adds it to the container and binds it as the local preview with
     * uid 0. Each call adds another view and replaces mLocalView.
     */
    public void setupLocalVideo(ViewGroup localMemberView) {
        mLocalView = RtcEngine.CreateRendererView(mContext);
        localMemberView.addView(mLocalView);
        mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
    }

    public void joinChannel(String token, String channelName, int uid) {
        // An empty token, or one equal to the literal "#YOUR ACCESS TOKEN#", is passed to the
        // engine as null.
        String accessToken = (TextUtils.isEmpty(token) || TextUtils.equals(token, "#YOUR ACCESS TOKEN#")) ? null : token;
        int code = mRtcEngine.joinChannel(accessToken, channelName, "Extra Optional Data", uid);
        // A non-zero return code is only logged; the caller is not told that the join failed.
        if (code != 0) {
            LogUtils.e("Live", "Video", "音视频加入频道失败 code = " + code);
        }
    }

    /**
     * Adds a renderer for a remote uid unless the container already holds a child whose tag equals
     * that uid, so a repeated call for the same user does not stack duplicate views.
     */
    public void setupRemoteVideo(int uid, ViewGroup memberView) {
        // 已有该 uid 的视图时不再重复添加
        int count = memberView.getChildCount();
        View view = null;
        for (int i = 0; i < count; i++) {
            View v = memberView.getChildAt(i);
            if (v.getTag() instanceof Integer && ((int) v.getTag()) == uid) {
                view = v;
            }
        }

        if (view != null) {
            return;
        }
        mRemoteView = RtcEngine.CreateRendererView(mContext);
        memberView.addView(mRemoteView);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        // This uid tag is what the duplicate check above, removeRemoteVideo and
        // changeRemoteMirrorMode rely on.
        mRemoteView.setTag(uid);
    }

    public void removeRemoteVideo(int uid, ViewGroup memberView) {
        // The view is removed only when the tracked, most recent remote view belongs to this uid;
        // for any other uid nothing happens.
        if (mRemoteView != null && ((Integer) mRemoteView.getTag()).intValue() == uid) {
            memberView.removeView(mRemoteView);
            mRemoteView = null;
        }
    }

    /**
     * Destroys the engine after leaving. mRtcEngine still points to the destroyed instance, so
     * initializeEngine must run again before any further engine call.
     */
    public void leaveChannel() {
        mRtcEngine.leaveChannel();
        RtcEngine.destroy();
    }

    public void showLocalSurfaceView() {
        if (mLocalView != null) {
            mLocalView.setVisibility(View.VISIBLE);
        }
    }

    public void showRemoteSurfaceView() {
        if (mRemoteView != null) {
            mRemoteView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLocalSurfaceView() {
        if (mLocalView != null) {
            mLocalView.setVisibility(View.GONE);
        }
    }

    public void hideRemoteSurfaceView() {
        if (mRemoteView != null) {
            mRemoteView.setVisibility(View.GONE);
        }
    }

    public void unRegisterAudioFrameObserver() {
        mRtcEngine.registerAudioFrameObserver(null);
    }

    public void switchCamera() {
        mRtcEngine.switchCamera();
    }

    public void muteLocalAudioStream(boolean mute) {
        isLocalMute = mute;
        mRtcEngine.muteLocalAudioStream(mute);
    }

    public void switchLocalVideoStream(boolean mute) {
        mRtcEngine.muteLocalVideoStream(mute);
    }

    /**
     * Turns on dual-stream publishing and lets both sending and receiving fall back to audio only
     * under poor network conditions.
     */
    public void enableDualStreamMode() {
        mRtcEngine.enableDualStreamMode(true);
        mRtcEngine.setLocalPublishFallbackOption(Constants.STREAM_FALLBACK_OPTION_AUDIO_ONLY);
        mRtcEngine.setRemoteSubscribeFallbackOption(Constants.STREAM_FALLBACK_OPTION_AUDIO_ONLY);
    }

    /**
     * Toggles mirroring of the tracked remote view. The first call, with isRemoteMirror false,
     * enables mirroring and sets the flag to true; the next call disables it. Without a remote
     * view nothing changes, including the flag.
     */
    public void changeRemoteMirrorMode() {
        if (mRemoteView == null) {
            return;
        }
        int mode = isRemoteMirror ? Constants.VIDEO_MIRROR_MODE_DISABLED : Constants.VIDEO_MIRROR_MODE_ENABLED;
        isRemoteMirror = !isRemoteMirror;
        mRtcEngine.setRemoteRenderMode((Integer) mRemoteView.getTag(), Constants.RENDER_MODE_HIDDEN, mode);
    }
}
