/*
 * Tests the home tab: MainActivity's bottom navigation kept in step with its tab pager, the
 * upcoming-lesson cards whose enter button starts LiveActivity, and RecordsActivity with its link
 * to CourseCommentActivity. openMain signs in, builds MainActivity into the shared main field and
 * waits for the first card load to finish. Server time moves forward with server.passTime, and a
 * refresh runs through pull, which calls the layout's listener itself. Further tests cover empty
 * lists, the confirmation asked on mobile data, and server errors that must still stop the
 * spinners.
 */
package com.lorderel.LorderelStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorderel.LorderelStudent.course.CourseCommentActivity;
import com.lorderel.LorderelStudent.course.RecordsActivity;
import com.lorderel.LorderelStudent.entity.ClassDetailInfo;
import com.lorderel.LorderelStudent.entity.LiveInfo;
import com.lorderel.LorderelStudent.live.LiveActivity;
import com.lorderel.LorderelStudent.main.MainActivity;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The home tab: MainActivity's tabs, the upcoming-lesson cards of ClassRoomFragment, RecordsActivity and
 * CourseCommentActivity, against the backend stand-in.
 */
public class HomeTabTest extends AppTestCase {

    /**
     * Set by openMain and read by startedLive and the tests.
     */
    private MainActivity main;

