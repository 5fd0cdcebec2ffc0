/*
 * Runs LiveActivity under Robolectric against the backend server from AppTestCase and local speech
 * and translation servers, whose URLs go into system properties before each test. enter signs a
 * person in through AppService, fetches the LiveInfo of a lesson and builds the activity with it.
 * The tests then drive the test hooks of RtcEngine, RtmClient and Room and check views, speech
 * sockets, sent RTM messages, toasts and uploaded logs. Callbacks reach the UI through the main
 * looper, so steps idle it or waitUntil before asserting. Teardown destroys the activity if a test
 * left it alive, then resets the engine, the EventBus registration and both servers.
 */
package com.lorderel.LorderelStudent.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.domain.ViewMode;
import com.lorderel.LorderelStudent.AppService;
import com.lorderel.LorderelStudent.AppTestCase;
import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.LiveInfo;
import com.lorderel.LorderelStudent.entity.PersonInfo;
import com.lorderel.LorderelStudent.entity.eventbus.LiveFinishAction;
import com.lorderel.LorderelStudent.entity.eventbus.StartWebSocketAction;
import com.lorderel.LorderelStudent.entity.eventbus.VoiceFrameAction;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.network.HttpClientUtils;
import com.lorderel.LorderelStudent.network.RetrofitUtils;
import com.lorderel.LorderelStudent.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import backend.BackendServer;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmClient;
import speech.SpeechServer;
import speech.TranslateServer;

/**
 * The live class entered with the LiveInfo of /lesson/getLiveToken, on the SDK stand-ins, the backend
 * and the speech recognition and translation stand-ins.
 */
public class LiveActivityTest extends AppTestCase {

    /**
     * The remote uid fed to the RtcEngine hooks; assertRtm expects the same number as the string
     * peer id "20001".
     */
    private static final int TEACHER_UID = 20001;

    private SpeechServer speech;
    private TranslateServer translate;
    private ActivityController<LiveActivity> controller;
    private LiveActivity activity;
    /**
     * Counts LiveFinishAction events, which arrive only in a test that registers this instance on
     * EventBus.
     */
    private final AtomicInteger finishEvents = new AtomicInteger();

    @Before
    public void startSpeechServices() {
        // A new speech server for each test, so connection lists and audio byte counts start
        // empty.
        speech = SpeechServer.open();
        // the translation app the backend hands out in LiveInfo (data.json "live")
        translate = TranslateServer.start("lorderel-trans", "lorderel-trans-key", "lorderel-trans-secret");
        // Set before any test builds the activity, so the app reaches this test's servers through
        // these settings.
        System.setProperty(Constants.SPEECH_URL_SETTING, speech.getUrl());
        System.setProperty(Constants.TRANSLATE_URL_SETTING, translate.getUrl());
        // Clears the record of sent RTM messages so the counts in the subtitle test start at zero.
        RtmClient.testClearSentMessages();
    }

