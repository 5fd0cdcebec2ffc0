/*
 * Logs a user in with an account and password. initView pre-fills both fields from values SPUtils
 * holds, and the login button checks them and protocol consent before login sends them in a
 * LoginForPasswordRequest. On success the PersonInfo is saved and MainActivity replaces this
 * screen. The userName and password fields carry the trimmed input from the click handler to
 * login.
 */
package com.lorderel.LorderelStudent.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.entity.PersonInfo;
import com.lorderel.LorderelStudent.main.MainActivity;
import com.lorderel.LorderelStudent.network.HttpRequestNewListener;
import com.lorderel.LorderelStudent.network.RetrofitUtils;
import com.lorderel.LorderelStudent.network.request.LoginForPasswordRequest;
import com.lorderel.LorderelStudent.utils.AppUtils;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.log.LogUtils;
import com.lorderel.LorderelStudent.view.dialog.ProtocolDialog;
import com.tencent.bugly.crashreport.CrashReport;

public class LoginForPasswordActivity extends BaseActivity implements View.OnClickListener {
    private View LoginView;
    private CheckBox checkBox;
    private EditText userNameEt,passwordEt;
    /**
     * TextUtils.isEmpty treats null and empty alike, so a null value from SPUtils leaves the
     * matching field blank in initView.
     */
    private String userName = "";
    private String password = "";

    /**
     * NEW_TASK with CLEAR_TASK removes every activity in the current task before this one starts,
     * so back cannot return to earlier screens, and the call works from a non-Activity Context.
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, LoginForPasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_login_password;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void initView() {
        setTopPadding(mContext.getResources().getColor(R.color.white), false);
        userNameEt = findViewById(R.id.phone_et);
        passwordEt = findViewById(R.id.password_et);
        checkBox = findViewById(R.id.agree_cb);
        LoginView = findViewById(R.id.login_password_login_tv);
        LoginView.setOnClickListener(this);
        findViewById(R.id.protocol_1).setOnClickListener(this);
        findViewById(R.id.protocol_2).setOnClickListener(this);
        findViewById(R.id.login_hint_tv).setOnClickListener(this);
        findViewById(R.id.login_password_change_tv).setOnClickListener(this);
        userName = SPUtils.getAccount();
        password = SPUtils.getPassword();
        if(!TextUtils.isEmpty(userName)){
            userNameEt.setText(userName);
        }
        if(!TextUtils.isEmpty(password)){
            passwordEt.setText(password);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_password_login_tv:
                // Trimmed so whitespace-only input counts as empty; login sends these trimmed
                // values, not the raw text.
                userName = userNameEt.getText().toString().trim();
                password = passwordEt.getText().toString().trim();
                if(TextUtils.isEmpty(userName)){
                    showToast("请输入账号");
                    return;
                }
                if(TextUtils.isEmpty(password)){
                    showToast("请输入密码");
                    return;
                }
                if (!checkBox.isChecked()) {
                    showToast("请勾选协议");
                    return;
                }
                // Both dialog choices proceed to login; only agreeing stores consent, so
                // cancelling brings the dialog back on the next attempt.
                if (!SPUtils.isAgreedProtocol()) {
                    new ProtocolDialog(mContext, new ProtocolDialog.ProtocolClickListener() {
                        @Override
                        public void onAgreedClick() {
                            SPUtils.setAgreedProtocol();
                            login();
                        }

                        @Override
                        public void onCancelClick() {
                            login();
                        }
                    }).show();
                } else {
                    login();
                }
                break;
            case R.id.protocol_1:
                TextActivity.start(mContext,Constants.TEXT_TYPE_1);
                break;
            case R.id.protocol_2:
                TextActivity.start(mContext,Constants.TEXT_TYPE_2);
                break;
            // Finishing here keeps the two login screens from stacking when the user switches back
            // and forth.
            case R.id.login_password_change_tv:
                startActivity(new Intent(this, LoginForCodeActivity.class));
                finish();
                break;
            case R.id.login_hint_tv:
                // Debug-only environment switch; there is no service instance to reset here, since
                // login builds a new request on each call.
                if(AppUtils.APP_DBG){
                    SPUtils.changeNetWorkEnvironment();
                    RetrofitUtils.clear();
                }
                break;
            default:break;
        }
    }

    //登录请求
    private void login() {
        showLoadingDialog();
        new LoginForPasswordRequest(userName,password).sendPost(new HttpRequestNewListener<PersonInfo>() {
            @Override
            public void onHttpSuccessResponse(PersonInfo info) {
                hideLoadingDialog();
                // The crash-report user id is the typed account name rather than a field of the
                // returned PersonInfo.
                CrashReport.setUserId(userName);
                SPUtils.savePersonInfo(info.toString());
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
                LogUtils.i("Base","LoginForPassword","request",info.toString());
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String msg) {
                // This handler closes the dialog and logs the code and message, but shows no toast
                // itself.
                hideLoadingDialog();
                LogUtils.e("Base","LoginForPassword","request",msg + ":" + errorCode);
            }
        },PersonInfo.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
