/*
 * Stand-in for the Agora RTC SDK 3.x (io.agora.rtc): the engine's event callbacks, each a no-op
 * here. The stand-in engine calls them later, on its own worker thread, as the real engine does.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserEnableVideo(int uid, boolean enabled) {
    }

    public void onLocalPublishFallbackToAudioOnly(boolean isFallbackOrRecover) {
    }

    public void onRemoteSubscribeFallbackToAudioOnly(int uid, boolean isFallbackOrRecover) {
    }

    /**
     * @param txQuality 0 unknown, 1 excellent ... 5 very bad, 6 down
     */
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    /**
     * @param type -1 unknown, 0 disconnected, 1 LAN, 2 WIFI, 3 2G, 4 3G, 5 4G
     */
    public void onNetworkTypeChanged(int type) {
    }
}
