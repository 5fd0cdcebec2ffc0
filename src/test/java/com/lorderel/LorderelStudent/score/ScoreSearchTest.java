/*
 * Drives the scores tab of a signed-in MainActivity under Robolectric, checking each result tab's
 * adapter data, visible rows, toasts and started intents. Every helper reaches its view through
 * the live mMain, so a test that recreates the activity must reassign mMain first. A result tab is
 * found by its SEARCH_TYPE argument, and the helpers use that type as the tab index. Asynchronous
 * results are awaited with waitUntil polling a condition, and settle() idles the main looper so
 * layout passes run before views are read.
 */
package com.lorderel.LorderelStudent.score;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lorderel.LorderelStudent.AppTestCase;
import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.login.TextActivity;
import com.lorderel.LorderelStudent.main.MainActivity;
import com.lorderel.LorderelStudent.network.RetrofitUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The scores tab of MainActivity: search in its three result tabs, paging, failed requests asked for
 * again, a recreated activity, empty cases, the clear icon, the copyright and my-scores links and
 * opening a result.
 */
public class ScoreSearchTest extends AppTestCase {

    /**
     * Kept so a test can call recreate() on the same activity.
     */
    private ActivityController<MainActivity> mController;
    /**
     * Reassigned after recreate(), because the controller then holds a new activity instance.
     */
    private MainActivity mMain;

    @Before
    public void openScoresTab() {
        // Runs before the activity is built, so MainActivity starts already signed in.
        signIn("13800000001", "123456");
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
        BottomNavigationView nav = mMain.findViewById(R.id.main_bottom_view);
        nav.setSelectedItemId(R.id.navigation_music_score);
        // Without idling, the scores page and its result fragments would not exist yet for tab()
        // to find.
        settle();
    }

    @Test
    public void searchRunsInEachTabAndTabsKeepTheWord() {
        search("小夜曲");
        waitUntil(() -> adapter(0).getData().size() == 2);
        assertEquals("Eine kleine Nachtmusik, K. 525（G大调弦乐小夜曲)", rowText(0, 0, R.id.item_production_title_tv));

        // No new search is sent here: switching tabs searches the current word, so tab 2 fills by
        // itself.
        selectTab(2);
        waitUntil(() -> adapter(2).getData().size() == 2);
        assertEquals("Serenade 'Ständchen', D. 957 No. 4（小夜曲)", rowText(2, 1, R.id.item_production_title_tv));

        search("巴赫");
        // A hidden list is the tab's empty state, so the new word found nothing in this tab.
        waitUntil(() -> list(2).getVisibility() == View.GONE);
        selectTab(1);
        waitUntil(() -> adapter(1).getData().size() == 1);
        assertEquals("巴赫", rowText(1, 0, R.id.item_score_chn_name_tv));
    }

    @Test
    public void pagingAndEmptyCases() {
        search("赋格");
        // The first page holds 20 rows, which is pageInfo's default pageSize; the 24 after
        // scrolling means page 2 added the last 4.
        waitUntil(() -> adapter(0).getData().size() == 20);
        scrollToEnd(0);
        waitUntil(() -> adapter(0).getData().size() == 24);
        assertEquals("没有更多内容", ShadowToast.getTextOfLatestToast());

        search("xyz");
        // With no match the list is hidden and the error view's hint shows instead.
        waitUntil(() -> list(0).getVisibility() == View.GONE);
        assertEquals(text(R.string.no_score_data_hint), hint(0));

        search("   ");
        // A keyword of only spaces is rejected with a toast.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedFirstPageAndFailedNextPageAreAskedForAgain() {
        selectTab(2);
        newApiDown(true);
        search("赋格");
        // String.valueOf turns a missing toast into "null", so startsWith never runs on null while
        // polling.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text(R.string.net_error)));
        // The API is restored before the retry, so only the first request failed.
        newApiDown(false);
        search("赋格");
        waitUntil(() -> adapter(2).getData().size() == 20);

        newApiDown(true);
        scrollToEnd(2);
        // The load-more footer shows its failed state and the 20 loaded rows stay.
        waitUntil(() -> adapter(2).getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail);
        newApiDown(false);
        // Idling after the API comes back lets the footer view lay out before it is tapped.
        settle();
        // a tap on the failed footer asks for page 2 again, the last one
        list(2).findViewHolderForAdapterPosition(20).itemView.performClick();
        waitUntil(() -> adapter(2).getData().size() == 24);
    }

