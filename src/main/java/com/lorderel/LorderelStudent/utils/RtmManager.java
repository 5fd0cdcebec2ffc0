/*
 * Wraps an Agora RTM client for one live session, built from a Context and a LiveInfo.
 * initAndLogin must run first: it creates mRtmClient with the session's app id and a listener,
 * then calls login with the session token and student id. The login callback sets loginStatus,
 * which gates sendPeerMessage, and logout logs out and releases the client. login, sendPeerMessage
 * and logout all dereference mRtmClient, so calling them before initAndLogin fails. The listener
 * logs connection state changes and has empty bodies for the image, file, progress, presence and
 * token callbacks.
 */
package com.lorderel.LorderelStudent.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lorderel.LorderelStudent.entity.LiveInfo;
import com.lorderel.LorderelStudent.utils.log.LogUtils;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.Map;

/**
 * RTM 通信
 */
public class RtmManager {

    private static final String TAG = "RtmManager";
    private RtmClient mRtmClient;
    /**
     * Set only from the login callbacks and false until a login succeeds.
     */
    private boolean loginStatus;
    private Context mContext;
    private LiveInfo mLiveInfo;

    public RtmManager(Context mContext, LiveInfo mLiveInfo) {
        this.mContext = mContext;
        this.mLiveInfo = mLiveInfo;
    }

    /**
     * 初始化并登录
     */
    public void initAndLogin() {
        try {
            // 1.创建 sdk 实例
            mRtmClient = RtmClient.createInstance(mContext, mLiveInfo.getAgoraAppId(), new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(final int state, int reason) {
                    // 1 未连接, 2 正在登录, 3 已登录, 4 正在重连, 5 停止登录
                    switch (state) {
                        case 1:
                            LogUtils.e("Live", "Trans", "Rtm", "SDK 未连接到 Agora RTM 系统：" + state + " reason: " + reason);
                            break;
                        case 2:
                            LogUtils.i("Live", "Trans", "Rtm", "SDK 正在登录 Agora RTM 系统：" + state + " reason: " + reason);
                            break;
                        case 3:
                            LogUtils.i("Live", "Trans", "Rtm", "SDK 已登录 Agora RTM 系统：" + state + " reason: " + reason);
                            break;
                        case 4:
                            LogUtils.e("Live", "Trans", "Rtm", "SDK 正在尝试自动重连 Agora RTM 系统：" + state + " reason: " + reason);
                            break;
                        case 5:
                            LogUtils.i("Live", "Trans", "Rtm", "SDK 停止登录 Agora RTM 系统：" + state + " reason: " + reason);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onMessageReceived(RtmMessage rtmMessage, String s) {
                    String content = rtmMessage.getText();
                }

                @Override
                public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {

                }

                @Override
                public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

                }

                @Override
                public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

                }

                @Override
                public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

                }

                @Override
                public void onTokenExpired() {

                }
            });

        } catch (Exception e) {
            Log.d(TAG, "RTM SDK init fatal error!");
            LogUtils.e("Live", "Trans", "Rtm", "RTM SDK init fatal error!" + e.getLocalizedMessage());
            throw new RuntimeException("You need to check the RTM init process.");
        }

        // Runs only after the client was created, since the exception branch above throws.
        login();
    }

    /**
     * 向指定用户发送点对点消息
     */
    public void sendPeerMessage(final int type, String toPeerId, String content) {
        // Messages sent before a successful login are dropped without any callback or return
        // value.
        if (!loginStatus) {
            // 说明没有登录成功，不进行处理。
            return;
        }
        RtmMessage message = mRtmClient.createMessage();
        // Sends a JSON object with "content" and "type" keys as the message text, so the receiving
        // peer must parse that shape.
        JSONObject json = new JSONObject();
        json.put("content", content);
        json.put("type", type);

        message.setText(json.toString());
        SendMessageOptions option = new SendMessageOptions();
        // Offline messaging is disabled, so the message is not kept for a peer who is not online.
        option.enableOfflineMessaging = false;
        // The outcome is only logged; the caller gets no notice of success or failure.
        mRtmClient.sendMessageToPeer(toPeerId, message, option, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "sendPeerMessage success!");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.e("Live", "Trans", "Rtm", "sendPeerMessage failure!" + errorInfo.getErrorCode() + errorInfo.getErrorDescription());
            }
        });
    }

    /**
     * 执行登录操作
     */
    public void login() {
        // Uses the session's RTM token and the student id as the user id. It can be called again
        // after a failed login to retry, and each result overwrites loginStatus.
        mRtmClient.login(mLiveInfo.getRtmToken(), mLiveInfo.getStudentId(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                loginStatus = true;
                Log.d(TAG, "rtm login success!");
                LogUtils.i("Live", "Trans", "Rtm", "login success");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                loginStatus = false;
                Log.d(TAG, "rtm login failure!" + errorInfo.getErrorCode() + errorInfo.getErrorDescription());
                LogUtils.e("Live", "Trans", "Rtm", "login failure!" + errorInfo.getErrorCode() + errorInfo.getErrorDescription());
            }
        });
    }

    /**
     * 登出并释放资源
     */
    public void logout() {
        // Logs out without a callback and then releases the client, so mRtmClient must not be used
        // again unless initAndLogin creates a new one.
        mRtmClient.logout(null);
        mRtmClient.release();
    }
}
