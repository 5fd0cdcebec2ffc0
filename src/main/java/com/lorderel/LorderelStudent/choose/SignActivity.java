/*
 * Collects a student's sign-up details for one subject, checks them on the device, and sends them
 * to the server. The fields are the name, phone, age, two yes/no radio answers and an agreement
 * checkbox. The header image and title come from the subject name passed in as "title", and
 * subjectId is sent with the request. Radio listeners keep musicHas and englishHas current, and
 * the sign button runs sign(). On success a dialog that cannot be cancelled appears. Its OK button
 * posts SignSucceedAction so ChooseDetailActivity closes, and then this screen closes.
 */
package com.lorderel.LorderelStudent.choose;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.eventbus.SignSucceedAction;
import com.lorderel.LorderelStudent.login.TextActivity;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.view.dialog.CommonAlertDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 报名页面
 */
public class SignActivity extends BaseActivity{

    private EditText nameEt, phoneEt, ageEt;
    private RadioGroup musicRg, englishRg;
    private Button signBt;
    /**
     * Each answer is encoded as 1 for yes and 0 otherwise. Both start at 1, so if neither radio
     * group changes, the request sends 1 for both.
     */
    private int musicHas = 1, englishHas = 1;
    private TextView textTv;
    private CheckBox checkBox;
    private ImageView backIv;
    private TextView titleTv;
    private String subjectId;
    /**
     * Filled from the "title" extra; it selects the header image and sets the title text.
     */
    private String subjectName;
    private ImageView titleIv;

    @Override
    public int setContentViewId() {
        return R.layout.activity_sign;
    }

    @Override
    public void initVariables() {
        subjectId = getIntent().getStringExtra("subjectId");
        subjectName = getIntent().getStringExtra("title");
    }

    @Override
    public void initView() {
        initTitleView();
        titleIv = findViewById(R.id.sign_title_iv);
        nameEt = findViewById(R.id.sign_name_et);
        phoneEt = findViewById(R.id.sign_phone_et);
        ageEt = findViewById(R.id.sign_age_et);
        musicRg = findViewById(R.id.sign_music_rg);
        englishRg = findViewById(R.id.sign_english_rg);
        signBt = findViewById(R.id.sign_sign_bt);
        textTv = findViewById(R.id.sign_text_tv);
        checkBox = findViewById(R.id.sign_agree_cb);

        // Three known subject names map to header images 1, 2 and 3. Any other name also gets
        // image 3, so the third subject and unknown subjects look the same.
        switch (subjectName){
            case "钢琴":
                titleIv.setImageResource(R.drawable.sign_title_1);
                break;
            case "小提琴":
                titleIv.setImageResource(R.drawable.sign_title_2);
                break;
            case "声乐":
                titleIv.setImageResource(R.drawable.sign_title_3);
                break;
            default:
                titleIv.setImageResource(R.drawable.sign_title_3);
                break;
        }

        musicRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the yes button counts as 0, including -1, which
                // RadioGroup passes when its check is cleared.
                if (checkedId == R.id.sign_music_yes){
                    musicHas = 1;
                } else {
                    musicHas = 0;
                }
            }
        });

        englishRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.sign_english_yes){
                    englishHas = 1;
                } else {
                    englishHas = 0;
                }
            }
        });

        signBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });

        textTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextActivity.start(mContext, Constants.TEXT_TYPE_2);
            }
        });
    }

    private void initTitleView(){
        setTopPadding(mContext.getResources().getColor(R.color.white),false);
        titleTv = findViewById(R.id.title_tv);
        backIv = findViewById(R.id.title_back_iv);
        titleTv.setText(subjectName);
        titleTv.setTextColor(mContext.getResources().getColor(R.color.main_black));
        backIv.setImageResource(R.drawable.back_black_icon);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 报名
     */
    private void sign(){
        // The checks run in a fixed order and stop at the first failure with one toast. Because
        // the name and phone are trimmed, an entry of only spaces fails the empty check.
        final String name = nameEt.getText().toString().trim();
        final String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            showToast("请输入学生姓名");
            return;
        }

        if (TextUtils.isEmpty(phone)){
            showToast("请输入手机号");
            return;
        }

        // After trimming, the phone must be exactly 11 characters long. For example, a
        // 10-character entry stops here with a toast.
        if (phone.length() != 11){
            showToast("请输入11位手机号");
            return;
        }

        final String age = ageEt.getText().toString().trim();
        if (TextUtils.isEmpty(age)){
            showToast("请输入年龄");
            return;
        }

        // Accepts ages from 0 to 100 inclusive. For example, "100" passes and "101" shows the
        // toast. The age is still sent as the trimmed string.
        if (Integer.valueOf(age) < 0 || Integer.valueOf(age) > 100){
            showToast("请输入正确的年龄");
            return;
        }

        // The agreement checkbox is checked last, so it is only reported once every text field is
        // valid.
        if (!checkBox.isChecked()){
            showToast("请阅读并勾选下方协议");
            return;
        }

        // Sends the current radio values and subjectId, and expects a Boolean as the response data
        // type.
        mService.signRequest(name, phone, age, musicHas, englishHas, subjectId, new HttpRequestListener() {
            @Override
            public void onHttpSuccessResponse(BaseEntity baseEntity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is built inside runOnUiThread and cannot be cancelled, so the
                        // user must press OK to leave this screen after a successful sign-up.
                        new CommonAlertDialog.Builder(mContext).setMessage(R.string.sign_hint)
                                .setPositiveButton(R.string.ok, new CommonAlertDialog.ClickListener() {
                                    @Override
                                    public void onClick() {
                                        // The event is posted before finish, so
                                        // ChooseDetailActivity, which is still registered, closes
                                        // as well, and both screens leave the back stack together.
                                        EventBus.getDefault().post(new SignSucceedAction());
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .build()
                                .show();
                    }
                });
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String errorMessage) {

            }
        }, Boolean.class);
    }
}
