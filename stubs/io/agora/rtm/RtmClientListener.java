/*
 * Stand-in for the Agora RTM SDK 1.x (io.agora.rtm): the client's events, delivered on the client's
 * worker thread. Connection states: 1 disconnected, 2 connecting, 3 connected, 4 reconnecting,
 * 5 aborted.
 */
package io.agora.rtm;

import java.util.Map;

public interface RtmClientListener {

    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId);

    void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId);

    void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId);

    void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId);

    void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus);

    void onTokenExpired();
}
