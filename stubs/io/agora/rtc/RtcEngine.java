/*
 * Stand-in for the Agora RTC SDK 3.x (io.agora.rtc), which no registry serves here. The real engine
 * drives the camera, the microphone and Agora's media servers; this machine has none of them. The
 * stand-in keeps the engine's state, answers every call at once with 0 and delivers the events
 * later on its own worker thread, never inside the call, as the real engine does: joinChannel is
 * followed by onJoinChannelSuccess, the network type and the local network quality; while in a
 * channel an audio observer gets a silent record frame (no microphone) every samplesPerCall
 * samples, and a silent playback frame while a remote user is in the channel. Like the real
 * engine, it appends its log (engine created, join, leave, errors) to agorasdk.log in the app's
 * external files folder.
 *
 * There is no remote side here, so tests play it through the static test hooks (testRemoteUserJoined,
 * testRemoteUserOffline, testRemoteUserMuteVideo, testNetworkQuality, testNetworkTypeChanged,
 * testError, testLocalPublishFallbackToAudioOnly): each fires the event on the current engine's worker thread and returns once the
 * handler has run; a video resume is followed later by onFirstRemoteVideoDecoded. testFlush waits
 * for the events queued so far.
 */
package io.agora.rtc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.agora.rtc.audio.AudioParams;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {

    private static final String TAG = "RtcEngine";

    private static RtcEngine sInstance;

    private final ScheduledExecutorService mWorker;

    private volatile Context mContext;
    private volatile String mAppId;
    private volatile IRtcEngineEventHandler mHandler;
    private volatile IAudioFrameObserver mAudioObserver;
    private ScheduledFuture<?> mAudioFeed;

    private AudioParams mRecordParams = new AudioParams(16000, 1, 2, 640);
    private AudioParams mPlaybackParams = new AudioParams(16000, 1, 2, 640);

    private volatile boolean mInChannel;
    private String mChannel;
    private int mLocalUid;
    private long mJoinTime;
    private final Set<Integer> mRemoteUids = ConcurrentHashMap.newKeySet();

    private volatile boolean mLocalAudioMuted;
    private volatile boolean mLocalVideoMuted;
    private volatile boolean mFrontCamera = true;
    private final Map<Integer, Integer> mRemoteMirrorModes = new ConcurrentHashMap<>();

    private RtcEngine(RtcEngineConfig config) {
        mWorker = new ScheduledThreadPoolExecutor(1, r -> {
            Thread thread = new Thread(r, "agora-rtc-callback");
            thread.setDaemon(true);
            return thread;
        });
        bind(config);
    }

    private void bind(RtcEngineConfig config) {
        mContext = config.mContext.getApplicationContext();
        mAppId = config.mAppId;
        mHandler = config.mEventHandler;
        log("engine created, app id " + mAppId);
    }

    /**
     * One engine per app: a second create before destroy returns the same engine, bound to the new
     * config.
     */
    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (sInstance == null) {
            sInstance = new RtcEngine(config);
        } else {
            sInstance.bind(config);
        }
        return sInstance;
    }

    /**
     * Releases the engine at once. Events not yet delivered (e.g. onLeaveChannel right after
     * leaveChannel) are dropped, as with the real engine. Calling it again does nothing.
     */
    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.mInChannel = false;
            sInstance.mAudioObserver = null;
            sInstance.mWorker.shutdownNow();
            sInstance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        mAudioObserver = observer;
        if (observer == null) {
            post(this::stopAudioFeed);
        } else {
            post(this::startAudioFeed);
        }
        return 0;
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        mRecordParams = new AudioParams(sampleRate, channel, mode, samplesPerCall);
        return 0;
    }

    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        mPlaybackParams = new AudioParams(sampleRate, channel, mode, samplesPerCall);
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setParameters(String parameters) {
        Log.d(TAG, "setParameters " + parameters);
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    /**
     * @param uid 0 lets the engine pick the local uid
     */
    public int joinChannel(String token, final String channelName, String optionalInfo, int uid) {
        mInChannel = true;
        mChannel = channelName;
        mLocalUid = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        mJoinTime = System.currentTimeMillis();
        log("joinChannel " + channelName + ", uid " + (mLocalUid & 0xFFFFFFFFL));
        post(() -> {
            if (!mInChannel) {
                return;
            }
            IRtcEngineEventHandler handler = mHandler;
            handler.onJoinChannelSuccess(mChannel, mLocalUid, elapsed());
            handler.onNetworkTypeChanged(networkType());
            handler.onNetworkQuality(0, 1, 1);
            startAudioFeed();
        });
        return 0;
    }

    public int leaveChannel() {
        mInChannel = false;
        log("leaveChannel " + mChannel);
        post(() -> {
            stopAudioFeed();
            mRemoteUids.clear();
            mHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        });
        return 0;
    }

    public int switchCamera() {
        mFrontCamera = !mFrontCamera;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        mLocalAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        mLocalVideoMuted = muted;
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setLocalPublishFallbackOption(int option) {
        return 0;
    }

    public int setRemoteSubscribeFallbackOption(int option) {
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
        mRemoteMirrorModes.put(uid, mirrorMode);
        return 0;
    }

    // ---------------------------------------------------------------- worker

    private void post(Runnable task) {
        try {
            mWorker.execute(task);
        } catch (RejectedExecutionException e) {
            // 引擎已销毁
            Log.w(TAG, "engine destroyed, call dropped");
        }
    }

    /**
     * Appends a line to the SDK's log file, agorasdk.log in the app's external files folder.
     */
    private synchronized void log(String line) {
        File file = new File(mContext.getExternalFilesDir(null), "agorasdk.log");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(String.format(Locale.ROOT, "%tF %<tT.%<tL %s%n", System.currentTimeMillis(), line));
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file + ": " + e);
        }
    }

    private int elapsed() {
        return (int) (System.currentTimeMillis() - mJoinTime);
    }

    /**
     * -1 unknown, 0 disconnected, 1 LAN, 2 WIFI, 5 mobile (reported as 4G)
     */
    private int networkType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_MOBILE:
                return 5;
            case ConnectivityManager.TYPE_ETHERNET:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Runs on the worker.
     */
    private void startAudioFeed() {
        if (mAudioFeed != null || mAudioObserver == null || !mInChannel) {
            return;
        }
        long periodMs = Math.max(1, 1000L * mRecordParams.samplesPerCall / mRecordParams.sampleRate);
        mAudioFeed = mWorker.scheduleAtFixedRate(this::deliverAudioFrames, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the worker.
     */
    private void stopAudioFeed() {
        if (mAudioFeed != null) {
            mAudioFeed.cancel(false);
            mAudioFeed = null;
        }
    }

    private void deliverAudioFrames() {
        IAudioFrameObserver observer = mAudioObserver;
        if (observer == null || !mInChannel) {
            return;
        }
        int position = observer.getObservedAudioFramePosition();
        if ((position & IAudioFrameObserver.POSITION_RECORD) != 0) {
            observer.onRecordFrame(silentFrame(mRecordParams));
        }
        if ((position & IAudioFrameObserver.POSITION_PLAYBACK) != 0 && !mRemoteUids.isEmpty()) {
            observer.onPlaybackFrame(silentFrame(mPlaybackParams));
        }
    }

    private static AudioFrame silentFrame(AudioParams params) {
        // 16-bit PCM
        return new AudioFrame(ByteBuffer.wrap(new byte[params.samplesPerCall * params.channel * 2]));
    }

    // ---------------------------------------------------------------- test hooks

    /**
     * Test hook: a remote user joins and its first video frame is decoded (onUserJoined,
     * onFirstRemoteVideoDecoded, onFirstRemoteVideoFrame).
     */
    public static void testRemoteUserJoined(final int uid) {
        runOnCurrentWorker(engine -> {
            engine.mRemoteUids.add(uid);
            IRtcEngineEventHandler handler = engine.mHandler;
            handler.onUserJoined(uid, engine.elapsed());
            handler.onFirstRemoteVideoDecoded(uid, 640, 360, engine.elapsed());
            handler.onFirstRemoteVideoFrame(uid, 640, 360, engine.elapsed());
        });
    }

    /**
     * Test hook: a remote user leaves (reason 0 quit, 1 dropped).
     */
    public static void testRemoteUserOffline(final int uid, final int reason) {
        runOnCurrentWorker(engine -> {
            engine.mRemoteUids.remove(uid);
            engine.mHandler.onUserOffline(uid, reason);
        });
    }

    /**
     * Test hook: a remote user stops (muted true) or resumes sending video; on a resume the first
     * frame after the pause is decoded later (onFirstRemoteVideoDecoded, which testFlush waits for).
     */
    public static void testRemoteUserMuteVideo(final int uid, final boolean muted) {
        runOnCurrentWorker(engine -> {
            engine.mHandler.onUserMuteVideo(uid, muted);
            if (!muted) {
                engine.post(() -> engine.mHandler.onFirstRemoteVideoDecoded(uid, 640, 360, engine.elapsed()));
            }
        });
    }

    /**
     * Test hook: a network quality report (uid 0 is the local user; 1 excellent ... 6 down).
     */
    public static void testNetworkQuality(final int uid, final int txQuality, final int rxQuality) {
        runOnCurrentWorker(engine -> engine.mHandler.onNetworkQuality(uid, txQuality, rxQuality));
    }

    /**
     * Test hook: the local network type changes (2 wifi, 3-5 mobile).
     */
    public static void testNetworkTypeChanged(final int type) {
        runOnCurrentWorker(engine -> engine.mHandler.onNetworkTypeChanged(type));
    }

    /**
     * Test hook: the engine reports an error (e.g. 101 invalid app id, 110 invalid token).
     */
    public static void testError(final int err) {
        runOnCurrentWorker(engine -> {
            engine.log("onError " + err);
            engine.mHandler.onError(err);
        });
    }

    /**
     * Test hook: the network gets poor (true) or better (false) and the local stream falls back to
     * audio only or recovers (onLocalPublishFallbackToAudioOnly).
     */
    public static void testLocalPublishFallbackToAudioOnly(final boolean isFallbackOrRecover) {
        runOnCurrentWorker(engine -> engine.mHandler.onLocalPublishFallbackToAudioOnly(isFallbackOrRecover));
    }

    /**
     * Test hook: waits until the events queued so far have been delivered.
     */
    public static void testFlush() {
        runOnCurrentWorker(engine -> {
        });
    }

    /**
     * Test hook: whether the local microphone stream is muted.
     */
    public static boolean testIsLocalAudioMuted() {
        return current().mLocalAudioMuted;
    }

    /**
     * Test hook: whether the local camera stream is muted.
     */
    public static boolean testIsLocalVideoMuted() {
        return current().mLocalVideoMuted;
    }

    /**
     * Test hook: the mirror mode last set for this remote user's video (Constants.VIDEO_MIRROR_MODE_*),
     * or 0 if none was set.
     */
    public static int testRemoteMirrorMode(int uid) {
        Integer mode = current().mRemoteMirrorModes.get(uid);
        return mode == null ? 0 : mode;
    }

    /**
     * Test hook: whether the front camera is in use (switchCamera flips it).
     */
    public static boolean testIsFrontCamera() {
        return current().mFrontCamera;
    }

    private interface EngineTask {
        void run(RtcEngine engine);
    }

    private static synchronized RtcEngine current() {
        if (sInstance == null) {
            throw new IllegalStateException("no RtcEngine: create was not called or the engine was destroyed");
        }
        return sInstance;
    }

    private static void runOnCurrentWorker(EngineTask task) {
        final RtcEngine engine = current();
        Future<?> future = engine.mWorker.submit(() -> task.run(engine));
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
