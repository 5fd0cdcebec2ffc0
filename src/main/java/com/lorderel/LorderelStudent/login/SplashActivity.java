/*
 * Shows the launch screen and, after a two-second delay, routes the user. Until the privacy
 * protocol has been accepted it shows the protocol dialog; after that it sends a user with a
 * stored access token to MainActivity and starts the GY one-tap login SDK or its pre-login. The
 * SDK's init result arrives over EventBus in onAction, which runs ePreLogin, and pre-login ends by
 * revealing the enter button. That button leads to one-tap login (eAccountLogin, then the server
 * exchange in eLogin) or to the verification-code screen; a first-run user without a token first
 * picks student or teacher in the choose view.
 */
package com.lorderel.LorderelStudent.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.cta.ELoginThemeConfig;
import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.LorderelApplication;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.PersonInfo;
import com.lorderel.LorderelStudent.entity.eventbus.ELoginSdkInitAction;
import com.lorderel.LorderelStudent.main.MainActivity;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.ToastUtils;
import com.lorderel.LorderelStudent.utils.ViewUtils;
import com.lorderel.LorderelStudent.utils.log.LogUtils;
import com.lorderel.LorderelStudent.view.dialog.ProtocolDialog;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    /**
     * Set in initView from whether the stored PersonInfo has a non-empty access token, then read
     * by the dialog callbacks, the delayed task and the enter button.
     */
    boolean isLogin = false;
    private Handler mHandler;
    private TextView enterTv;
    /**
     * Phone number from the last successful pre-login, also persisted through SPUtils.saveNumber.
     */
    private String number;
    /**
     * e登录SDK 初始化是否已回调
     */
    private boolean isELoginInitCP = false;
    /**
     * Identity picked in showChooseView: 0 none yet, 1 student, 2 teacher; the next button refuses
     * to go on while it is 0.
     */
    int type = 0;

    /**
     * Relaunches the splash as the root of a fresh task: NEW_TASK plus CLEAR_TASK drop the
     * activities already in the task, so back cannot return to them. With isLoginOut true, the
     * agreed-protocol path runs ePreLogin directly instead of initELogin.
     */
    public static void start(Context context,Boolean isLoginOut) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isLoginOut",isLoginOut);
        context.startActivity(intent);
    }

    @Override
    public void beforeOnCreate() {
        super.beforeOnCreate();
        //全屏设置：隐藏状态栏和导航栏
        View decorView = this.getWindow().getDecorView();
        // Immersive sticky mode keeps the status and navigation bars hidden; a swipe shows them
        // only briefly.
        int option = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(option);
    }

    @Override
    public void initVariables() {
        // Registered here and unregistered in onDestroy; a plain @Subscribe method receives only
        // events posted while registered, so ELoginSdkInitAction must arrive after this point.
        EventBus.getDefault().register(this);

        mHandler = new Handler();
    }

    @Override
    public void initView() {
        isLogin = !TextUtils.isEmpty(SPUtils.getPersonInfo().getAccessToken());

        // Keeps the splash up for 2000 ms before routing; the task runs on the main thread because
        // the Handler is created there.
        mHandler.postDelayed(() -> {
            LorderelApplication application= (LorderelApplication) LorderelApplication.getApplication();
            // First-run consent path: the login SDK and Bugly are initialised only once the user
            // agrees.
            if (!SPUtils.isAgreedProtocol()) {
                ProtocolDialog protocolDialog = new ProtocolDialog(mContext, new ProtocolDialog.ProtocolClickListener() {
                    @Override
                    public void onAgreedClick() {
                        Log.e("eLogin", "同意");
                        // Consent is saved first, so the next launch takes the else branch and
                        // skips the dialog.
                        SPUtils.setAgreedProtocol();
                            application.initELogin();
                        application.initBugly(true);
                        if (isLogin) {
                            startActivity(new Intent(mContext, MainActivity.class));
                            finish();
                            LogUtils.i("Base", "Login", "自动登录");
                        }

                    }

                    @Override
                    public void onCancelClick() {
                        Log.e("eLogin", "不同意");
                        // Declining still lets a token holder into the app, but without calling
                        // initELogin or initBugly; without a token only the enter button is shown.
                        if (isLogin) {
                            startActivity(new Intent(mContext, MainActivity.class));
                            finish();
                            LogUtils.i("Base", "Login", "自动登录");
                        }else {
                            showEnterButton();
                        }
                    }
                });
                protocolDialog.show();
            } else {//同意过隐私协议
                // finish() does not end this task, so the isLoginOut check below still runs for a
                // logged-in user as well.
                if (isLogin) {
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                    application.initBugly(true);
                    LogUtils.i("Base", "Login", "自动登录");
                }
                // True only when launched through start(context, true). That path runs ePreLogin
                // at once; otherwise initELogin is called and pre-login waits for the SDK's
                // ELoginSdkInitAction.
                boolean isLoginOut = getIntent().getBooleanExtra("isLoginOut",false);
                if (isLoginOut) {
                    ePreLogin();
                }else {
                    application.initELogin();
                }
            }
        }, 2000);
        // Tapping the logo reveals the enter button, but only after the SDK init callback has
        // arrived, whether or not init succeeded.
        findViewById(R.id.main_icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isELoginInitCP) {
                    showEnterButton();
                }
            }
        });
    }

    /**
     * Reuses a still-valid pre-login result or asks the SDK for a new one with a 5000 ms timeout.
     * Every outcome, including failure, ends in showEnterButton, so the user can always go on.
     */
    private void ePreLogin() {
        Log.e("eLogin", "检查是否需要预登陆");
        if (!GYManager.getInstance().isPreLoginResultValid()) {
            Log.e("eLogin", "需要");
            GYManager.getInstance().ePreLogin(5000, new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    Log.e("eLogin", "预登陆成功：" + gyResponse.toString());
                    // The success message is a JSON string whose "number" field holds the phone
                    // number.
                    JSONObject object = JSON.parseObject(gyResponse.getMsg());
                    //获取手机号
                    number = object.getString("number");
                    SPUtils.saveNumber(number);
                    showEnterButton();
                    LogUtils.i("Base", "LoginForOneKey", "ePreLogin", "预登陆成功：" + gyResponse.toString());
                }

                @Override
                public void onFailed(GYResponse gyResponse) {
                    Log.e("eLogin", "预登陆失败：" + gyResponse.toString());
                    LogUtils.e("Base", "LoginForOneKey", "ePreLogin", "预登录失败：" + gyResponse);
                    showEnterButton();
                }
            });
        } else {
            Log.e("eLogin", "不需要");
            showEnterButton();
        }
    }

    /**
     * Called from several places (dialog, pre-login callbacks, logo tap); each call finds the view
     * again and replaces its listener, so repeated calls just set the same state again.
     */
    final void showEnterButton(){
        enterTv = findViewById(R.id.enter_tv);
        enterTv.setVisibility(View.VISIBLE);
        enterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning users (first-run flag cleared) and token holders go straight to login;
                // a first-run user without a token must pick an identity first.
                if (!SPUtils.isFirst()||isLogin) {
                    Log.e("eLogin", "点击登录按钮，检查是否需要预登陆");
                    // One-tap login needs a valid pre-login result; without one the user is sent
                    // to the verification-code screen instead.
                    if (GYManager.getInstance().isPreLoginResultValid()) {
                        Log.e("eLogin", "不需要，开始唤起一键登录");
                        eAccountLogin();
                    } else {
                        Log.e("eLogin", "需要，跳转验证码登录界面");
                        LoginForCodeActivity.start(mContext);
                    }
                    finish();
                }else {
                    showChooseView();
                }
            }
        });
    }

    /**
     * Builds the theme for the SDK's auth page, with drawables named as resource strings, and
     * starts one-tap login. The privacy clauses link to /userProtocol and /privacy on the current
     * base URL, the same pages TextActivity shows.
     */
    private void eAccountLogin() {
        Log.e("eLogin", "开始唤起一键登录");
        ELoginThemeConfig.Builder builder = new ELoginThemeConfig.Builder();
        // The clause colours are white minus an offset, as ARGB ints: 0xffffffff - 0x575757 =
        // 0xffa8a8a8 and 0xffffffff - 0xC68C00 = 0xff3973ff.
        builder.setAuthBGImgPath("login_bg")
                .setStatusBar(-1, -1, true)
                .setAuthNavLayout(-1, 49, true, true)
                .setLogoImgView("splash_icon", 65, 65, false, 125, 0, 0)
                .setPrivacyLayout(300, 0, 18, 0)
                .setPrivacyTextView("同意", "、", "、", "")
                .setPrivacyCheckBox("gy_one_login_unchecked", "gy_one_login_checked", false, 15, 15)
                .setPrivacyClauseView(0xffffffff - 0x575757, 0xffffffff - 0xC68C00, 11)
                .setPrivacyClauseText("用户协议", Constants.getCurrentBaseUrl() + "/userProtocol",
                        "隐私政策", Constants.getCurrentBaseUrl() + "/privacy", "", "")
                .setPrivacyUnCheckedToastText("请仔细阅读隐私协议并勾选");
        GYManager.getInstance().eAccountLogin(builder.build(), new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                Log.e("eLogin", "唤起成功");
                JSONObject responseObject=JSON.parseObject(gyResponse.getMsg());
                // The SDK token sits at data.token in the message JSON; it is sent to the backend
                // together with the gyuid.
                String token=responseObject.getJSONObject("data").getString("token");
                eLogin(gyResponse.getGyuid(),token);
                LogUtils.i("Base", "LoginForOneKey", "eAccountLogin", "唤起成功：" + gyResponse.toString());
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                // The SDK's loading indicator is stopped first, whichever error code follows.
                GYManager.getInstance().stopLoading();
                JSONObject responseObject = JSON.parseObject(gyResponse.getMsg());
                String errorCode = responseObject.getString("errorCode");
                Log.e("eLogin", "唤起失败：" + errorCode);
                // -20303 falls back to code login, -20301 is ignored, and every other code shows a
                // toast with the full response and logs it.
                switch (errorCode) {
                    case "-20303":
                        LoginForCodeActivity.start(mContext);
                        break;
                    case "-20301":
                        //不做处理
                        break;
                    default:
                        showToast("一键登录失败:" + gyResponse);
                        LogUtils.e("Base", "LoginForOneKey", "eAccountLogin", "唤起失败：" + gyResponse.toString());
                        break;
                }
            }
        });
    }

    /**
     * Exchanges the SDK's gyuid and token for a PersonInfo from the backend through mService.
     * runOnUiThread moves the success work onto the main thread, whichever thread the listener is
     * called on.
     */
    private void eLogin(String gyuid,String token){
        Log.e("eLogin", "执行登录请求");
        mService.eLoginRequest(gyuid,token,new HttpRequestListener<PersonInfo>() {
            @Override
            public void onHttpSuccessResponse(BaseEntity<PersonInfo> entity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        PersonInfo personInfo=entity.getData();
                        CrashReport.setUserId(personInfo.getAccount());
                        // The login is saved before MainActivity starts, so the new screen can
                        // read the stored access token.
                        SPUtils.savePersonInfo(personInfo.toString());
                        startActivity(new Intent(mContext, MainActivity.class));
                        LogUtils.i("Base", "LoginForOneKey", "request", entity.toString());

                        finish();
                        // Closes the SDK's auth page and ends its login session once the app has
                        // moved on.
                        GYManager.getInstance().finishAuthActivity();
                        GYManager.getInstance().cancelELogin();
                    }
                });
            }

            @Override
            public void onHttpErrorResponse(int code, String msg) {

                // On failure only the loading indicator is stopped and the code and message are
                // logged; no screen change happens.
                GYManager.getInstance().stopLoading();
                LogUtils.e("Base", "LoginForOneKey", "request", msg+":"+code);
            }
        }, PersonInfo.class);
    }

    /**
     * Shows the identity chooser. The two radio buttons are not grouped, so each listener unchecks
     * the other: tapping teacher sets type 2 and unchecks student, whose listener then sees
     * isChecked false and leaves type unchanged.
     */
    private void showChooseView(){
        View chooseRl = findViewById(R.id.spl_choose_rl);
        RadioButton studentRb = findViewById(R.id.spl_student_rb);
        RadioButton teacherRb = findViewById(R.id.spl_teacher_rb);
        View nextBt = findViewById(R.id.spl_next_bt);
        ViewUtils.setOnClickMode(nextBt, 17);

        studentRb.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    type = 1;
                    teacherRb.setChecked(false);
                }
            }
        });
        teacherRb.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    type = 2;
                    studentRb.setChecked(false);
                }
            }
        });

        nextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both choices clear the first-run flag, so later launches skip this chooser; only
                // a student continues to login, and a teacher only sees a toast.
                if (type == 0) {
                    ToastUtils.makeShortToast("请选择身份");
                    return;
                } else if (type == 1) {
                    gotoNextPage();
                    SPUtils.setIsFirst();
                } else {
                    ToastUtils.makeLongToast( "老师请下载“音佳老师端”APP");
                    SPUtils.setIsFirst();
                }
            }
        });
        chooseRl.setVisibility(View.VISIBLE);
    }

    /**
     * Same routing as the enter button: one-tap login with a valid pre-login result, otherwise
     * code login; finish follows in both cases.
     */
    private void gotoNextPage() {
        Log.e("eLogin", "点击登录按钮，检查是否需要预登陆");
        if (GYManager.getInstance().isPreLoginResultValid()) {
            Log.e("eLogin", "不需要，开始唤起一键登录");
            eAccountLogin();
        } else {
            Log.e("eLogin", "需要，跳转验证码登录界面");
            LoginForCodeActivity.start(mContext);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initVariables.
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Runs on the posting thread, EventBus's default mode. Pre-login starts only if the SDK init
     * succeeded, but the flag is set either way, so the logo tap works after a failed init too.
     */
    @Subscribe
    public void onAction(ELoginSdkInitAction action) {
        if (action.isInit()) {
            ePreLogin();
        }
        isELoginInitCP = true;
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_splash;
    }

}
