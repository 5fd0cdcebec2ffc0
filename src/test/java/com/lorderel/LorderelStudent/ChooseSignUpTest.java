/*
 * Runs the subject-choosing flow under Robolectric against the local BackendServer: the subject
 * pager in ChooseFragment, the detail screen with its video and info panel, and the sign-up form
 * with its checks and its submission. JUnit runs the base class's @Before (server start) before
 * this class's signIn, so every login reaches a fresh server. Screens are built only through open,
 * which keeps each controller so that close can tear down whatever a test left alive. Assertions
 * read views, the intents a screen started, toasts, and the sign-ups the server recorded.
 */
package com.lorderel.LorderelStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.lorderel.LorderelStudent.choose.ChooseDetailActivity;
import com.lorderel.LorderelStudent.choose.SignActivity;
import com.lorderel.LorderelStudent.main.ChooseFragment;
import com.lorderel.LorderelStudent.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * ChooseFragment (subject cards), ChooseDetailActivity (video, info cards) and SignActivity (sign-up).
 */
public class ChooseSignUpTest extends AppTestCase {

    /**
     * Each controller that open has set up, in creation order; close walks all of them after every
     * test.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void signIn() {
        // A no-argument overload of the static base helper, so the login it sends is saved before
        // any screen is opened.
        signIn("13800000001", "123456");
    }

    @After
    public void close() {
        for (ActivityController<?> controller : mControllers) {
            // Skips screens that were already destroyed, so no controller is driven through
            // destroy twice.
            if (!controller.get().isDestroyed()) {
                // Each screen was brought up to resumed by setup, so the teardown runs the
                // lifecycle back down in order.
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void subjectCardsWithIndicatorsOpenTheSubject() {
        MainActivity activity = open(MainActivity.class, null);
        ChooseFragment fragment = new ChooseFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewPager pager = fragment.getView().findViewById(R.id.choose_vp);
        ViewGroup bars = fragment.getView().findViewById(R.id.choose_title_ll);
        // Three attached pages appear only once the adapter has data and the pager, sitting on
        // item 1, has attached the neighbours on both sides (one page kept off screen each way).
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 3);
        assertEquals(3, bars.getChildCount());
        // opens on the second card, its bar highlighted
        assertEquals(1, pager.getCurrentItem());
        // The grey and black values are resolved through bar, so they are compared as ARGB ints
        // with the ColorDrawable behind each indicator line.
        assertEquals(bar(R.color.color_808080), color(bars, 0));
        assertEquals(bar(R.color.main_black), color(bars, 1));
        // The page change reaches the indicators without waiting, so the bars can be read on the
        // next line.
        pager.setCurrentItem(2);
        assertEquals(bar(R.color.color_808080), color(bars, 1));
        assertEquals(bar(R.color.main_black), color(bars, 2));

        // Searches by the shown subject name because the test does not fix which page holds which
        // subject. If no page matches, violin stays null and the next line fails with an
        // exception.
        View violin = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ("科目：小提琴".equals(((TextView) page.findViewById(R.id.subject_name_tv)).getText().toString())) {
                violin = page;
            }
        }
        assertEquals("Violin", ((TextView) violin.findViewById(R.id.subject_eng_name_tv)).getText().toString());
        // Tapping the card passes the subject's name and its id (a String, "2") to
        // ChooseDetailActivity.
        violin.findViewById(R.id.subject_click_cv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("小提琴", next.getStringExtra("title"));
        assertEquals("2", next.getStringExtra("subjectId"));
    }

    @Test
    public void subjectDetailPlaysTheVideoAndShowsTheInfoCards() throws IOException {
        ChooseDetailActivity detail = open(ChooseDetailActivity.class, subject());
        VideoView video = detail.findViewById(R.id.choose_detail_vv);
        // The video URI is set only after the detail request answers, so the test polls for it.
        waitUntil(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals(server.getBaseUrl() + "/files/video/intro.mp4", shadowOf(video).getVideoURIString());
        // Fetches the clip from the server for real. In an MP4 file, bytes 4 to 7 carry the "ftyp"
        // box type, so 8 bytes are read and the first four are dropped.
        URLConnection clip = new URL(shadowOf(video).getVideoURIString()).openConnection();
        assertEquals("video/mp4", clip.getContentType());
        try (InputStream in = clip.getInputStream()) {
            assertEquals("ftyp", new String(in.readNBytes(8), StandardCharsets.US_ASCII).substring(4));
        }

        // One panel serves every info card: a card shows it and fills its text view, and
        // choose_detail_view hides it again.
        View panel = detail.findViewById(R.id.choose_detail_dialog_ll);
        detail.findViewById(R.id.choose_detail_teacher_cv).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(detail.getString(R.string.study_teacher_1),
                ((TextView) detail.findViewById(R.id.choose_detail_1_tv)).getText().toString());
        detail.findViewById(R.id.choose_detail_view).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        detail.findViewById(R.id.choose_detail_online_cv).performClick();
        assertEquals(detail.getString(R.string.online_3),
                ((TextView) detail.findViewById(R.id.choose_detail_3_tv)).getText().toString());

        // The sign-up button forwards the same title and subjectId that subject() gave the detail
        // screen.
        detail.findViewById(R.id.choose_detail_bt).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("钢琴", next.getStringExtra("title"));
        assertEquals("1", next.getStringExtra("subjectId"));
    }

    @Test
    public void signUpChecksEachFieldInTurn() {
        // Each assertToast taps submit. The fields are checked in a fixed order, and the first bad
        // field gives the toast.
        SignActivity sign = open(SignActivity.class, subject());
        assertToast(sign, "请输入学生姓名");
        type(sign, R.id.sign_name_et, "小明");
        assertToast(sign, "请输入手机号");
        // Ten digits are refused for length, and eleven are accepted on the next step.
        type(sign, R.id.sign_phone_et, "1390000000");
        assertToast(sign, "请输入11位手机号");
        type(sign, R.id.sign_phone_et, "13900000000");
        assertToast(sign, "请输入年龄");
        // 101 is refused and 100 accepted, so 100 is the highest age that passes.
        type(sign, R.id.sign_age_et, "101");
        assertToast(sign, "请输入正确的年龄");
        type(sign, R.id.sign_age_et, "100");
        assertToast(sign, "请阅读并勾选下方协议");
        // None of the refused submits reached the server.
        assertTrue(server.getSignUps().isEmpty());
    }

    @Test
    public void signUpIsRecordedAndOkClosesBothScreens() {
        // The detail screen is opened first so that the test can check that OK also finishes it.
        ChooseDetailActivity detail = open(ChooseDetailActivity.class, subject());
        SignActivity sign = open(SignActivity.class, subject());
        // The name is padded with spaces, and the server receives it without them, so the screen
        // trims before sending.
        type(sign, R.id.sign_name_et, " 小明 ");
        type(sign, R.id.sign_phone_et, "13900000000");
        type(sign, R.id.sign_age_et, "9");
        RadioGroup music = sign.findViewById(R.id.sign_music_rg);
        // Only the music group is touched; its second button is recorded as musicHas 0, and
        // englishHas 1 is what the untouched English group sends.
        music.getChildAt(1).performClick();
        sign.findViewById(R.id.sign_agree_cb).performClick();
        sign.findViewById(R.id.sign_sign_bt).performClick();

        // The dialog shows only after the server has answered, so by then the server has stored
        // the sign-up.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        JSONObject signUp = server.getSignUps().get(0);
        assertEquals("小明", signUp.getString("name"));
        assertEquals("13900000000", signUp.getString("phone"));
        assertEquals(9, signUp.getIntValue("age"));
        assertEquals(0, signUp.getIntValue("musicHas"));
        assertEquals(1, signUp.getIntValue("englishHas"));
        assertEquals("1", signUp.getString("subjectId"));
        assertEquals("10001", signUp.getString("userId"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK finishes the sign-up screen, and by then the detail screen is finishing too.
        waitUntil(sign::isFinishing);
        assertTrue(detail.isFinishing());
    }

    /**
     * With an intent, setClass points it at cls (this changes the intent it was given, so
     * subject() builds a new one for each call). setup drives the screen up to resumed.
     */
    private <A extends android.app.Activity> A open(Class<A> cls, Intent intent) {
        ActivityController<A> controller = intent == null ? Robolectric.buildActivity(cls)
                : Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls));
        mControllers.add(controller.setup());
        return controller.get();
    }

    /**
     * The piano subject, id "1"; several tests build both screens from it.
     */
    private static Intent subject() {
        return new Intent().putExtra("title", "钢琴").putExtra("subjectId", "1");
    }

    private static void type(SignActivity sign, int id, String text) {
        ((EditText) sign.findViewById(id)).setText(text);
    }

    /**
     * Reads only the latest toast, so a tap that shows no toast would pass if the previous message
     * matched. Here each expected message differs from the one before it.
     */
    private static void assertToast(SignActivity sign, String toast) {
        sign.findViewById(R.id.sign_sign_bt).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Resolves a color resource to the ARGB int that a ColorDrawable reports.
     */
    private static int bar(int colorRes) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), colorRes);
    }

    /**
     * Casts the line's background to ColorDrawable, so any other kind of background fails the test
     * with a ClassCastException.
     */
    private static int color(ViewGroup bars, int index) {
        View line = bars.getChildAt(index).findViewById(R.id.item_account_title_line_tv);
        return ((ColorDrawable) line.getBackground()).getColor();
    }
}
