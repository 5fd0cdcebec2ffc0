/*
 * Builds the settings screen: a switch stored through SPUtils as the can-4G-play flag; rows that
 * open text pages, show the version, request account cancellation or open ChangePasswordActivity;
 * and a logout button. The activity itself is the click listener for every row and routes by view
 * id in onClick, while the title bar has its own listener that closes the screen. A test row is
 * wired only when AppUtils.APP_DBG is true.
 */
package com.lorderel.LorderelStudent.mine;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lorderel.LorderelStudent.AppService;
import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.login.SplashActivity;
import com.lorderel.LorderelStudent.login.TextActivity;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.utils.AppUtils;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.ToastUtils;
import com.lorderel.LorderelStudent.utils.ViewUtils;
import com.lorderel.LorderelStudent.utils.log.LogUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIv;
    private TextView titleTv;
    private Switch mSwitch;
    private View userProtocolView;
    private View privacyPolicyView;
    private View copyrightView;
    private View versionView;
    private View cancelAccountView;
    private View mChangePasswordView;
    private Button logoutBt;
    private View testView;

    @Override
    public int setContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void initView() {
        initTitleView();
        mSwitch = findViewById(R.id.setting_switch);
        userProtocolView = findViewById(R.id.setting_2_rl);
        privacyPolicyView = findViewById(R.id.setting_3_rl);
        copyrightView = findViewById(R.id.setting_4_rl);
        versionView = findViewById(R.id.setting_5_rl);
        cancelAccountView = findViewById(R.id.setting_6_rl);
        testView = findViewById(R.id.setting_test_rl);
        mChangePasswordView = findViewById(R.id.setting_change_password_rl);
        logoutBt = findViewById(R.id.setting_logout_bt);

        // The listener is attached before the stored value is restored, so when that value differs
        // from the switch's current state the callback fires and writes the same flag back.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.setCan4GPlay(isChecked);
            }
        });
        mSwitch.setChecked(SPUtils.isCan4GPlay());
        userProtocolView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        copyrightView.setOnClickListener(this);
        versionView.setOnClickListener(this);
        cancelAccountView.setOnClickListener(this);
        mChangePasswordView.setOnClickListener(this);
        logoutBt.setOnClickListener(this);
        ViewUtils.setOnClickMode(logoutBt, 17);
        // Without APP_DBG the test row gets neither a click listener nor a visibility change, so
        // its onClick case is never reached.
        if (AppUtils.APP_DBG) {
            testView.setOnClickListener(this);
            testView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The three text rows differ only in the Constants.TEXT_TYPE value passed to
            // TextActivity.start.
            case R.id.setting_2_rl:
                TextActivity.start(mContext, Constants.TEXT_TYPE_1);
                break;
            case R.id.setting_3_rl:
                TextActivity.start(mContext, Constants.TEXT_TYPE_2);
                break;
            case R.id.setting_4_rl:
                TextActivity.start(mContext, Constants.TEXT_TYPE_3);
                break;
            case R.id.setting_5_rl:
                // The version name comes from AppUtils.getAppVersionName and is shown only as a
                // toast.
                showToast("当前版本号：" + AppUtils.getAppVersionName(mContext));
                break;
            case R.id.setting_6_rl:
                // Each tap creates a fresh AppService and sends the cancellation request with no
                // loading dialog; success only shows a toast saying the request is filed and takes
                // 7 to 14 working days, and the error callback is empty.
                AppService service = new AppService<>();
                service.setUserCancel(new HttpRequestListener() {
                    @Override
                    public void onHttpSuccessResponse(BaseEntity response) {
                        ToastUtils.makeShortToast("已申请，7-14个工作日内会完成注销工作");
                    }

                    @Override
                    public void onHttpErrorResponse(int statusCode, String strMsg) {

                    }
                });
                break;
            case R.id.setting_change_password_rl:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.setting_logout_bt:
                // Logging out stores an empty string as the person info, the same stored info
                // MyInformationActivity loads, then starts SplashActivity with the true flag, logs
                // the event and finishes this screen.
                SPUtils.savePersonInfo("");
                SplashActivity.start(mContext, true);
                LogUtils.i("Base", "Logout", "退出登录");
                finish();
                break;
            case R.id.setting_test_rl:
                // TestManagerActivity is started through the start method on its Kotlin companion
                // object.
                TestManagerActivity.Companion.start(mContext);
                break;
        }
    }

    /**
     * 初始化标题
     */
    private void initTitleView() {
        setTopPadding(mContext.getResources().getColor(R.color.white),false);
        titleTv = findViewById(R.id.title_tv);
        backIv = findViewById(R.id.title_back_iv);
        titleTv.setText("设置");
        titleTv.setTextColor(mContext.getResources().getColor(R.color.main_black));
        backIv.setImageResource(R.drawable.back_black_icon);
        backIv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }

}
