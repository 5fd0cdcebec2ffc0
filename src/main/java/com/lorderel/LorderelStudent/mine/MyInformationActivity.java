/*
 * Edits the signed-in user's profile. initVariables loads a PersonInfo from SPUtils, initView
 * fills the name, phone, age, email and sex controls from it, and the save link checks the input,
 * copies it into that same object and sends it through mService.updatePersonInfo. On success the
 * object is stored back through SPUtils, a ChangeNameAction is posted on the EventBus so
 * subscribers can refresh, and the screen closes.
 */
package com.lorderel.LorderelStudent.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.PersonInfo;
import com.lorderel.LorderelStudent.entity.eventbus.ChangeNameAction;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.ToastUtils;
import com.lorderel.LorderelStudent.utils.ViewUtils;
import com.lorderel.LorderelStudent.utils.log.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的信息界面
 */
public class MyInformationActivity extends BaseActivity {

    /**
     * Sex code sent to the server: 1 when the man button is checked, otherwise 0; it is changed
     * only by the radio group listener.
     */
    private int mSex;
    private EditText mNameEt;
    private TextView mNameTv;
    private TextView mPhoneTv;
    private EditText mEmailEt;
    private EditText mAgeEt;
    private RadioGroup mSexRg;

    /**
     * Shared by loading and saving: initView reads it and save mutates and persists it, so
     * initVariables has to fill it before either runs.
     */
    private PersonInfo mInfo;

    @Override
    public int setContentViewId() {
        return R.layout.activity_my_infomation;
    }

    @Override
    public void initVariables() {
        mInfo = SPUtils.getPersonInfo();
    }

    @Override
    public void initView() {
        initTitleView();

        mNameTv = findViewById(R.id.my_information_name_tv);
        mPhoneTv = findViewById(R.id.my_information_phone_tv);
        mNameEt = findViewById(R.id.my_information_name_et);
        mAgeEt = findViewById(R.id.my_information_age_et);
        mSexRg = findViewById(R.id.my_information_sex_rg);
        mEmailEt = findViewById(R.id.my_information_email_et);
        mSexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.my_information_sex_man_rb) {
                    mSex = 1;
                } else {
                    mSex = 0;
                }
            }
        });
        ViewUtils.setOnClickMode(findViewById(R.id.my_information_sex_man_rb), 0);
        ViewUtils.setOnClickMode(findViewById(R.id.my_information_sex_woman_rb), 0);

        findViewById(R.id.my_information_save_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        //根据数据初始化界面
        if (mInfo != null) {
            mNameTv.setText(mInfo.getName());
            mPhoneTv.setText(mInfo.getAccount());
            mNameEt.setText(mInfo.getName());
            mAgeEt.setText(mInfo.getAge());
            mEmailEt.setText(mInfo.getEmail());
            //选中性别
            if (mInfo.getSex().equals("0")) {
                mSexRg.check(R.id.my_information_sex_woman_rb);
            } else {
                mSexRg.check(R.id.my_information_sex_man_rb);
            }
        }

    }

    private void initTitleView() {
        setTopPadding(mContext.getResources().getColor(R.color.color_f7f8ff), false);
        ImageView backIv = findViewById(R.id.title_back_iv);
        findViewById(R.id.common_title_view).setBackgroundColor(getResources().getColor(R.color.color_f7f8ff));
        backIv.setImageResource(R.drawable.back_black_icon);
        backIv.setOnClickListener(v -> finish());
    }

    private void save() {
        String name = mNameEt.getText().toString().trim();
        String email = mEmailEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.makeShortToast("请输入昵称");
            return;
        }
        // Email is optional: an empty field passes, and a non-empty one only needs an "@", so
        // "a.b.com" is rejected while "a@b" passes.
        if (!TextUtils.isEmpty(email) && !email.contains("@")) {
            ToastUtils.makeShortToast("邮箱地址需包含@");
            return;
        }

        // The fields are copied into mInfo before the request is sent, so the in-memory object
        // changes even if the request then fails; only the success path persists it.
        mInfo.setName(name);
        mInfo.setAge(mAgeEt.getText().toString().trim());
        mInfo.setSex(String.valueOf(mSex));
        mInfo.setEmail(email);
        showLoadingDialog();
        mService.updatePersonInfo(mInfo.getName(), mInfo.getAge(), mInfo.getSex(), mInfo.getEmail(), new HttpRequestListener<String>() {
            @Override
            public void onHttpSuccessResponse(BaseEntity<String> response) {
                // Success-side UI work is posted with runOnUiThread, and its order is: hide the
                // dialog, store mInfo's toString form through SPUtils, post ChangeNameAction,
                // toast, then close.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        SPUtils.savePersonInfo(mInfo.toString());
                        EventBus.getDefault().post(new ChangeNameAction());
                        showToast("保存成功");
                        finish();
                        LogUtils.i("Base", "Mine", "editMineInfo", mInfo.toString());
                    }
                });
            }

            @Override
            public void onHttpErrorResponse(int statusCode, String strMsg) {
                hideLoadingDialog();
                LogUtils.e("Base", "Mine", "editMineInfo", strMsg);
            }
        }, String.class);
    }
}