    @After
    public void stopSpeechServices() {
        // Tests that leave through leaveBy have already destroyed the activity; only the others
        // are torn down here.
        if (activity != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // The engine is reset through a static call, so state does not carry into the next test.
        RtcEngine.destroy();
        // Only the class-end test registers; unregistering keeps this finished instance from
        // receiving later events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        speech.shutdown();
        translate.stop();
        // both settings stay on the stopped servers' ports: a call still in flight fails there
    }

    @Subscribe
    public void onAction(LiveFinishAction action) {
        finishEvents.incrementAndGet();
    }

    @Test
    public void enterPortraitAndLeaveByExitButtonTearsDown() {
        enter("30001");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The portrait lesson stacks the first child of the root layout vertically.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) this.<ViewGroup>view(R.id.activity_live).getChildAt(0)).getOrientation());
        // Audio must already flow to the "cn" stream, so the later empty connection list shows
        // that leaving closed the socket.
        waitUntil(() -> speech.testAudioBytes("cn") > 0);

        leaveBy(() -> view(R.id.live_white_exit_bt).performClick());
        waitUntil(() -> speech.getConnections().isEmpty());
        // Leaving also drops every VoiceFrameAction subscriber.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(VoiceFrameAction.class));
        String time = this.<TextView>view(R.id.live_time_tv).getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds of looper time leave the clock text unchanged, so leaving stopped the
        // clock.
        assertEquals(time, this.<TextView>view(R.id.live_time_tv).getText().toString());
    }

    @Test
    public void leaveDialogAsksFirstAndOnlyConfirmLeaves() {
        enter("30002");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Lesson 30002 runs in landscape, with the first child laid out horizontally and a
        // translucent status bar.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) this.<ViewGroup>view(R.id.activity_live).getChildAt(0)).getOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        // no translation for this lesson: no speech socket after the join
        RtcEngine.testFlush();
        idle();
        // Even after the engine callbacks are flushed and idled, this lesson opens no speech
        // socket.
        assertTrue(speech.getConnections().isEmpty());

        activity.onBackPressed();
        AlertDialog dialog = leaveDialog();
        // The back key on the leave dialog does not dismiss it; only a button closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog and keeps the class running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second back press shows the dialog again, and this time its positive button ends the
        // class.
        leaveBy(activity::onBackPressed);
    }

    @Test
    public void callShowsBothSidesAndItsControlsWork() {
        enter("30001");
        RtcEngine.testFlush();
        idle();
        ViewGroup local = view(R.id.live_local_video_layout);
        ViewGroup remote = view(R.id.live_remote_layout);
        // Once the engine is flushed and the looper idled, the local layout's first child is a
        // SurfaceView.
        assertTrue(local.getChildAt(0) instanceof SurfaceView);

        RtcEngine.testRemoteUserJoined(TEACHER_UID);
        idle();
        // The teacher's view is added last in the remote layout, tagged with the teacher's uid,
        // and the remote tools appear.
        assertEquals(TEACHER_UID, remote.getChildAt(remote.getChildCount() - 1).getTag());
        assertEquals(View.VISIBLE, view(R.id.live_remote_tools_ll).getVisibility());

        // These three clicks mute local video, mute local audio and switch away from the front
        // camera.
        view(R.id.live_local_tools_camera_switch).performClick();
        view(R.id.live_local_tools_mute).performClick();
        view(R.id.live_local_tools_camera_change).performClick();
        assertTrue(RtcEngine.testIsLocalVideoMuted());
        assertTrue(RtcEngine.testIsLocalAudioMuted());
        assertFalse(RtcEngine.testIsFrontCamera());
        // The mirror button toggles the teacher's mirror mode: enabled on the first click,
        // disabled on the second.
        view(R.id.live_remote_tools_mirror_iv).performClick();
        assertEquals(io.agora.rtc.Constants.VIDEO_MIRROR_MODE_ENABLED, RtcEngine.testRemoteMirrorMode(TEACHER_UID));
        view(R.id.live_remote_tools_mirror_iv).performClick();
        assertEquals(io.agora.rtc.Constants.VIDEO_MIRROR_MODE_DISABLED, RtcEngine.testRemoteMirrorMode(TEACHER_UID));

        // each tile grows to full screen and back; the other one hides meanwhile
        int smallWidth = view(R.id.live_local_root_layout).getLayoutParams().width;
        for (int[] tile : new int[][]{{R.id.live_local_root_layout, R.id.live_remote_root_view, R.id.live_local_tools_ll},
                {R.id.live_remote_root_view, R.id.live_local_root_layout, R.id.live_remote_tools_ll}}) {
            view(tile[0]).performClick();
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view(tile[0]).getLayoutParams().width);
            assertEquals(View.GONE, view(tile[1]).getVisibility());
            assertEquals(View.GONE, view(tile[2]).getVisibility());
            assertEquals(View.VISIBLE, view(R.id.live_video_time_tv).getVisibility());
            view(tile[0]).performClick();
            assertEquals(smallWidth, view(tile[0]).getLayoutParams().width);
            assertEquals(View.VISIBLE, view(tile[1]).getVisibility());
            assertEquals(View.VISIBLE, view(tile[2]).getVisibility());
            assertEquals(View.GONE, view(R.id.live_video_time_tv).getVisibility());
        }

        // The first reports set the bad icon on both indicators; after the second network type and
        // a new report for uid 0, the top indicator shows the nice icon.
        RtcEngine.testNetworkTypeChanged(2);
        RtcEngine.testNetworkQuality(0, 1, 4);
        RtcEngine.testNetworkQuality(TEACHER_UID, 6, 6);
        idle();
        assertEquals(R.drawable.wifi_quality_bad, drawableId(view(R.id.live_net_quality_iv)));
        assertEquals(R.drawable.wifi_quality_bad, drawableId(view(R.id.live_video_net_quality_iv)));
        RtcEngine.testNetworkTypeChanged(5);
        RtcEngine.testNetworkQuality(0, 1, 1);
        idle();
        assertEquals(R.drawable.net_quality_nice, drawableId(view(R.id.live_net_quality_iv)));

        // The audio-only fallback and engine error 110 each show a toast, checked right after
        // idling.
        RtcEngine.testLocalPublishFallbackToAudioOnly(true);
        idle();
        assertEquals("由于网络环境不理想，本地发布的媒体流已回退为音频流", ShadowToast.getTextOfLatestToast());
        RtcEngine.testError(110);
        idle();
        assertEquals("播放器错误:110", ShadowToast.getTextOfLatestToast());

        // Muted teacher video removes every remote SurfaceView, hides the remote tools and shows
        // the white background with the remote icon.
        RtcEngine.testRemoteUserMuteVideo(TEACHER_UID, true);
        idle();
        assertRemoteGone(remote, R.color.white, R.drawable.live_remote_icon);
        RtcEngine.testRemoteUserMuteVideo(TEACHER_UID, false);
        RtcEngine.testFlush();
        idle();
        // Unmuting and flushing put the tagged teacher view back as the last child.
        assertEquals(TEACHER_UID, remote.getChildAt(remote.getChildCount() - 1).getTag());
        // Going offline clears the remote side again, this time with the local background color
        // and the logo icon.
        RtcEngine.testRemoteUserOffline(TEACHER_UID, 1);
        idle();
        assertRemoteGone(remote, R.color.localBackground, R.drawable.live_logo_icon);
    }

    @Test
    public void whiteboardToolsPagesDrawerAndFollowerMode() {
        enter("30001");
        // The whiteboard's join is awaited through the pages button becoming visible, after which
        // the connected toast is shown and the spinner hidden.
        waitUntil(() -> view(R.id.live_white_pages_bt).getVisibility() == View.VISIBLE);
        assertEquals("白板连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, view(R.id.live_white_loading_pb).getVisibility());
        // The Room the activity joined; its state changes drive the highlighted tool icons.
        Room room = Room.testCurrent();
        // the room's tool is highlighted; a click asks the room, whose state moves the highlight
        assertEquals(R.drawable.live_pencil_icon_h, drawableId(view(R.id.btnPencil)));
        view(R.id.btnEraser).performClick();
        idle();
        assertEquals("eraser", room.getMemberState().getCurrentApplianceName());
        assertEquals(R.drawable.live_remove_icon_h, drawableId(view(R.id.btnEraser)));
        assertEquals(R.drawable.live_pencil_icon_n, drawableId(view(R.id.btnPencil)));

        // With three scenes, three next clicks from index 0 stop at index 2, so next does nothing
        // on the last page; last then goes back to 1.
        room.testPutScenes("p1", "p2", "p3");
        idle();
        for (int i = 0; i < 3; i++) {
            view(R.id.live_white_next_page_bt).performClick();
            idle();
        }
        assertEquals(2, room.getSceneState().getIndex());
        view(R.id.live_white_last_page_bt).performClick();
        idle();
        assertEquals(1, room.getSceneState().getIndex());

        // The pages button opens the drawer on the right.
        view(R.id.live_white_pages_bt).performClick();
        // the drawer slides on draw, which Robolectric does not do by itself
        View decor = activity.getWindow().getDecorView();
        // 40 frames of 16 ms give about 640 ms of looper time, each followed by a full draw of the
        // window so the drawer can move.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertTrue(this.<DrawerLayout>view(R.id.live_white_root_view).isDrawerOpen(Gravity.RIGHT));
        RecyclerView slides = view(R.id.live_white_list_view);
        assertEquals(3, slides.getAdapter().getItemCount());
        // Child 1 is the current scene (index 1): its 1-based page number, two spaces and the
        // scene name, in the accent color.
        TextView current = (TextView) slides.getChildAt(1);
        assertEquals("第2页  p2", current.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colorAccent), current.getCurrentTextColor());
        // Clicking the first slide moves the room to scene 0.
        slides.getChildAt(0).performClick();
        idle();
        assertEquals(0, room.getSceneState().getIndex());

        // The show button toggles the tool row between INVISIBLE and VISIBLE and swaps its own
        // icon each time.
        view(R.id.live_white_tools_show_iv).performClick();
        assertEquals(View.INVISIBLE, view(R.id.live_white_tools_ll).getVisibility());
        assertEquals(R.drawable.live_white_tools_show_icon, drawableId(view(R.id.live_white_tools_show_iv)));
        view(R.id.live_white_tools_show_iv).performClick();
        assertEquals(View.VISIBLE, view(R.id.live_white_tools_ll).getVisibility());
        assertEquals(R.drawable.live_white_tools_hide_icon, drawableId(view(R.id.live_white_tools_show_iv)));

        // Follower mode disables room operations and hides the tools and page controls with a
        // toast; Freedom turns them back on.
        room.testSetViewMode(ViewMode.Follower);
        idle();
        assertEquals("老师已开启演讲模式，画板功能暂时被禁用", ShadowToast.getTextOfLatestToast());
        assertTrue(room.testIsOperationsDisabled());
        for (int id : new int[]{R.id.live_white_tools_rl, R.id.live_white_last_page_bt, R.id.live_white_next_page_bt, R.id.live_white_pages_bt}) {
            assertEquals(View.INVISIBLE, view(id).getVisibility());
        }
        room.testSetViewMode(ViewMode.Freedom);
        idle();
        assertFalse(room.testIsOperationsDisabled());
        assertEquals(View.VISIBLE, view(R.id.live_white_tools_rl).getVisibility());
    }

    @Test
    public void subtitlesShowSpeechAndTranslationsGoOverRtm() {
        enter("30001");
        TextView content = view(R.id.content_tv);
        // The student's audio must be flowing before the speech server can return text for the
        // "cn" stream.
        waitUntil(() -> speech.testAudioBytes("cn") > 0);
        RtmClient.testFlush();

        // the student speaks: plain subtitle, the English goes to the teacher
        assertEquals(1, speech.testSay("cn", "你好老师"));
        waitUntil(() -> RtmClient.testSentMessages().size() == 1);
        assertRtm(RtmClient.testSentMessages().get(0), "Hello teacher", 1);
        waitUntil(() -> "你好老师".equals(content.getText().toString()));

        // a text the service cannot translate is still shown, and nothing is sent
        waitUntil(() -> speech.testSay("cn", "随便说说") == 1);
        waitUntil(() -> "你好老师随便说说".equals(content.getText().toString()));

        // the teacher speaks once the remote side is there: transcript to the teacher, Chinese in green
        RtcEngine.testRemoteUserJoined(TEACHER_UID);
        waitUntil(() -> speech.testAudioBytes("en") > 0);
        assertEquals(1, speech.testSay("en", "Good morning"));
        waitUntil(() -> content.getText().toString().endsWith("早上好"));
        RtmClient.testFlush();
        List<RtmClient.SentMessage> sent = RtmClient.testSentMessages();
        assertEquals(2, sent.size());
        assertRtm(sent.get(1), "Good morning", 2);
        assertEquals("你好老师随便说说早上好", content.getText().toString());
        // Exactly one green span, starting at the 8-character length of the earlier student text,
        // so only the teacher's translation is colored.
        ForegroundColorSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(activity.getResources().getColor(R.color.green_trans), spans[0].getForegroundColor());
        assertEquals("你好老师随便说说".length(), ((Spanned) content.getText()).getSpanStart(spans[0]));
    }

    @Test
    public void aSecondStudentStartReplacesTheStudentSocket() {
        enter("30001");
        waitUntil(() -> speech.testAudioBytes("cn") > 0);
        // A copy, so that sockets opened later are not counted in the first set.
        List<WebSocket> first = new ArrayList<>(speech.getConnections());
        assertEquals(1, first.size());
        // A second student start event must open a new socket, close the first one and keep audio
        // flowing.
        EventBus.getDefault().post(new StartWebSocketAction(StartWebSocketAction.WEB_SOCKET_TYPE_STUDENT));
        waitUntil(() -> speech.getConnections().stream().anyMatch(c -> c.isOpen() && !first.contains(c)));
        waitUntil(() -> !first.get(0).isOpen() && speech.testAudioBytes("cn") > 0);
    }

    @Test
    public void clockShowsTheLessonTimeFromTheServer() {
        enter("30001");
        TextView time = view(R.id.live_time_tv);
        // the module asks for the time twice at the start: both answers are in before the clock is read
        waitUntil(() -> !"00:00:00".equals(time.getText().toString())
                && HttpClientUtils.getInstance().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // started 20 minutes ago
        int before = seconds(time);
        // The lesson started 20 minutes ago, so the clock must read between 1190 and 1259 seconds.
        assertTrue(String.valueOf(before), before >= 19 * 60 + 50 && before < 21 * 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds of looper time advance the clock by 10, within one second.
        assertTrue(Math.abs(seconds(time) - before - 10) <= 1);
        // The video clock shows the same text, and outside the last minutes the text is not in the
        // accent color.
        assertEquals(time.getText().toString(), this.<TextView>view(R.id.live_video_time_tv).getText().toString());
        assertNotEquals(activity.getResources().getColor(R.color.colorAccent), time.getCurrentTextColor());
    }

    @Test
    public void clockTurnsAccentInTheLastMinutesAndEndsTheClass() throws Exception {
        // The backend is restarted with lesson 30001 begun 57 minutes ago, so the clock is in the
        // accent color from the start.
        restartServerWithLesson30001StartedMinutesAgo(57);
        // Registered before enter so that the end event posted during the class is counted.
        EventBus.getDefault().register(this);
        enter("30001");
        TextView time = view(R.id.live_time_tv);
        waitUntil(() -> !"00:00:00".equals(time.getText().toString()));
        int accent = activity.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, time.getCurrentTextColor());
        assertEquals(accent, this.<TextView>view(R.id.live_video_time_tv).getCurrentTextColor());
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3).plusSeconds(10));
        // After 3 min 10 s more of looper time, the activity finishes, posts LiveFinishAction and
        // shows the 课程结束 toast.
        assertTrue(activity.isFinishing());
        assertTrue(finishEvents.get() > 0);
        assertTrue(ShadowToast.showedToast("课程结束"));
    }

    @Test
    public void leavingSendsTheRtcLogFile() {
        // The engine's log file in the app's external files directory; once it has been sent it
        // must be deleted.
        File log = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "agorasdk.log");
        enter("30002");
        // An engine error, so that an onError line appears in the uploaded log.
        RtcEngine.testError(110);
        leaveBy(() -> view(R.id.live_white_exit_bt).performClick());
        // Leaving uploads exactly one log, naming the lesson and user 10001.
        waitUntil(() -> server.getAppLogs().size() == 1);
        JSONObject sent = server.getAppLogs().get(0);
        assertEquals("30002", sent.getString("lessonId"));
        assertEquals("10001", sent.getString("userId"));
        // the engine's lines, each after its time stamp ("2026-01-02 03:04:05.678 ")
        assertEquals(List.of("engine created, app id lorderel-rtc", "joinChannel lesson-30002, uid 10001",
                        "onError 110", "leaveChannel lesson-30002"),
                sent.getString("text").lines().map(line -> line.substring(24)).collect(Collectors.toList()));
        waitUntil(() -> !log.exists());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Signs 李明 in, asks /lesson/getLiveToken for the lesson as the carousel does and starts the class.
     */
    private void enter(String lessonId) {
        // The backend issues a code for the number, and server.getLastCode reads it back for the
        // login.
        request(l -> new AppService<String>().getCodeRequest("13800000001", "", "", l, String.class));
        PersonInfo person = (PersonInfo) request(l -> new AppService<PersonInfo>().loginRequest("13800000001",
                server.getLastCode("13800000001"), l, PersonInfo.class)).getData();
        // The logged-in person is stored before the activity is built.
        SPUtils.savePersonInfo(person.toString());
        LiveInfo info = (LiveInfo) request(l -> new AppService<LiveInfo>().getLiveInfo(lessonId, l, LiveInfo.class)).getData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("liveInfo", info);
        // setup takes the activity through create, start and resume; the idle runs what those
        // posted.
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Blocks until the success callback fills the reference, through waitUntil; an error callback
     * throws AssertionError with the message.
     */
    private BaseEntity request(Consumer<HttpRequestListener> call) {
        AtomicReference<BaseEntity> reply = new AtomicReference<>();
        call.accept(new HttpRequestListener() {
            @Override
            public void onHttpSuccessResponse(BaseEntity entity) {
                reply.set(entity);
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String message) {
                throw new AssertionError(message);
            }
        });
        waitUntil(() -> reply.get() != null);
        return reply.get();
    }

    private AlertDialog leaveDialog() {
        // The dialog is shown through the looper, so idle before reading the latest dialog; its
        // message must be the live_edit_hint string.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.live_edit_hint),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private void leaveBy(Runnable ask) {
        ask.run();
        // Confirms with the positive button, expects the activity to finish and destroys it
        // through the controller, so teardown skips it.
        leaveDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    private void restartServerWithLesson30001StartedMinutesAgo(int minutes) throws Exception {
        // OrderedField keeps the key order of the backend data when it is written back.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")),
                StandardCharsets.UTF_8), Feature.OrderedField);
        for (Object lesson : data.getJSONArray("lessons")) {
            if ("30001".equals(((JSONObject) lesson).getString("id"))) {
                ((JSONObject) lesson).put("startOffsetMinutes", -minutes);
            }
        }
        File file = File.createTempFile("live-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The running server is stopped first; backend.data points the new server at the temporary
        // file and is cleared in finally, so later starts use the default data even if this start
        // throws.
        server.stop();
        System.setProperty("backend.data", file.getPath());
        try {
            server = BackendServer.start();
        } finally {
            System.clearProperty("backend.data");
        }
        // The new server's URLs replace both settings before RetrofitUtils.clear, so later
        // requests reach the restarted server.
        System.setProperty(Constants.BASE_URL_SETTING, server.getBaseUrl());
        System.setProperty(Constants.NEW_BASE_URL_SETTING, server.getNewBaseUrl());
        RetrofitUtils.clear();
    }

    private void assertRemoteGone(ViewGroup remote, int color, int icon) {
        for (int i = 0; i < remote.getChildCount(); i++) {
            // No child of the remote layout may still be a SurfaceView.
            assertFalse(remote.getChildAt(i) instanceof SurfaceView);
        }
        assertEquals(View.GONE, view(R.id.live_remote_tools_ll).getVisibility());
        // The remote background must be a ColorDrawable of the given color, with the given icon
        // shown.
        assertEquals(activity.getResources().getColor(color), ((ColorDrawable) remote.getBackground()).getColor());
        assertEquals(icon, drawableId(view(R.id.live_remote_icon_iv)));
    }

    private static void assertRtm(RtmClient.SentMessage message, String content, int type) {
        // The message goes to the teacher's peer id from user 10001, and its text is JSON with
        // content and type.
        assertEquals("20001", message.peerId);
        assertEquals("10001", message.fromUserId);
        JSONObject text = JSON.parseObject(message.text);
        assertEquals(content, text.getString("content"));
        assertEquals(type, text.getIntValue("type"));
    }

    private static int seconds(TextView time) {
        String[] hms = time.getText().toString().split(":");
        // Parses H:M:S, e.g. "00:20:05" gives 0*3600 + 20*60 + 5 = 1205.
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    private static int drawableId(ImageView view) {
        // Compares drawables by the resource id the shadow recorded when the drawable was created.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private <T extends View> T view(int id) {
        // Unchecked generic cast: a view of the wrong type fails with ClassCastException where the
        // result is used.
        return activity.findViewById(id);
    }

    private static void idle() {
        // Runs the tasks due now on the main looper without advancing its clock; delayed work
        // needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
