/*
 * Drives the mine tab and its screens through Robolectric by building each activity with setup(),
 * clicking views, and then checking toasts, the values stored in SPUtils, the intents an activity
 * started, and the requests the `server` recorded. Most tests first sign in with one of three
 * phone-number accounts. Replies to saves and loads arrive off the main thread, so steps after
 * them poll with waitUntil and drain the main looper before reading views. The private helpers at
 * the end chain one screen into the next, log in through the password screen, read the latest
 * toast after idling the looper, and force a RecyclerView layout so its rows exist as children.
 * AppUtils.APP_DBG is static and one test turns it on, so it is reset after every test.
 */
package com.lorderel.LorderelStudent.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorderel.LorderelStudent.AppTestCase;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.entity.PersonInfo;
import com.lorderel.LorderelStudent.login.LoginForPasswordActivity;
import com.lorderel.LorderelStudent.login.SplashActivity;
import com.lorderel.LorderelStudent.login.TextActivity;
import com.lorderel.LorderelStudent.main.MainActivity;
import com.lorderel.LorderelStudent.network.HttpClientUtils;
import com.lorderel.LorderelStudent.utils.AppUtils;
import com.lorderel.LorderelStudent.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The mine tab, its settings and the message and account screens, against the backend stand-in.
 */
public class MineTest extends AppTestCase {

    @After
    public void releaseBuild() {
        // The flag is global to the process, so without this reset a debug-mode test would leave
        // the test row visible in every SettingActivity built by later tests.
        AppUtils.APP_DBG = false;
    }