    @Test
    public void resultTabsSearchAfterTheActivityIsRecreated() {
        // recreate() leaves mMain pointing at the destroyed activity, so it must be read again.
        mController.recreate();
        mMain = mController.get();
        settle();
        search("小夜曲");
        // shown() also counts laid-out children, proving the restored fragments display rows and
        // do not just hold data.
        waitUntil(() -> shown(0, 2));
        selectTab(2);
        waitUntil(() -> shown(2, 2));
    }

    @Test
    public void clearIconCopyrightAndMyScoresLinks() {
        EditText et = mMain.findViewById(R.id.music_score_content_et);
        View clear = mMain.findViewById(R.id.music_score_content_delete_iv);
        et.setText("巴赫");
        // The clear icon shows as soon as the field has text.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", et.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        mMain.findViewById(R.id.music_score_copyright_tv).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("KEY_TEXT_TYPE", 0));

        mMain.findViewById(R.id.music_score_my_tv).performClick();
        intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(MyScoreActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void resultsOpenTheirWorkOrComposer() {
        search("Mozart");
        waitUntil(() -> shown(0, 1));
        // In tab 0 this match is a composer, so the tap opens its composer page with the composer
        // id.
        list(0).getChildAt(0).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(ComposerDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c-mozart", intent.getStringExtra("id"));

        selectTab(2);
        search("致爱丽丝");
        waitUntil(() -> shown(2, 1));
        list(2).getChildAt(0).performClick();
        intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(ProductionDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("w-elise", intent.getStringExtra("id"));
    }

    // ----------------------------------------------------------------------------------------

    /** Runs the main looper a little, so layout passes happen. */
    static void settle() {
        // 100 ms of looper time is enough for pending posts and layout passes to run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The tab's list holds and lays out exactly these rows (the switch to a tab searches its word too). */
    private boolean shown(int tab, int rows) {
        settle();
        // At least, not exactly, because a load-more footer can be laid out as an extra child.
        return adapter(tab).getData().size() == rows && list(tab).getChildCount() >= rows;
    }

    private void search(String word) {
        EditText et = mMain.findViewById(R.id.music_score_content_et);
        et.setText(word);
        // Sends the keyboard's search action, the same path a user's search key takes.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void selectTab(int index) {
        TabLayout tabs = mMain.findViewById(R.id.music_score_tl);
        tabs.getTabAt(index).select();
        settle();
    }

    /** Points the app's new API at a closed port, or back at the stand-in. */
    private void newApiDown(boolean down) {
        // Port 1 on the loopback address has no listener, so requests fail at once; false points
        // them back at the test server's new API.
        System.setProperty(Constants.NEW_BASE_URL_SETTING, down ? "http://127.0.0.1:1" : server.getNewBaseUrl());
        // Called after every change of the property, so it runs after the new base URL is set.
        RetrofitUtils.clear();
    }

    private SearchResultFragment tab(int type) {
        // The scores page lives in the activity's fragment manager and its result tabs in that
        // page's child manager, so both levels are scanned.
        for (Fragment page : mMain.getSupportFragmentManager().getFragments()) {
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (f instanceof SearchResultFragment && f.getArguments().getInt("SEARCH_TYPE") == type) {
                    return (SearchResultFragment) f;
                }
            }
        }
        // Also thrown when the tab fragment has not been created yet.
        throw new AssertionError("no result tab " + type);
    }

    private RecyclerView list(int type) {
        // getView() is null until the fragment has created its view.
        return tab(type).getView().findViewById(R.id.search_rcv);
    }

    private BaseQuickAdapter<?, ?> adapter(int type) {
        return (BaseQuickAdapter<?, ?>) list(type).getAdapter();
    }

    private void scrollToEnd(int type) {
        // Idling first makes getItemCount current, including the rows a page just added.
        settle();
        // Scrolling to the last item lets the adapter's load-more trigger; the settle after lets
        // the request start.
        list(type).scrollToPosition(adapter(type).getItemCount() - 1);
        settle();
    }

    private String rowText(int type, int row, int id) {
        settle();
        // getChildAt takes a child index, not an adapter position; the two agree only while the
        // list is scrolled to the top.
        return ((TextView) list(type).getChildAt(row).findViewById(id)).getText().toString();
    }

    private String hint(int type) {
        return ((TextView) tab(type).getView().findViewById(R.id.error_view_hint_tv)).getText().toString();
    }

    private String text(int resId) {
        return mMain.getString(resId);
    }
}
