/*
 * A Java-WebSocket client for a streaming speech-recognition session. It parses each text frame as
 * JSON and dispatches on its action field to a WebSocketCallBack. A "started" frame counts down
 * the handshake latch, and closing counts down the close latch. Recognition frames become a
 * TranslateInfo by joining every word in the nested cn.st.rt[].ws[].cw[].w arrays, and type 0
 * marks the text as final.
 */
package com.lorderel.LorderelStudent.utils.websocket;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorderel.LorderelStudent.entity.TranslateInfo;
import com.lorderel.LorderelStudent.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

public class MyWebSocketClient extends WebSocketClient {

    private static final String TAG = "MyWebSocketClient";


    /**
     * Both latches belong to whoever built the client, and this class only counts them down.
     */
    private CountDownLatch handshakeSuccess;
    private CountDownLatch connectClose;
    private WebSocketCallBack mWebSocketCallBack;

    public MyWebSocketClient(URI serverUri,
                               Draft draft,
                               CountDownLatch handshakeSuccess,
                               CountDownLatch connectClose,
                               WebSocketCallBack webSocketCallBack) {
        super(serverUri, draft);
        this.handshakeSuccess = handshakeSuccess;
        this.connectClose = connectClose;
        this.mWebSocketCallBack = webSocketCallBack;
    }

    /**
     * Epoch milliseconds as text, used only as a prefix in log lines.
     */
    public String getCurrentTimeStr() {
        return "" + System.currentTimeMillis();
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        Log.e(TAG, getCurrentTimeStr() + "\t" + "连接建立成功！");
    }


    @Override
    public void onMessage(String s) {
        JSONObject json = JSON.parseObject(s);
        Log.e(TAG, "全量识别结果: "+ s);
        // A null parse result is logged and the frame is dropped with no callback.
        if (json == null) {
            LogUtils.e("Live", "Trans", "WebSocket", "onMessage json解析失败：" + s);
            return;
        }
        String action = json.getString("action");
        // Objects.equals tolerates a missing action, and such a frame falls through to result
        // parsing below.
        if (Objects.equals("started", action)) {
            // 握手成功
            handshakeSuccess.countDown();
            mWebSocketCallBack.started();
        } else if (Objects.equals("error", action)) {
            // 连接发生错误
            Log.e(TAG, "Error: " + s);
            mWebSocketCallBack.error(s);
        } else {
            // 解析结果
            TranslateInfo info = getContent(json);
            // getContent returns null when the frame's structure does not match, so such frames
            // reach the callback as nothing.
            if (info != null) {
                Log.e(TAG, "识别文案结果: " + info.isFinally() + " :" + info.getContent());
                mWebSocketCallBack.result(info);
            }
        }
    }

    @Override
    public void onClose(int i, String s, boolean b) {
        Log.e(TAG, getCurrentTimeStr() + "\t" + "链接关闭"+i+s+b);
        // Counted down before the callback so a thread waiting on the latch is released even if
        // the callback throws.
        connectClose.countDown();
        mWebSocketCallBack.close(i, s, b);
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, getCurrentTimeStr() + "\t" + "连接发生错误：" + e.getMessage() + ", " + new Date());
        e.printStackTrace();
        // e.getMessage() can be null, and it is passed on as is.
        mWebSocketCallBack.error(e.getMessage());
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        try {
            // Binary frames are only logged and are never forwarded to the callback.
            String message = new String(bytes.array(), "UTF-8");
            Log.e(TAG, getCurrentTimeStr() + "\t" + "服务端返回：" + message);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins all recognized words of a result; type 0 marks a final result.
     */
    private TranslateInfo getContent(JSONObject result) {
        try {
            // For
            // {"cn":{"st":{"type":0,"rt":[{"ws":[{"cw":[{"w":"Hel"}]},{"cw":[{"w":"lo"}]}]}]}}}
            // the loops yield "Hello" with the final flag set. A missing key or type throws, and
            // the catch below turns that into null.
            JSONObject st = result.getJSONObject("cn").getJSONObject("st");
            JSONArray rt = st.getJSONArray("rt");
            int type = st.getInteger("type");
            StringBuilder content = new StringBuilder();
            for (int i = 0; i < rt.size(); i++) {
                JSONArray ws = rt.getJSONObject(i).getJSONArray("ws");
                for (int j = 0; j < ws.size(); j++) {
                    JSONArray cw = ws.getJSONObject(j).getJSONArray("cw");
                    for (int k = 0; k < cw.size(); k++) {
                        String word = cw.getJSONObject(k).getString("w");
                        content.append(word);
                    }
                }
            }
            // Only type 0 counts as final, and every other value is treated as interim text.
            return new TranslateInfo(type==0, content.toString());
        } catch (Exception e) {
            LogUtils.e("Live", "Trans", "WebSocket", "result json解析失败：" + result.toString());
            return null;
        }
    }

}
