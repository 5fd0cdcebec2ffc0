/*
 * Runs each login screen under Robolectric against the test server, then checks what the app
 * stores and which screen it starts. Tests fill fields with type, tick the agreement with check
 * and press buttons in the consent dialog with consent. They feed captcha results to the code
 * screen's VaptchaInterface with signal, then poll toasts and SPUtils state. Server helpers
 * provide the last SMS code and one-key tokens, and can mark a phone as signed in elsewhere;
 * assertRestarted checks that this clears the person and relaunches SplashActivity. The debug flag
 * is reset after each test.
 */
package com.lorderel.LorderelStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.g.gysdk.GYManager;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.eventbus.ELoginSdkInitAction;
import com.lorderel.LorderelStudent.login.LoginActivity;
import com.lorderel.LorderelStudent.login.LoginForCodeActivity;
import com.lorderel.LorderelStudent.login.LoginForPasswordActivity;
import com.lorderel.LorderelStudent.login.SplashActivity;
import com.lorderel.LorderelStudent.login.TextActivity;
import com.lorderel.LorderelStudent.main.MainActivity;
import com.lorderel.LorderelStudent.mine.AboutUsActivity;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.network.HttpRequestNewListener;
import com.lorderel.LorderelStudent.network.RetrofitUtils;
import com.lorderel.LorderelStudent.network.request.ChangePasswordRequest;
import com.lorderel.LorderelStudent.utils.AppUtils;
import com.lorderel.LorderelStudent.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

/**
 * The login jobs against the backend stand-in: SMS code, password, one-key, the older LoginActivity,
 * the screens' checks, the debug toggle; signed in elsewhere, the start after a logout or a declined
 * consent, and the protocol pages.
 */
public class LoginTest extends AppTestCase {

    private static final String PHONE = "13800000001";
    /**
     * A captcha "pass" signal whose data is itself a JSON string holding a server and a token. The
     * code screen needs that shape before it sends a code; the "oops" case below shows that other
     * data is refused.
     */
    private static final String PASS = "{\"signal\":\"pass\",\"data\":\"{\\\"server\\\":\\\"s\\\",\\\"token\\\":\\\"t\\\"}\"}";

    @After
    public void releaseBuild() {
        // APP_DBG is static and debugEnvironmentToggle turns it on, so it is reset here.
        AppUtils.APP_DBG = false;
    }

    @Test
    public void codeLoginAfterTheCaptcha() throws Exception {
        LoginForCodeActivity activity = Robolectric.buildActivity(LoginForCodeActivity.class).setup().get();
        type(activity, R.id.phone_et, PHONE);
        TextView codeTv = activity.findViewById(R.id.code_tv);
        // With a valid phone number, tapping the code button first shows the captcha WebView; no
        // code is sent until the captcha passes.
        codeTv.performClick();
        View captcha = activity.findViewById(R.id.login_code_verify_wv);
        assertEquals(View.VISIBLE, captcha.getVisibility());
        signal(activity, PASS);
        waitUntil(() -> toastIs("验证码发送成功"));
        assertEquals(View.GONE, captcha.getVisibility());
        assertFalse(codeTv.isEnabled());
        // The countdown reads 59s straight after sending, and idling the main looper for one
        // second moves it to 58s.
        assertEquals("59s", codeTv.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58s", codeTv.getText().toString());

        String code = server.getLastCode(PHONE);
        // Picks a code that is sure to be wrong: 111111 if the real code is 000000, otherwise
        // 000000.
        type(activity, R.id.code_et, code.equals("000000") ? "111111" : "000000");
        check(activity, R.id.agree_cb);
        activity.findViewById(R.id.login_code_login_tv).performClick();
        // not agreed yet: the consent dialog comes first
        consent(R.id.first_hint_private_ok_2_tv);
        // A wrong code keeps the screen open, but the consent given just before is already stored.
        waitUntil(() -> toastIs("验证码错误"));
        assertFalse(activity.isFinishing());
        assertTrue(SPUtils.isAgreedProtocol());

        // The consent is now stored, so this second login goes straight to the server without a
        // dialog.
        type(activity, R.id.code_et, code);
        activity.findViewById(R.id.login_code_login_tv).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started(activity));
        assertEquals(PHONE, SPUtils.getAccount());
        assertFalse(SPUtils.getPersonInfo().getAccessToken().isEmpty());
    }