    /** A pull on the layout: it shows the spinner and calls the screen's refresh listener. */
    static void pull(SwipeRefreshLayout srl) throws Exception {
        // The refresh listener cannot be read through the public API, so the private field is
        // read. setRefreshing(true) alone does not call the listener, so pull calls it after
        // showing the spinner, as a real pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    /**
     * lessons is the card count expected after the first load.
     */
    private ViewPager openMain(String phone, String password, int lessons) {
        signIn(phone, password);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager cards = main.findViewById(R.id.class_room_choose_vp);
        SwipeRefreshLayout srl = main.findViewById(R.id.class_room_choose_srl);
        // Loading is done only when the spinner has stopped and the adapter is set.
        waitUntil(() -> !srl.isRefreshing() && cards.getAdapter() != null);
        assertEquals(lessons, cards.getAdapter().getCount());
        return cards;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsFollowNavigationAndSwipesAndTabZeroShowsTheFirstCard() {
        ViewPager cards = openMain("13800000001", "123456", 4);
        ViewPager tabs = main.findViewById(R.id.main_vp);
        BottomNavigationView nav = main.findViewById(R.id.main_bottom_view);

        // Selecting the navigation item moves the pager, and the mine tab is index 2.
        nav.setSelectedItemId(R.id.navigation_mine);
        assertEquals(2, tabs.getCurrentItem());
        // A swipe of the pager updates the navigation selection the other way.
        tabs.setCurrentItem(1);
        assertEquals(R.id.navigation_music_score, nav.getSelectedItemId());

        cards.setCurrentItem(2);
        // Coming back to tab 0 by swipe resets the cards to the first one.
        tabs.setCurrentItem(0);
        assertEquals(R.id.navigation_choose, nav.getSelectedItemId());
        assertEquals(0, cards.getCurrentItem());

        cards.setCurrentItem(3);
        // Coming back by the navigation bar resets them as well.
        nav.setSelectedItemId(R.id.navigation_music_score);
        nav.setSelectedItemId(R.id.navigation_choose);
        assertEquals(0, tabs.getCurrentItem());
        assertEquals(0, cards.getCurrentItem());
    }

    @Test
    public void upcomingLessonsShowAsCardsWithTheEnterRule() throws Exception {
        ViewPager cards = openMain("13800000001", "123456", 4);
        String[] teachers = {"张老师", "陈老师", "张老师", "刘老师"};
        String[] accounts = {"anna.zhang", "david.chen", "anna.zhang", "grace.liu"};
        // Lesson lengths in minutes, in card order.
        int[] minutes = {60, 45, 60, 30};
        // in progress, starting in 4 minutes: enabled; a day or more away: disabled
        boolean[] enabled = {true, true, false, false};
        for (int i = 0; i < 4; i++) {
            View card = cards.getChildAt(i);
            assertEquals(teachers[i], text(card, R.id.class_room_name_tv));
            assertEquals(accounts[i], text(card, R.id.class_room_phone_tv));
            String[] time = text(card, R.id.class_room_time_tv).split(" - ");
            long start = parse("HH:mm", time[0]);
            // Wraps past midnight. For 23:30 - 00:30 the raw difference is 30 - 1410 = -1380
            // minutes, and (-1380 + 1440) % 1440 = 60.
            assertEquals(minutes[i], ((parse("HH:mm", time[1]) - start) / 60000 + 1440) % 1440);
            // The date is shown as "yyyy - MM - dd", and the weekday label must be what
            // TimeUtils.dateToWeek gives for that date.
            long day = parse("yyyy - MM - dd", text(card, R.id.class_room_data_tv));
            assertEquals(TimeUtils.dateToWeek(day), text(card, R.id.class_room_week_tv));
            // Both the enter container and its label carry the enabled state.
            assertEquals(enabled[i], card.findViewById(R.id.class_room_in_ll).isEnabled());
            assertEquals(enabled[i], card.findViewById(R.id.class_room_in_tv).isEnabled());
        }
    }

    private static long parse(String pattern, String text) throws Exception {
        // Parses in the default time zone; the time checks use only differences, so the zone
        // cancels out.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
    }

    @Test
    public void enteringOnMobileDataAsksFirstThenStartsLiveWithTheLessonsInfo() {
        // Granted so that entering asks nothing but the network question.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewPager cards = openMain("13800000001", "123456", 4);
        View enter = cards.getChildAt(0).findViewById(R.id.class_room_in_ll);

        // Robolectric's default active network is mobile, so the first tap asks before entering.
        enter.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining starts nothing and leaves the 4G setting off.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(SPUtils.isCan4GPlay());

        enter.performClick();
        // Waits for a new dialog, not the one just dismissed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting starts LiveActivity with this lesson's info and turns the 4G setting on.
        LiveInfo live = startedLive();
        assertEquals("30001", live.getLessonId());
        assertEquals("lesson-30001", live.getChannelName());
        assertEquals(60, live.getDuration());
        assertEquals(1, live.getType());
        assertEquals(1, live.getIsTranslate());
        assertTrue(SPUtils.isCan4GPlay());

        // on Wi-Fi nothing is asked, even without the 4G setting
        SPUtils.setCan4GPlay(false);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        cards.getChildAt(1).findViewById(R.id.class_room_in_ll).performClick();
        live = startedLive();
        assertEquals("30002", live.getLessonId());
        assertEquals(3, live.getType());
        assertEquals(45, live.getDuration());
    }

    private LiveInfo startedLive() {
        AtomicReference<Intent> started = new AtomicReference<>();
        // getNextStartedActivity hands each intent out once, so the first non-null one is kept
        // across polls.
        waitUntil(() -> started.updateAndGet(i -> i != null ? i : shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LiveActivity.class.getName(), started.get().getComponent().getClassName());
        return (LiveInfo) started.get().getSerializableExtra("liveInfo");
    }

    @Test
    public void anEndedLessonToastsAndPullToRefreshKeepsOnlyUpcomingLessons() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewPager cards = openMain("13800000001", "123456", 4);
        // After 90 minutes the first lesson (in progress, 60 minutes long) has ended.
        server.passTime(90);
        cards.getChildAt(0).findViewById(R.id.class_room_in_ll).performClick();
        waitUntil(() -> "课程已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());

        SwipeRefreshLayout srl = main.findViewById(R.id.class_room_choose_srl);
        pull(srl);
        waitUntil(() -> !srl.isRefreshing());
        // Both ended lessons are gone: the one in progress and the one that started 4 minutes
        // later for 45 minutes (4 + 45 = 49 < 90), so 4 cards become 2.
        assertEquals(2, cards.getAdapter().getCount());
        assertEquals("刘老师", text(cards.getChildAt(1), R.id.class_room_name_tv));
    }

    @Test
    public void withoutLessonsTheCardsAndRecordsShowTheirHints() {
        // An account with no lessons, so no card is expected.
        openMain("13800000003", "654321", 0);
        assertEquals(main.getString(R.string.no_class_hint),
                ((TextView) main.findViewById(R.id.error_view_hint_tv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.error_view).getVisibility());

        // For the same account the records screen shows its own empty hint.
        RecordsActivity records = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        SwipeRefreshLayout srl = records.findViewById(R.id.records_srl);
        waitUntil(() -> !srl.isRefreshing());
        assertEquals(View.VISIBLE, records.findViewById(R.id.error_view).getVisibility());
        assertEquals(records.getString(R.string.no_records_hint),
                ((TextView) records.findViewById(R.id.error_view_hint_tv)).getText().toString());
    }

    @Test
    public void listErrorsFromTheServerStopTheSpinners() throws Exception {
        openMain("13800000001", "123456", 4);
        SwipeRefreshLayout srl = main.findViewById(R.id.class_room_choose_srl);
        // The server now treats the account as signed in elsewhere, so the next request is
        // refused.
        server.signInElsewhere("13800000001");
        pull(srl);
        waitUntil(() -> ShadowToast.showedToast("你已在其他端登录，请重新登录"));
        assertSpinnerGone(srl);

        // the person is cleared now: the records list is refused
        RecordsActivity records = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        waitUntil(() -> ShadowToast.showedToast("请先登录"));
        // The records screen's refused load must stop its spinner as well.
        assertSpinnerGone(records.findViewById(R.id.records_srl));
    }

    /** The spinner stops and its circle shrinks away, with no "数据处理异常" from the callback. */
    private static void assertSpinnerGone(SwipeRefreshLayout srl) {
        // Advances the main looper 1 second so that the spinner's shrink can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(srl.isRefreshing());
        for (int i = 0; i < srl.getChildCount(); i++) {
            // The spinner's circle is found by its class's simple name and must have shrunk to
            // scale 0.
            if (srl.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                assertEquals(0f, srl.getChildAt(i).getScaleX(), 0.01f);
            }
        }
        // showedToast looks at every toast since the test began, not only the latest.
        assertFalse(ShadowToast.showedToast("数据处理异常"));
    }

    private static int icon(View row) {
        // The drawable resource the row's icon was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.item_records_icon_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordsListFinishedLessonsNewestFirstAndOpenTheComment() throws Exception {
        signIn("13800000001", "123456");
        RecordsActivity records = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        RecyclerView rcv = records.findViewById(R.id.records_rcv);
        SwipeRefreshLayout srl = records.findViewById(R.id.records_srl);
        waitUntil(() -> !srl.isRefreshing());
        List<ClassDetailInfo> rows = ((BaseQuickAdapter<ClassDetailInfo, ?>) rcv.getAdapter()).getData();
        // Three finished lessons, newest first; the third has an empty comment.
        assertEquals(3, rows.size());
        assertEquals("节奏掌握得很好，左手还需要多练习。", rows.get(0).getComment());
        assertEquals("音准进步明显，注意运弓的力度。", rows.get(1).getComment());
        assertEquals("", rows.get(2).getComment());
        // Both specs are 0 (UNSPECIFIED); the layout after them binds the visible rows.
        rcv.measure(0, 0);
        rcv.layout(0, 0, 480, 800);
        View first = rcv.findViewHolderForAdapterPosition(0).itemView;
        // The first row uses records_icon_h and the third records_icon_n.
        assertEquals(R.drawable.records_icon_h, icon(first));
        assertEquals(R.drawable.records_icon_n, icon(rcv.findViewHolderForAdapterPosition(2).itemView));
        assertEquals(TimeUtils.getSdfData(rows.get(0).getStartTimeInDate(), "yyyy-MM-dd HH:mm"),
                text(first, R.id.item_records_time_tv));

        // The tap starts CourseCommentActivity; the same intent builds that screen, which shows
        // the lesson's teacher, time and comment.
        first.performClick();
        Intent intent = shadowOf(records).getNextStartedActivity();
        CourseCommentActivity comment = Robolectric.buildActivity(CourseCommentActivity.class, intent).setup().get();
        assertEquals("张老师", ((TextView) comment.findViewById(R.id.course_comment_name_tv)).getText().toString());
        assertEquals(TimeUtils.getTime(rows.get(0).getStartTimeInDate()),
                ((TextView) comment.findViewById(R.id.course_comment_time_tv)).getText().toString());
        assertEquals("节奏掌握得很好，左手还需要多练习。",
                ((TextView) comment.findViewById(R.id.course_comment_tv)).getText().toString());

        // 90 minutes later the two lessons of today are over too, the latest first
        server.passTime(90);
        pull(srl);
        waitUntil(() -> !srl.isRefreshing());
        // The two lessons from the first card load have ended now, so 3 rows become 5, with 30002
        // before 30001.
        assertEquals(5, rows.size());
        assertEquals("30002", rows.get(0).getId());
        assertEquals("30001", rows.get(1).getId());
        // Start times must fall strictly row by row, so no two rows share one.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.get(i - 1).getStartTimeInDate() > rows.get(i).getStartTimeInDate());
        }
    }
}
