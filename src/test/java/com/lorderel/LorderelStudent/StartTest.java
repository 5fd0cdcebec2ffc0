/*
 * Drives the app's start under Robolectric. It launches the activity that the manifest marks as
 * launcher and advances the main looper two seconds so the consent dialog appears. It follows the
 * agreement link and the accept button, then tries the identity choice with nothing, then teacher,
 * then student checked. After signIn stores a person, a second launch of the same intent leads to
 * MainActivity, whose three bottom tabs are selected in turn and checked against the pager's
 * current item. collect flattens each screen into one printed line of its visible texts, and the
 * shared main looper is idled before toasts are read.
 */
package com.lorderel.LorderelStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorderel.LorderelStudent.login.LoginForCodeActivity;
import com.lorderel.LorderelStudent.login.TextActivity;
import com.lorderel.LorderelStudent.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, as a person sees it: the launcher of the manifest, the consent dialog, the
 * identity choice and the login screen; then, with a stored person, the three tabs. Each screen's
 * visible texts are printed.
 */
public class StartTest extends AppTestCase {

    @Test
    public void startFromTheLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so the test starts whatever activity the
        // manifest declares for launch instead of naming one.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = launch(launch);
        print("启动页", splash);
        // Right after setup no dialog exists yet; the consent dialog is read only after the looper
        // has advanced two seconds of simulated time.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Dialog consent = ShadowDialog.getLatestDialog();
        print("同意书", consent.getWindow().getDecorView());
        // The agreement link starts TextActivity from the splash; that intent is built into a real
        // activity here only so its texts can be printed.
        consent.findViewById(R.id.first_hint_private_protocol_1_tv).performClick();
        Intent text = shadowOf(splash).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
        print("用户协议", Robolectric.buildActivity(TextActivity.class, text).setup().get());
        consent.findViewById(R.id.first_hint_private_ok_2_tv).performClick();
        // The enter button is waited for rather than asserted at once after the accept click.
        waitUntil(() -> splash.findViewById(R.id.enter_tv).isShown());
        print("启动页", splash);

        splash.findViewById(R.id.enter_tv).performClick();
        print("身份选择", splash.findViewById(R.id.spl_choose_rl));
        View next = splash.findViewById(R.id.spl_next_bt);
        // With no identity checked, the next button only shows a toast.
        next.performClick();
        assertEquals("请选择身份", toast());
        ((CompoundButton) splash.findViewById(R.id.spl_teacher_rb)).setChecked(true);
        next.performClick();
        assertEquals("老师请下载“音佳老师端”APP", toast());
        // The teacher choice shows a toast, leaves the splash open and starts no activity.
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        ((CompoundButton) splash.findViewById(R.id.spl_student_rb)).setChecked(true);
        next.performClick();
        // Only the student choice starts LoginForCodeActivity and finishes the splash.
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginForCodeActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        print("验证码登录", Robolectric.buildActivity(LoginForCodeActivity.class, login).setup().get());

        System.out.println("—— 已登录（13800000001），再次启动 ——");
        // With a person stored, relaunching the same launcher intent and waiting two seconds must
        // start MainActivity as the next activity.
        signIn("13800000001", "123456");
        Activity again = launch(launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        BottomNavigationView tabs = mainActivity.findViewById(R.id.main_bottom_view);
        ViewPager pages = mainActivity.findViewById(R.id.main_vp);
        assertEquals(3, tabs.getMenu().size());
        int[] ids = {R.id.navigation_choose, R.id.navigation_music_score, R.id.navigation_mine};
        // ids are in menu order, so selecting ids[i] must move the pager to page i and the printed
        // title is menu item i.
        for (int i = 0; i < ids.length; i++) {
            tabs.setSelectedItemId(ids[i]);
            settle();
            // the draw pass that ends the page scroll
            pages.computeScroll();
            assertEquals(i, pages.getCurrentItem());
            print(tabs.getMenu().getItem(i).getTitle().toString(), mainActivity);
        }
    }

    /**
     * Resolves the component's class by name; asSubclass throws ClassCastException if it is not an
     * Activity, and setup takes the activity through create, start and resume.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String toast() {
        // The click's toast may be posted to the main looper, so the looper is idled before the
        // latest toast text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the screen's requests answer. */
    private static void settle() throws InterruptedException {
        // Fifteen rounds give 1.5 s of looper time and about 300 ms of real time, so work on other
        // threads can post its answers, and the next idle runs them.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Adds the activity's simple class name in full-width brackets, e.g. 用户协议 with TextActivity
     * prints as 【用户协议（TextActivity）】.
     */
    private static void print(String title, Activity activity) {
        print(title + "（" + activity.getClass().getSimpleName() + "）", activity.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // An empty list prints the bracketed title followed by a single space.
        System.out.println("【" + title + "】 " + String.join(" | ", texts));
    }

    /** The visible texts: labels, [field text or hint], (x)/( ) choices, pages of web views. */
    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE views return here before recursing, so their whole subtree is
        // skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and CompoundButton are TextView subclasses, so they must be tested before the
        // plain TextView branch or they would print as bare labels.
        if (view instanceof WebView) {
            texts.add("网页 " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            // An empty field shows its hint; a null hint prints as [null] through string
            // concatenation.
            texts.add("[" + (field.length() > 0 ? field.getText() : field.getHint()) + "]");
        } else if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            texts.add((button.isChecked() ? "(x) " : "( ) ") + button.getText());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            String label = ((TextView) view).getText().toString();
            // the bottom bar holds a selected item's label twice
            if (texts.isEmpty() || !label.equals(texts.get(texts.size() - 1))) {
                // Only a label equal to the entry just before it is dropped, so A | B | A keeps
                // all three.
                texts.add(label);
            }
        }
        // Children are visited after the view's own text, giving a depth-first, pre-order list.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // a pager shows only the pages in its window
                if (!(group instanceof ViewPager) || child.getRight() > group.getScrollX()
                        && child.getLeft() < group.getScrollX() + group.getWidth()) {
                    // && binds tighter than ||, so a non-pager group visits every visible child;
                    // in a pager of width 1080 scrolled to 1080, page 0 (right edge 1080) is
                    // skipped and page 1 (1080 to 2160) is visited.
                    collect(child, texts);
                }
            }
        }
    }
}