    @Test
    public void passwordLoginShowsTheServersAnswer() {
        LoginForPasswordActivity activity = Robolectric.buildActivity(LoginForPasswordActivity.class).setup().get();
        // The password screen accepts an account name that is not a phone number.
        type(activity, R.id.phone_et, "lorderel02");
        type(activity, R.id.password_et, "abc124");
        check(activity, R.id.agree_cb);
        activity.findViewById(R.id.login_password_login_tv).performClick();
        // declining the consent still logs in
        consent(R.id.first_hint_private_cancel_tv);
        waitUntil(() -> toastIs("账号或密码错误"));
        assertFalse(activity.isFinishing());

        // The second attempt, with the right password, shows the consent dialog again, and
        // agreeing lets the login finish.
        type(activity, R.id.password_et, "abc123");
        activity.findViewById(R.id.login_password_login_tv).performClick();
        consent(R.id.first_hint_private_ok_2_tv);
        waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started(activity));
        // The stored person is the server's user for that account.
        assertEquals("10002", SPUtils.getPersonInfo().getId());
        assertEquals("lorderel02", SPUtils.getAccount());
    }

    @Test
    public void oneKeyLoginFromTheStart() {
        // Hands a server-issued carrier token to GYManager; the finally block clears it so it does
        // not reach other tests.
        GYManager.testCarrierToken(server.issueOneKeyToken("13800000003"));
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Lets the splash delay run out, after which the consent dialog appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            consent(R.id.first_hint_private_ok_2_tv);
            waitUntil(() -> splash.findViewById(R.id.enter_tv).isShown());
            splash.findViewById(R.id.enter_tv).performClick();
            // Picks the student role before the next button starts the one-key login.
            check(splash, R.id.spl_student_rb);
            splash.findViewById(R.id.spl_next_bt).performClick();
            // the carrier's token goes to /user/oneKeyLogin, whose person is stored
            waitUntil(() -> !SPUtils.getPersonInfo().getAccessToken().isEmpty());
            assertEquals("10003", SPUtils.getPersonInfo().getId());
            assertEquals(MainActivity.class.getName(), started(splash));
        } finally {
            GYManager.testCarrierToken(null);
        }
    }

    @Test
    public void olderLoginScreenRequestsACodeAndLogsIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.phone_et, PHONE);
        // The older screen sends a code straight away, without a captcha signal.
        activity.findViewById(R.id.code_tv).performClick();
        waitUntil(() -> toastIs("验证码发送成功"));
        assertEquals("59s", ((TextView) activity.findViewById(R.id.code_tv)).getText().toString());
        type(activity, R.id.code_et, server.getLastCode(PHONE));
        check(activity, R.id.agree_cb);
        activity.findViewById(R.id.login_rl).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started(activity));
        assertEquals(PHONE, SPUtils.getAccount());
    }

    @Test
    public void loginScreensRefuseIncompleteInput() throws Exception {
        LoginForCodeActivity code = Robolectric.buildActivity(LoginForCodeActivity.class).setup().get();
        View login = code.findViewById(R.id.login_code_login_tv);
        // Ten digits, one short of a valid phone number.
        type(code, R.id.phone_et, "1380000000");
        code.findViewById(R.id.code_tv).performClick();
        assertToast("请输入11位手机号");
        assertEquals(View.GONE, code.findViewById(R.id.login_code_verify_wv).getVisibility());
        login.performClick();
        assertToast("请输入11位手机号");
        type(code, R.id.phone_et, PHONE);
        login.performClick();
        assertToast("请输入验证码");
        type(code, R.id.code_et, "12345");
        login.performClick();
        assertToast("请输入6位数验证码");
        type(code, R.id.code_et, "123456");
        login.performClick();
        assertToast("请勾选协议");
        // the captcha cancelled, or passing with data that is no {server, token}
        signal(code, "{\"signal\":\"cancel\",\"data\":\"closed\"}");
        assertToast("验证取消:closed");
        signal(code, "{\"signal\":\"pass\",\"data\":\"oops\"}");
        assertToast("校验数据异常");
        // Neither failed signal sends a code: the button stays enabled and the server has no code
        // recorded.
        assertTrue(code.findViewById(R.id.code_tv).isEnabled());
        assertNull(server.getLastCode(PHONE));

        LoginForPasswordActivity password = Robolectric.buildActivity(LoginForPasswordActivity.class).setup().get();
        login = password.findViewById(R.id.login_password_login_tv);
        // Blanks count as an empty account.
        type(password, R.id.phone_et, "   ");
        login.performClick();
        assertToast("请输入账号");
        type(password, R.id.phone_et, PHONE);
        login.performClick();
        assertToast("请输入密码");
        type(password, R.id.password_et, "123456");
        login.performClick();
        assertToast("请勾选协议");
        // No dialog and no started screen, because every attempt was refused before reaching the
        // server.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(code).getNextStartedActivity());
        assertNull(shadowOf(password).getNextStartedActivity());
    }

    @Test
    public void debugEnvironmentToggle() throws Exception {
        // The environment toggle only works with the debug flag on.
        AppUtils.APP_DBG = true;
        // The current instance is kept so the rebuilt one can be told apart by identity.
        Retrofit retrofit = RetrofitUtils.getInstance();
        LoginForCodeActivity code = Robolectric.buildActivity(LoginForCodeActivity.class).setup().get();
        code.findViewById(R.id.login_hint_tv).performClick();
        assertToast("已切换至测试环境");
        // False here goes with the switch to the test environment, as the toast says.
        assertFalse(SPUtils.getNetWorkEnvironment());
        // the password login's Retrofit is rebuilt for the other host, and this screen's service too
        assertNotSame(retrofit, RetrofitUtils.getInstance());
        type(code, R.id.phone_et, PHONE);
        signal(code, PASS);
        // The code screen still sends a code after the switch.
        waitUntil(() -> toastIs("验证码发送成功"));

        LoginForPasswordActivity password = Robolectric.buildActivity(LoginForPasswordActivity.class).setup().get();
        password.findViewById(R.id.login_hint_tv).performClick();
        assertToast("已切换至正式环境");
        assertTrue(SPUtils.getNetWorkEnvironment());
    }

    @Test
    public void signedInElsewhereRestartsTheStart() {
        // Collects the error code from both requests, in the order they arrive.
        List<Integer> codes = new ArrayList<>();
        // old API: -4
        signIn(PHONE, "123456");
        server.signInElsewhere(PHONE);
        // Uses the older listener API; the server's signed-in-elsewhere answer reaches it as -4.
        new AppService<String>().getClassLessonList(1, new HttpRequestListener() {
            @Override
            public void onHttpSuccessResponse(BaseEntity entity) {
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String message) {
                codes.add(errorCode);
            }
        }, String.class);
        // The error callback has to run before the restart is checked.
        waitUntil(() -> codes.size() == 1);
        assertRestarted();
        // new API: -1
        signIn(PHONE, "123456");
        server.signInElsewhere(PHONE);
        // Uses the newer request class; the same server state reaches it as -1.
        new ChangePasswordRequest("abcdef").sendPost(new HttpRequestNewListener<String>() {
            @Override
            public void onHttpSuccessResponse(String s) {
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String message) {
                codes.add(errorCode);
            }
        }, String.class);
        waitUntil(() -> codes.size() == 2);
        assertRestarted();
        assertEquals(List.of(-4, -1), codes);
    }

    @Test
    public void logoutStartGoesToPreLogin() {
        // With consent stored and the first-run flag set, the splash shows no consent dialog.
        SPUtils.setAgreedProtocol();
        SPUtils.setIsFirst();
        Application app = RuntimeEnvironment.getApplication();
        // start with true puts the isLoginOut extra on the intent, which is then used to build the
        // splash.
        SplashActivity.start(app, true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The logout path shows the enter button, which leads to code login.
        assertTrue(splash.findViewById(R.id.enter_tv).isShown());
        splash.findViewById(R.id.enter_tv).performClick();
        assertEquals(LoginForCodeActivity.class.getName(), started(splash));
    }

    @Test
    public void declinedConsentStillGoesOn() {
        // no person: the enter button
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Declining still shows the enter button, and the agreement stays unstored.
        consent(R.id.first_hint_private_cancel_tv);
        assertTrue(splash.findViewById(R.id.enter_tv).isShown());
        assertFalse(SPUtils.isAgreedProtocol());
        // a stored person: the tabs
        signIn(PHONE, "123456");
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With a person stored, declining goes on to MainActivity.
        consent(R.id.first_hint_private_cancel_tv);
        assertEquals(MainActivity.class.getName(), started(again));
    }

    @Test
    public void textPagesLoadTheServersPages() throws Exception {
        String[] paths = {"/userProtocol", "/privacy", "/copyright"};
        Activity host = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        for (int type = 1; type <= 3; type++) {
            TextActivity.start(host, type);
            Intent intent = shadowOf(host).getNextStartedActivity();
            Activity page = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
            // The URL the WebView was told to load, read from its shadow.
            String url = shadowOf((WebView) page.findViewById(R.id.text_wv)).getLastLoadedUrl();
            assertEquals(server.getBaseUrl() + paths[type - 1], url);
            String title = ((TextView) page.findViewById(R.id.title_tv)).getText().toString();
            // Fetches the page over HTTP and checks that its title element matches the screen's
            // title.
            try (InputStream in = new URL(url).openStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(title + " in " + html, html.contains("<title>" + title + "</title>"));
            }
        }
    }

    @Test
    public void gyReceiverPostsTheInitEventWhenTheGyuidArrives() {
        // Registered only for this test and unregistered in finally, so other tests get no stray
        // events.
        InitEvents subscriber = new InitEvents();
        EventBus.getDefault().register(subscriber);
        try {
            // one event from the init callback, one from the manifest's GYReceiver: both say the SDK is ready
            ((LorderelApplication) RuntimeEnvironment.getApplication()).initELogin();
            waitUntil(() -> subscriber.posted.size() == 2);
            // Both events carry true.
            assertEquals(List.of(true, true), subscriber.posted);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static class InitEvents {
        /**
         * Holds the isInit value of each event received, in arrival order.
         */
        final List<Boolean> posted = new ArrayList<>();

        @Subscribe
        public void onAction(ELoginSdkInitAction action) {
            posted.add(action.isInit());
        }
    }

    /** The person is cleared and the start comes back, on its pre-login path, as the only screen. */
    private static void assertRestarted() {
        // Both restart paths show the same toast.
        waitUntil(() -> toastIs("你已在其他端登录，请重新登录"));
        assertTrue(SPUtils.getPersonInfo().getAccessToken().isEmpty());
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("isLoginOut", false));
        // Masks the flags so that only these two are required; any other flags set on the intent
        // are ignored.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, splash.getFlags() & flags);
        // Reset so that the second call's toastIs wait cannot match the toast left over from the
        // first call.
        ShadowToast.reset();
    }

    /**
     * setText fires the field's text watchers just as typing does.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void check(Activity activity, int id) {
        ((CompoundButton) activity.findViewById(id)).setChecked(true);
    }

    /**
     * Clicks a button inside the latest dialog; this throws if no dialog has been shown.
     */
    private static void consent(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The captcha page calls the bridge from the WebView's own thread. */
    private static void signal(LoginForCodeActivity activity, String json) throws InterruptedException {
        // VaptchaInterface is an inner class of the activity. It is called from a separate thread,
        // which is joined, so that the bridge's posted work only runs when the main looper is
        // idled next.
        Thread page = new Thread(() -> activity.new VaptchaInterface().signal(json));
        page.start();
        page.join();
        // Runs whatever the bridge posted to the main thread, such as toasts or view changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean toastIs(String text) {
        // Calling equals on the expected text copes with a null latest toast.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static void assertToast(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so that a toast posted by the click is shown before it is
        // read.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private static String started(Activity from) {
        // Removes the next started intent from the queue; throws if none was started.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }
}
