/*
 * Stand-in for the Agora RTM SDK 1.x (io.agora.rtm), which no registry serves here. The real client
 * talks to Agora's messaging servers; this one answers on its own worker thread, later than the
 * call, as the real one does: login succeeds (connection states 2 then 3), sendMessageToPeer
 * succeeds and records the message, logout goes back to state 1.
 *
 * Test hooks: testSentMessages() lists the peer messages sent so far, testClearSentMessages()
 * forgets them, testFlush() waits until the events queued so far have been delivered.
 */
package io.agora.rtm;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtmClient {

    private static final String TAG = "RtmClient";

    private static final int STATE_DISCONNECTED = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int REASON_LOGIN = 1;
    private static final int REASON_LOGIN_SUCCESS = 2;
    private static final int REASON_LOGOUT = 6;

    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "agora-rtm-callback");
        thread.setDaemon(true);
        return thread;
    });

    private static final List<SentMessage> sSentMessages = new ArrayList<>();

    private final RtmClientListener mListener;
    private volatile String mUserId;
    private volatile boolean mReleased;

    private RtmClient(RtmClientListener listener) {
        mListener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener)
            throws Exception {
        return new RtmClient(listener);
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    public void login(String token, final String userId, final ResultCallback<Void> callback) {
        post(() -> {
            mListener.onConnectionStateChanged(STATE_CONNECTING, REASON_LOGIN);
            mUserId = userId;
            mListener.onConnectionStateChanged(STATE_CONNECTED, REASON_LOGIN_SUCCESS);
            if (callback != null) {
                callback.onSuccess(null);
            }
        });
    }

    public void sendMessageToPeer(final String peerId, RtmMessage message, SendMessageOptions options,
                                  final ResultCallback<Void> callback) {
        final SentMessage sent = new SentMessage(mUserId, peerId, message.getText());
        post(() -> {
            synchronized (sSentMessages) {
                sSentMessages.add(sent);
            }
            if (callback != null) {
                callback.onSuccess(null);
            }
        });
    }

    public void logout(final ResultCallback<Void> callback) {
        post(() -> {
            mUserId = null;
            mListener.onConnectionStateChanged(STATE_DISCONNECTED, REASON_LOGOUT);
            if (callback != null) {
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Calls made after release are dropped; events already queued are still delivered.
     */
    public void release() {
        mReleased = true;
    }

    private void post(Runnable task) {
        if (mReleased) {
            Log.w(TAG, "client released, call dropped");
            return;
        }
        sWorker.execute(task);
    }

    /**
     * A peer message as sent by a client.
     */
    public static class SentMessage {
        public final String fromUserId;
        public final String peerId;
        public final String text;

        SentMessage(String fromUserId, String peerId, String text) {
            this.fromUserId = fromUserId;
            this.peerId = peerId;
            this.text = text;
        }
    }

    /**
     * Test hook: the peer messages sent so far, oldest first.
     */
    public static List<SentMessage> testSentMessages() {
        synchronized (sSentMessages) {
            return new ArrayList<>(sSentMessages);
        }
    }

    /**
     * Test hook: forgets the recorded messages.
     */
    public static void testClearSentMessages() {
        synchronized (sSentMessages) {
            sSentMessages.clear();
        }
    }

    /**
     * Test hook: waits until the events queued so far have been delivered.
     */
    public static void testFlush() {
        try {
            sWorker.submit(() -> {
            }).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
