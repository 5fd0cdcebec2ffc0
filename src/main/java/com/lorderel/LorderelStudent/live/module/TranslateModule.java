/*
 * Runs live speech translation between student and teacher and shows a transcript in one text
 * view. After init registers the module on EventBus, a StartWebSocketAction sets up the RTM and
 * translation managers once, unless translation is off. It then opens the student socket with the
 * LiveInfo token, or fetches a token over HTTP and opens the teacher socket. VoiceFrameAction
 * bytes are streamed into the matching socket. Final student text is shown and translated
 * Chinese-to-English for the teacher over RTM, while final teacher text is forwarded over RTM and
 * translated English-to-Chinese for green display.
 */
package com.lorderel.LorderelStudent.live.module;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.base.BaseModule;
import com.lorderel.LorderelStudent.entity.LiveInfo;
import com.lorderel.LorderelStudent.entity.TranslateInfo;
import com.lorderel.LorderelStudent.entity.eventbus.StartWebSocketAction;
import com.lorderel.LorderelStudent.entity.eventbus.VoiceFrameAction;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.utils.ResourcesUtils;
import com.lorderel.LorderelStudent.utils.RtmManager;
import com.lorderel.LorderelStudent.utils.StringUtils;
import com.lorderel.LorderelStudent.utils.TransManager;
import com.lorderel.LorderelStudent.utils.websocket.StudentWebSocketManager;
import com.lorderel.LorderelStudent.utils.websocket.TeacherWebSocketManager;
import com.lorderel.LorderelStudent.utils.websocket.WebSocketCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TranslateModule extends BaseModule {
    private final TextView contentTv;

    public TranslateModule(Activity context, ViewGroup rootView, LiveInfo liveInfo) {
        super(context, rootView, liveInfo);
        // The transcript view is looked up once, so it exists before any event can call
        // showContent.
        contentTv = rootView.findViewById(R.id.content_tv);
    }

    @Override
    public void init() {
        super.init();

        // Registering is what lets both @Subscribe onAction methods receive events; destroy undoes
        // it.
        EventBus.getDefault().register(this);
    }

    private final Handler mHandler = new Handler();

    /**
     * A null value also marks that translation has not been set up yet; the StartWebSocketAction
     * handler creates it only then.
     */
    private RtmManager mRtmManager;

    private TransManager mTransManager;

    private StudentWebSocketManager mStudentSocketManager;
    private TeacherWebSocketManager mTeacherSocketManager;

    private void initRtmAndLogin() {
        // Translated results are routed by direction: Chinese-to-English results go to the teacher
        // as peer message kind 1, and any other direction is shown locally in green. Empty results
        // are logged and dropped.
        mTransManager = new TransManager(mLiveInfo, new TransManager.TransInterface() {
            @Override
            public void onTransSucceed(int type, String content) {
                if (TextUtils.isEmpty(content)) {
                    e("Trans", "Trans", "翻译结果为空：" + type + " " + content);
                    return;
                }
                if (type == TransManager.TRANS_TYPE_CHINESE_TO_ENGLISH) {
                    mRtmManager.sendPeerMessage(1, mLiveInfo.getTeacherId(), content);

                } else {
                    // showContent touches a view, so it is posted to the UI thread.
                    mContext.runOnUiThread(() -> showContent(2, content));
                }

            }
        });
        mRtmManager = new RtmManager(mContext, mLiveInfo);
        mRtmManager.initAndLogin();
    }

    private void startStudentWebSocket() {
        // Closes any earlier student socket first, so repeated start events never leave two open.
        closeStudentWebSocket();

        // The student socket authenticates with the voice token carried in LiveInfo.
        mStudentSocketManager = new StudentWebSocketManager(mLiveInfo.getiFlyTekVoiceToken(), new WebSocketCallBack() {
            @Override
            public void started() {
                i("Trans", "WebSocket", "学生webSocket连接成功");
            }

            @Override
            public void result(TranslateInfo translateInfo) {
                String content = translateInfo.getContent();
                if (TextUtils.isEmpty(content)) return;
                // Only final, non-empty recognition passes, so each sentence is shown and
                // translated once rather than once per partial result.
                if (!translateInfo.isFinally()) return;

                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 设置到本地翻译布局
                        showContent(1, content);
                    }
                });

                // The Chinese-to-English result comes back through onTransSucceed and is sent to
                // the teacher.
                mTransManager.requestTransContent(TransManager.TRANS_TYPE_CHINESE_TO_ENGLISH, content);
            }

            @Override
            public void error(String errorMsg) {
                e("Trans", "WebSocket", "学生webSocket error:" + errorMsg);
            }

            @Override
            public void close(int code, String reason, boolean remote) {
                mHandler.removeMessages(0);
                i("Trans", "WebSocket", "学生webSocket close: code=" + code + " reason = " + reason + "remote=" + remote);
            }
        });
        // A failed start is logged and swallowed; the manager stays assigned, so later frames are
        // still handed to it.
        try {
            mStudentSocketManager.startCollect();
        } catch (Exception e) {
            e("Trans", "WebSocket", "学生webSocket exception：" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void closeStudentWebSocket() {
        // The field is not cleared after close, so VoiceFrameAction still forwards to this manager
        // until a new one replaces it.
        if (mStudentSocketManager != null) {
            mStudentSocketManager.close();
        }
    }

    private void startTeacherWebSocket(String token) {
        // The token comes from the HTTP response in getTeacherWebSocketToken.
        closeTeacherWebSocket();

        mTeacherSocketManager = new TeacherWebSocketManager(token, new WebSocketCallBack() {
            @Override
            public void started() {
                i("Trans", "WebSocket", "老师webSocket连接成功");
            }

            @Override
            public void result(TranslateInfo translateInfo) {
                String content = translateInfo.getContent();
                if (TextUtils.isEmpty(content)) return;
                if (!translateInfo.isFinally()) return;

                // The teacher's original text goes out as peer message kind 2, then is translated
                // English-to-Chinese; that result is shown in green through onTransSucceed.
                mRtmManager.sendPeerMessage(2, mLiveInfo.getTeacherId(), content);

                mTransManager.requestTransContent(TransManager.TRANS_TYPE_ENGLISH_TO_CHINESE, content);
            }

            @Override
            public void error(String errorMsg) {
                e("Trans", "WebSocket", "老师webSocket error:" + errorMsg);
            }

            @Override
            public void close(int code, String reason, boolean remote) {
                mHandler.removeMessages(0);
                i("Trans", "WebSocket", "老师webSocket close: code="+code+" reason = "+reason+ "remote="+remote);

            }
        });
        try {
            mTeacherSocketManager.startCollect();
        } catch (Exception e) {
            e("Trans", "WebSocket", "老师webSocket exception："+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void closeTeacherWebSocket() {
        if (mTeacherSocketManager != null) {
            mTeacherSocketManager.close();
        }
    }

    public void showContent(int type, String content) {
        String textContent = contentTv.getText().toString();
        // Once the text reaches 500 chars, the first 400 are dropped before appending. For
        // example, 520 chars become substring(400), leaving 120 chars.
        if (textContent.length() >= 500) {
            textContent = textContent.substring(400);
            contentTv.setText(textContent);
        }
        // Type 1 is appended plain; any other value is highlighted green over its full length.
        // Pieces are concatenated with no separator.
        if (type == 1) {
            contentTv.append(content);
        } else {
            contentTv.append(StringUtils.highLightSubStr(content, ResourcesUtils.getColor(R.color.green_trans), 0, content.length()));
        }
    }

    @Subscribe
    public void onAction(VoiceFrameAction action) {
        // Frames arriving before the matching socket exists are dropped, and any type other than 1
        // goes to the teacher socket.
        if (action.type == 1) {
            if (mStudentSocketManager != null) mStudentSocketManager.send(action.contentByte);
        } else {
            if (mTeacherSocketManager != null) mTeacherSocketManager.send(action.contentByte);
        }
    }

    @Override
    public void onClick(View view) {
    }

    // 学生类型启动学生 websocket，否则先获取老师 websocket token
    @Subscribe
    public void onAction(StartWebSocketAction action) {
        if (mLiveInfo.getIsTranslate() == 0)// 如果老师没有开启翻译功能
            return;

        // Set up once, so repeated start events reuse the same RTM login and TransManager.
        if (mRtmManager == null) {
            initRtmAndLogin();
        }

        if (action.type == StartWebSocketAction.WEB_SOCKET_TYPE_STUDENT) {
            startStudentWebSocket();
        } else {
            getTeacherWebSocketToken();
        }
    }

    public void getTeacherWebSocketToken() {
        mService.getTeacherWebSocketToken(new HttpRequestListener() {
            @Override
            public void onHttpSuccessResponse(BaseEntity baseEntity) {
                // The response data is expected to be the token string itself.
                String token = (String) baseEntity.getData();

                i("Trans", "WebSocket", "老师webSocket token 获取成功");

                startTeacherWebSocket(token);
            }

            @Override
            public void onHttpErrorResponse(int statusCode, String errorMsg) {
                e("Trans", "WebSocket", "老师webSocket token 获取失败 code：" + statusCode + " msg:" + errorMsg);
            }
        });
    }

    @Override
    public void destroy() {
        // Unregistering first stops new start events from opening sockets during teardown. Logout
        // is skipped when RTM was never set up, for example when translation was off.
        EventBus.getDefault().unregister(this);

        if (mRtmManager != null) {
            mRtmManager.logout();
        }
        closeStudentWebSocket();
        closeTeacherWebSocket();

        super.destroy();
    }
}