    @Test
    public void mineTabShowsTheAccountWithPointUntilAProfileSaveNamesIt() {
        signIn("13800000002", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = main.findViewById(R.id.mine_account_name_tv);
        View point = main.findViewById(R.id.mine_account_point_iv);
        assertEquals("lorderel02", name.getText().toString());
        assertEquals(View.VISIBLE, point.getVisibility());

        MyInformationActivity info = open(main, R.id.mine_account_cv, MyInformationActivity.class);
        ((EditText) info.findViewById(R.id.my_information_name_et)).setText("小张");
        info.findViewById(R.id.my_information_save_tv).performClick();
        // The save goes to the server and the screen finishes only once the reply is handled, so
        // asserting earlier would still see the old name and the marker.
        waitUntil(info::isFinishing);
        assertEquals("小张", name.getText().toString());
        assertEquals(View.GONE, point.getVisibility());
    }

    @Test
    public void profileRefusesBadInputThenSavesToTheServer() {
        signIn("13800000001", "123456");
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        EditText name = info.findViewById(R.id.my_information_name_et);
        EditText age = info.findViewById(R.id.my_information_age_et);
        EditText email = info.findViewById(R.id.my_information_email_et);
        View save = info.findViewById(R.id.my_information_save_tv);
        PersonInfo stored = SPUtils.getPersonInfo();
        assertEquals("李明", name.getText().toString());
        assertEquals("13800000001", ((TextView) info.findViewById(R.id.my_information_phone_tv)).getText().toString());
        // The checked radio button follows the stored sex code: "0" selects woman and any other
        // value selects man.
        assertEquals(stored.getSex().equals("0") ? R.id.my_information_sex_woman_rb : R.id.my_information_sex_man_rb,
                ((RadioGroup) info.findViewById(R.id.my_information_sex_rg)).getCheckedRadioButtonId());

        // A nickname of only spaces is refused with the same toast as an empty one.
        name.setText("  ");
        save.performClick();
        assertEquals("请输入昵称", latestToast());
        name.setText("李明明");
        email.setText("liming.example.com");
        save.performClick();
        assertEquals("邮箱地址需包含@", latestToast());
        assertFalse(info.isFinishing());

        // the age is checked by the server only: its message shows, the screen stays
        email.setText("liming@example.com");
        age.setText("abc");
        save.performClick();
        // This waits for the server's error toast and also for the latest dialog to be closed, so
        // the next check sees the screen after the request has ended rather than while it is in
        // flight.
        waitUntil(() -> "年龄格式错误".equals(latestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(info.isFinishing());

        age.setText("12");
        // Choosing woman here is why the re-login below expects the sex code "0".
        info.findViewById(R.id.my_information_sex_woman_rb).performClick();
        save.performClick();
        waitUntil(info::isFinishing);
        assertEquals("保存成功", latestToast());
        assertEquals("李明明", SPUtils.getPersonInfo().getName());
        // the server kept the profile: a new login returns it
        SPUtils.savePersonInfo("");
        signIn("13800000001", "123456");
        PersonInfo person = SPUtils.getPersonInfo();
        assertEquals("李明明", person.getName());
        assertEquals("12", person.getAge());
        assertEquals("0", person.getSex());
        assertEquals("liming@example.com", person.getEmail());
    }

    @Test
    public void fourGSwitchIsReadBackByTheNextSettingScreen() {
        Switch first = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_switch);
        assertFalse(first.isChecked());
        first.performClick();
        assertTrue(SPUtils.isCan4GPlay());
        Switch second = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_switch);
        assertTrue(second.isChecked());
    }

    @Test
    public void settingRowsOpenThePagesAndShowTheVersion() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The rows map in order to TextActivity types 1 to 3. For example, i = 0 clicks
        // setting_2_rl and expects KEY_TEXT_TYPE 1.
        int[] rows = {R.id.setting_2_rl, R.id.setting_3_rl, R.id.setting_4_rl};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the start caused by its own click.
            Intent next = shadowOf(setting).getNextStartedActivity();
            assertEquals(TextActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i + 1, next.getIntExtra("KEY_TEXT_TYPE", 0));
        }
        setting.findViewById(R.id.setting_5_rl).performClick();
        assertEquals("当前版本号：1.0.0", latestToast());
    }

    @Test
    public void accountDeletionIsAnsweredByTheServer() {
        signIn("13800000001", "123456");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_6_rl).performClick();
        waitUntil(() -> "已申请，7-14个工作日内会完成注销工作".equals(latestToast()));
        assertEquals("10001", server.getCancelRequests().get(0).getString("userId"));
        setting.findViewById(R.id.setting_6_rl).performClick();
        waitUntil(() -> "注销申请已提交，请勿重复提交".equals(latestToast()));
        assertEquals(1, server.getCancelRequests().size());
    }

    @Test
    public void logoutGoesBackToSplashAndItsPreLogin() {
        // signed in, so the consent was given
        SPUtils.setAgreedProtocol();
        signIn("13800000001", "123456");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_logout_bt).performClick();
        // Logout finishes the settings screen, empties the stored access token, and starts
        // SplashActivity with isLoginOut set to true.
        assertTrue(setting.isFinishing());
        assertEquals("", SPUtils.getPersonInfo().getAccessToken());
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLoginOut", false));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // Advancing the main looper clock by two seconds runs any delayed splash step. With
        // isLoginOut set, the splash then shows its enter button and stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> splash.findViewById(R.id.enter_tv).getVisibility() == View.VISIBLE);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void testToolsShowInDebugBuildsAndFlipTheAvTestFlag() {
        // The flag is read when the screen is created, so each SettingActivity is built only after
        // the flag has been set for it.
        AppUtils.APP_DBG = false;
        SettingActivity release = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, release.findViewById(R.id.setting_test_rl).getVisibility());

        AppUtils.APP_DBG = true;
        SettingActivity debug = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, debug.findViewById(R.id.setting_test_rl).getVisibility());
        TestManagerActivity tools = open(debug, R.id.setting_test_rl, TestManagerActivity.class);
        RecyclerView list = tools.findViewById(R.id.test_manager_rcv);
        layOut(list);
        // Row 0 only explains how to switch environments. Row 1 flips the audio/video test flag in
        // SPUtils, and each click reverses the last one.
        list.getChildAt(0).findViewById(R.id.item_test_name_tv).performClick();
        assertEquals("切换环境需点击登录界面上部分文字", latestToast());
        // the flag ClassRoomActivity and VideoManager read
        View avTest = list.getChildAt(1).findViewById(R.id.item_test_name_tv);
        avTest.performClick();
        assertEquals("已开启音视频测试功能", latestToast());
        assertTrue(SPUtils.isTestModelOpen());
        avTest.performClick();
        assertEquals("已关闭音视频测试功能", latestToast());
        assertFalse(SPUtils.isTestModelOpen());
    }

    @Test
    public void changePasswordChecksInputThenTheNewPasswordSignsIn() {
        signIn("13800000003", "654321");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ChangePasswordActivity screen = open(setting, R.id.setting_change_password_rl, ChangePasswordActivity.class);
        EditText pw1 = screen.findViewById(R.id.setting_pw_et_1);
        EditText pw2 = screen.findViewById(R.id.setting_pw_et_2);
        // Each entry holds the new password, the repeat and the expected toast, and the checks
        // fire in this order. For example, "abc12"/"abc12" match but are 5 characters long, so the
        // six-character rule fires before the match check.
        String[][] refused = {{"", "", "请输入新密码"}, {"abcdef", " ", "请再次输入新密码"},
                {"abc12", "abc12", "密码最少需要6位"}, {"abcdef", "abcdeg", "两次输入密码不一致"}};
        for (String[] input : refused) {
            pw1.setText(input[0]);
            pw2.setText(input[1]);
            screen.findViewById(R.id.setting_save_bt).performClick();
            assertEquals(input[2], latestToast());
        }
        assertFalse(screen.isFinishing());

        pw1.setText("newpass1");
        pw2.setText("newpass1");
        screen.findViewById(R.id.setting_save_bt).performClick();
        // The change goes to the server. Afterwards the old password is refused and the new one
        // signs in, which shows the server stored the change.
        waitUntil(screen::isFinishing);
        assertEquals("修改成功", latestToast());
        LoginForPasswordActivity old = login("13800000003", "654321");
        waitUntil(() -> latestToast().contains("账号或密码错误"));
        // A refused login leaves the password screen open.
        assertFalse(old.isFinishing());
        signIn("13800000003", "newpass1");
    }

    @Test
    public void findUsAndAboutUsOpenFromTheMineTabAndGoBack() {
        signIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity findUs = open(main, R.id.mine_find_us_cv, FindUsActivity.class);
        // a white bar: dark status-bar icons
        assertTrue((findUs.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        findUs.findViewById(R.id.title_back_iv).performClick();
        assertTrue(findUs.isFinishing());
        Activity aboutUs = open(main, R.id.mine_about_us_cv, AboutUsActivity.class);
        aboutUs.findViewById(R.id.title_back_iv).performClick();
        assertTrue(aboutUs.isFinishing());
    }

    @Test
    public void tappingTheFindUsCodeCopiesTheServiceWeChatId() {
        Activity findUs = Robolectric.buildActivity(FindUsActivity.class).setup().get();
        findUs.findViewById(R.id.find_us_code_iv).performClick();
        // Tapping the code image places the customer-service id as the first item of the primary
        // clip and confirms with a toast.
        ClipboardManager clipboard = (ClipboardManager) findUs.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("lorderel_kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("客服微信号已复制", latestToast());
    }

    @Test
    public void messagesShowReadAndUnreadRowsAndOpenTheirText() {
        signIn("13800000001", "123456");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.message_rcv);
        // The list fills asynchronously, so the test polls until all three messages from the
        // server are in the adapter.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        layOut(list);
        View unread = list.getChildAt(0);
        View read = list.getChildAt(2);
        assertEquals("课程提醒", ((TextView) unread.findViewById(R.id.message_title_tv)).getText().toString());
        assertEquals(R.drawable.message_icon_1, iconOf(unread));
        // Read state shows in both icon and background: an unread row uses icon 1 on the red
        // background, and a read row uses icon 2 on the white one.
        assertEquals(R.drawable.message_red_bg, shadowOf(unread.getBackground()).getCreatedFromResId());
        assertEquals("欢迎", ((TextView) read.findViewById(R.id.message_title_tv)).getText().toString());
        assertEquals(R.drawable.message_icon_2, iconOf(read));
        assertEquals(R.drawable.message_white_bg, shadowOf(read.getBackground()).getCreatedFromResId());

        read.performClick();
        Intent next = shadowOf(messages).getNextStartedActivity();
        // The detail screen takes its text from the started intent, so building it from that
        // intent is enough to show the message.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
        assertEquals("欢迎使用音佳学生端，祝您学习愉快！",
                ((TextView) detail.findViewById(R.id.message_detail_tv)).getText().toString());

        // a reload that finds no messages keeps the rows, and a tap still opens the row's own text
        signIn("13800000003", "654321");
        // Waiting until OkHttp's dispatcher has no running calls, and then idling the main looper,
        // makes sure the empty reply has been delivered before the row count is checked.
        messages.loadData();
        waitUntil(() -> HttpClientUtils.getInstance().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        // `unread` is still the first row view from before the reload, and its tap passes that
        // row's text in the "content" extra.
        unread.performClick();
        assertEquals("您的钢琴课将于明天开始，请提前准备好乐谱。",
                shadowOf(messages).getNextStartedActivity().getStringExtra("content"));
    }

    @Test
    public void accountPagesShowEachPurchasedSubject() {
        signIn("13800000001", "123456");
        // The controller is kept so the same activity can be recreated later in the test.
        ActivityController<MyAccountActivity> controller = Robolectric.buildActivity(MyAccountActivity.class).setup();
        MyAccountActivity account = controller.get();
        ViewPager pager = account.findViewById(R.id.account_vp);
        // The pager adapter is set only after the account data arrives, so its presence shows the
        // load has finished.
        waitUntil(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        // instantiateItem returns the AccountFragment for that position, and its view is read
        // directly without paging to it.
        View first = ((AccountFragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        assertEquals("已购课程（1）", textOf(first, R.id.account_position_tv));
        assertEquals("钢琴", textOf(first, R.id.account_subject_tv));
        assertEquals("20节", textOf(first, R.id.account_free_count_tv));
        assertEquals("剩余10次", textOf(first, R.id.account_translater_count_tv));
        assertEquals("我的积分：120", textOf(first, R.id.account_point_count_tv));
        View second = ((AccountFragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertEquals("小提琴", textOf(second, R.id.account_subject_tv));

        LinearLayout bars = account.findViewById(R.id.account_title_ll);
        assertEquals(2, bars.getChildCount());
        // Selecting page 1 turns that page's title underline main_black and leaves the other
        // underline color_808080.
        pager.setCurrentItem(1);
        int black = account.getColor(R.color.main_black);
        assertEquals(black, barColor(bars, 1));
        assertEquals(account.getColor(R.color.color_808080), barColor(bars, 0));

        // rotated: the system re-creates the pages, which keep their course
        controller.recreate();
        ViewPager again = controller.get().findViewById(R.id.account_vp);
        waitUntil(() -> again.getAdapter() != null);
        // The pages are read again through the new activity's pager, because the old views belong
        // to the destroyed instance.
        View restored = ((AccountFragment) again.getAdapter().instantiateItem(again, 0)).getView();
        assertEquals("已购课程（1）", textOf(restored, R.id.account_position_tv));
        assertEquals("钢琴", textOf(restored, R.id.account_subject_tv));
    }

    // ---------------------------------------------------------------------------------------------

    private LoginForPasswordActivity login(String account, String password) {
        SPUtils.setAgreedProtocol();
        // The helper returns right after the click without waiting, so each caller decides whether
        // to wait for success or for an error toast.
        LoginForPasswordActivity login = Robolectric.buildActivity(LoginForPasswordActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText(account);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        ((CheckBox) login.findViewById(R.id.agree_cb)).setChecked(true);
        login.findViewById(R.id.login_password_login_tv).performClick();
        return login;
    }

    /** Clicks a view of the screen and starts the screen it opens. */
    private <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        // The click must start exactly the expected screen. That screen is then built from the
        // real intent, so any extras the click put in reach it.
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String latestToast() {
        // Idling first runs any pending toast posts. A missing toast is returned as "", so callers
        // can use equals or contains without a null check.
        shadowOf(Looper.getMainLooper()).idle();
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text.toString();
    }

    private static void layOut(RecyclerView list) {
        // Robolectric does not lay views out here, so the list is measured and laid out at a fixed
        // 1080x1920 to create its visible rows as children for getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static int iconOf(View row) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
        // compared by id rather than by pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.message_icon_iv)).getDrawable()).getCreatedFromResId();
    }

    private static String textOf(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int barColor(LinearLayout bars, int index) {
        View bar = bars.getChildAt(index).findViewById(R.id.item_account_title_line_tv);
        // The cast requires the underline's background to be a ColorDrawable. Its colour marks
        // which page is selected.
        return ((ColorDrawable) bar.getBackground()).getColor();
    }
}
