/*
 * Lets the user set a new password. initView wires the title bar and a save button whose click
 * checks the two password fields, and only a passing pair reaches save, which posts a
 * ChangePasswordRequest behind a loading dialog. The screen closes on a successful response and
 * stays open on an error.
 */
package com.lorderel.LorderelStudent.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.network.HttpRequestNewListener;
import com.lorderel.LorderelStudent.network.request.ChangePasswordRequest;
import com.lorderel.LorderelStudent.utils.ViewUtils;
import com.lorderel.LorderelStudent.utils.log.LogUtils;

public class ChangePasswordActivity extends BaseActivity{

    private EditText pwEt1;
    private EditText pwEt2;
    private Button saveBt;


    @Override
    public int setContentViewId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void initView() {
        super.initView();
        initTitleView();

        pwEt1 = findViewById(R.id.setting_pw_et_1);
        pwEt2 = findViewById(R.id.setting_pw_et_2);

        saveBt = findViewById(R.id.setting_save_bt);
        saveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pw1 = pwEt1.getText().toString().trim();
                String pw2 = pwEt2.getText().toString().trim();
                // Both entries are trimmed first, and the checks stop at the first failure in this
                // order: first field empty, second field empty, either shorter than 6 characters,
                // then a mismatch; so "abc12" typed twice gets the length message, while "  abc123
                // " counts as 6 characters.
                if (TextUtils.isEmpty(pw1)) {
                    showToast("请输入新密码");
                } else if (TextUtils.isEmpty(pw2)) {
                    showToast("请再次输入新密码");
                } else if(pw1.length() < 6 || pw2.length() < 6) {
                    showToast("密码最少需要6位");
                } else if (!pw1.equals(pw2)) {
                    showToast("两次输入密码不一致");
                } else {
                    save(pw1);
                }
            }
        });
        ViewUtils.setOnClickMode(saveBt, 17);
    }

    /**
     * 初始化标题
     */
    private void initTitleView() {
        setTopPadding(mContext.getResources().getColor(R.color.white),false);
        ImageView backIv = findViewById(R.id.title_back_iv);
        backIv.setImageResource(R.drawable.back_black_icon);
        backIv.setOnClickListener(v -> finish());
    }

    /**
     * The loading dialog shown here is hidden in both callbacks; success adds a toast, a log line
     * and finish, while an error only logs, leaving the screen open with the typed fields intact.
     */
    private void save(String pw) {
        showLoadingDialog();
        new ChangePasswordRequest(pw).sendPost(new HttpRequestNewListener<String>() {
            @Override
            public void onHttpSuccessResponse(String data) {
                hideLoadingDialog();
                showToast("修改成功");
                LogUtils.i("Base", "Setting",
                        "editPassword", data.toString());
                finish();
            }

            @Override
            public void onHttpErrorResponse(int statusCode, String strMsg) {
                hideLoadingDialog();
                LogUtils.e("Base", "Setting",
                        "editPassword", strMsg);
            }
        }, String.class);
    }
}
