/*
 * Runs one English-language (lang=en) speech-recognition WebSocket for the teacher side.
 * startCollect adds the token and a 16 kHz pcm_s16le audio format to the query. It resolves the
 * endpoint from a system property that falls back to the built-in wss URL, and connects a
 * MyWebSocketClient whose draft carries an Origin header. send forwards raw audio bytes only to a
 * client that exists and is neither closing nor closed, and close ends the session. Neither send
 * nor close has any effect until startCollect has created a client.
 */
package com.lorderel.LorderelStudent.utils.websocket;

import android.text.TextUtils;

import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.utils.DraftWithOrigin;
import com.lorderel.LorderelStudent.utils.log.LogUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.SSLSocketFactory;

public class TeacherWebSocketManager {

    private static final String HOST = "api.iflyrec.com/ast";
    private static final String ORIGIN = "http://api.iflyrec.com/ast";
    private static final String BASE_URL = "wss://api.iflyrec.com/ast";

    /**
     * A null or empty token stops startCollect before any connection is made.
     */
    private String mToken;
    /**
     * Stays null until startCollect runs, and each later call swaps in a new client.
     */
    private MyWebSocketClient mClient;
    private WebSocketCallBack mWebSocketCallBack;

    public TeacherWebSocketManager(String token, WebSocketCallBack webSocketCallBack) {
        mToken = token;
        mWebSocketCallBack = webSocketCallBack;
    }

    public void startCollect(){
        if (TextUtils.isEmpty(mToken)) {
            LogUtils.e("Live", "Trans", "WebSocket", "老师websocket token为空");
            return;
        }
        // The token is inserted without escaping, so invalid URI characters make the parse below
        // fail, and startCollect returns.
        String params = "lang=en&codec=pcm_s16le&samplerate=16000&authString=" + mToken;
        // The setting can override the endpoint, and the query string is added to whichever base
        // results.
        String url = System.getProperty(Constants.SPEECH_URL_SETTING, BASE_URL) + "?" + params;
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            LogUtils.e("Live", "Trans", "WebSocket", "老师websocket url创建异常:" + e.getLocalizedMessage());
            return;
        }
        DraftWithOrigin draft = new DraftWithOrigin(ORIGIN);
        // New latches for each connection, and this class never awaits them.
        CountDownLatch handshakeSuccess = new CountDownLatch(1);
        CountDownLatch connectClose = new CountDownLatch(1);
        mClient = new MyWebSocketClient(uri, draft, handshakeSuccess, connectClose, mWebSocketCallBack);
        try {
            // A TLS socket is set before connect() for a wss URL; a ws URL from the setting
            // connects plain. If creating it fails, no connection is attempted.
            if ("wss".equals(uri.getScheme())) {
                mClient.setSocket(SSLSocketFactory.getDefault().createSocket());
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("Live", "Trans", "WebSocket", "老师websocket socket创建异常:" + e.getLocalizedMessage());
            return;
        }
        // The connect call does not block on the handshake, and the callback's started() reports
        // readiness later.
        mClient.connect();
        // the full url carries the auth token, so only the base url is logged
        LogUtils.i("Live", "Trans", "WebSocket", "老师websocket开始连接:" + BASE_URL);
    }

    /**
     * Audio sent before startCollect, or once the socket is closing or closed, is dropped without
     * error.
     */
    public void send(byte[] buffer){
        if (mClient == null) {
            return;
        }
        if (mClient.isClosed()) {
            return;
        }
        if (mClient.isClosing()) {
            return;
        }
        mClient.send(buffer);
    }

    public void close(){
        // With no client yet, this does nothing.
        if (mClient != null) {
            mClient.close();
        }
    }
}
