/*
 * Phone-number login screen where the user requests a verification code, waits out a resend
 * countdown, enters the code, ticks the agreement box and logs in. initVariables creates the
 * Handler and initView binds the views and routes every click to onClick, which validates input
 * before calling getCode or login. Both requests answer through HttpRequestListener callbacks that
 * hop back to the UI thread with runOnUiThread. The countdownValue field is shared by onClick,
 * countDownRun and the code-request error callback. A successful login saves the profile and
 * replaces this screen with MainActivity.
 */
package com.lorderel.LorderelStudent.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.PersonInfo;
import com.lorderel.LorderelStudent.main.MainActivity;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.log.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starting value of the resend countdown: the first tick lowers 60 to 59 and shows "59s", so
     * the button stays disabled for about 59 seconds.
     */
    private static final int MAX_COUNT_DOWN = 60;

    private EditText phoneEt;
    private EditText codeEt;
    private TextView codeTv;
    private CheckBox checkBox;
    private RelativeLayout loginRl;
    private Handler mHandler;

    /**
     * Seconds left before the code button is re-enabled; every write happens on the UI thread.
     */
    private int countDownValue;

    /**
     * NEW_TASK with CLEAR_TASK empties the back stack, so Back from this screen leaves the app.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initVariables() {
        mHandler = new Handler();
    }

    @Override
    public void initView() {
        phoneEt = findViewById(R.id.phone_et);
        codeEt = findViewById(R.id.code_et);
        codeTv = findViewById(R.id.code_tv);
        checkBox = findViewById(R.id.agree_cb);
        loginRl = findViewById(R.id.login_rl);
        codeTv.setOnClickListener(this);
        loginRl.setOnClickListener(this);
        findViewById(R.id.protocol_1).setOnClickListener(this);
        findViewById(R.id.protocol_2).setOnClickListener(this);
        findViewById(R.id.protocol_3).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.code_tv:
                String phone = phoneEt.getText().toString();
                // Only a minimum of 11 characters is checked, so longer input is still sent.
                if (phone.length() < 11) {
                    showToast("请输入11位手机号");
                } else {
                    // The countdown starts before the request, so the button is disabled at once
                    // whatever the server answers.
                    countDownValue = MAX_COUNT_DOWN;
                    codeTv.setEnabled(false);
                    mHandler.post(countDownRun);
                    getCode(phone);
                }
                break;
            case R.id.login_rl:
                String code = codeEt.getText().toString();
                // Empty input is tested before length so it gets its own message; six or more
                // characters pass, and the phone field is not re-checked here.
                if (code.isEmpty()) {
                    showToast("请输入验证码");
                } else if (code.length() < 6) {
                    showToast("请输入6位数验证码");
                } else if (!checkBox.isChecked()) {
                    showToast("请勾选协议");
                } else {
                    login(phoneEt.getText().toString(), code);
                }
                break;
            case R.id.protocol_1:
                TextActivity.start(mContext, Constants.TEXT_TYPE_1);
                break;
            case R.id.protocol_2:
                TextActivity.start(mContext, Constants.TEXT_TYPE_2);
                break;
            case R.id.protocol_3:
                TextActivity.start(mContext, Constants.TEXT_TYPE_3);
                break;
            default:
                break;
        }
    }

    // Ticks once per second until the "get code" button is re-enabled
    private Runnable countDownRun = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before the test, so the tick that reaches 0 restores the button
            // instead of showing "0s".
            countDownValue--;
            if (countDownValue > 0) {
                codeTv.setText(countDownValue + "s");
                // Re-posts itself every 1000 ms while time remains.
                if (mHandler != null) mHandler.postDelayed(this, 1000);
            } else {
                codeTv.setText(getStringText(R.string.login_get_code));
                codeTv.setEnabled(true);
            }
        }
    };

    private void getCode(String phone) {
        mService.getCodeRequest(phone, "", "", new HttpRequestListener() {
            @Override
            public void onHttpSuccessResponse(final BaseEntity entity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Either outcome only shows a toast; the countdown keeps running on a
                        // server-side failure.
                        if (entity.isSuccess())
                            showToast("验证码发送成功");
                        else
                            showToast("请求失败：" + entity.getMsg());
                    }
                });

            }

            @Override
            public void onHttpErrorResponse(int code, String message) {
                // The wrapper has shown the error; the next tick ends the countdown, so the code
                // can be asked for again.
                runOnUiThread(() -> countDownValue = 0);
            }
        }, String.class);
    }

    private void login(String phone, String code) {
        mService.loginRequest(phone, code, new HttpRequestListener<PersonInfo>() {
            @Override
            public void onHttpSuccessResponse(final BaseEntity<PersonInfo> entity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The success path reads the data without testing entity.isSuccess().
                        PersonInfo data = entity.getData();
                        // Tags crash reports with the logged-in user's id before leaving this
                        // screen.
                        CrashReport.setUserId(data.getId());
                        SPUtils.savePersonInfo(data.toString());
                        startActivity(new Intent(mContext, MainActivity.class));
                        // Finishing after starting MainActivity keeps Back from returning to
                        // login.
                        finish();
                        LogUtils.i("Base", "Login", "Request", entity.toString());
                    }
                });
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String msg) {
                // A failed login is only logged; nothing is shown to the user from this callback.
                LogUtils.e("Base", "Login", "Request", msg + ":" + errorCode);
            }
        }, PersonInfo.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the runnable stops touching codeTv after the activity is gone.
        mHandler.removeCallbacks(countDownRun);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_login;
    }
}
