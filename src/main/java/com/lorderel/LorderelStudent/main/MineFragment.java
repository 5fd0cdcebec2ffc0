/*
 * Shows the account name on the mine tab and sends each of four cards to its own activity. The
 * name comes from stored PersonInfo when the view is built. With no name set, the account is shown
 * with a point indicator; a later ChangeNameAction replaces it with the saved name and hides the
 * indicator. EventBus registration in initView is paired with unregistering in onDestroy.
 */
package com.lorderel.LorderelStudent.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseFragment;
import com.lorderel.LorderelStudent.entity.PersonInfo;
import com.lorderel.LorderelStudent.entity.eventbus.ChangeNameAction;
import com.lorderel.LorderelStudent.mine.AboutUsActivity;
import com.lorderel.LorderelStudent.mine.FindUsActivity;
import com.lorderel.LorderelStudent.mine.MyInformationActivity;
import com.lorderel.LorderelStudent.mine.SettingActivity;
import com.lorderel.LorderelStudent.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private TextView mNameTv;
    private ImageView mPointIv;

    @Override
    public void initVariables() {

    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_mine_new;
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);

        mNameTv = view.findViewById(R.id.mine_account_name_tv);
        mPointIv = view.findViewById(R.id.mine_account_point_iv);

        view.findViewById(R.id.mine_account_cv).setOnClickListener(this);
        view.findViewById(R.id.mine_setting_cv).setOnClickListener(this);
        view.findViewById(R.id.mine_find_us_cv).setOnClickListener(this);
        view.findViewById(R.id.mine_about_us_cv).setOnClickListener(this);

        PersonInfo personInfo = SPUtils.getPersonInfo();
        // With no stored info, both views keep their layout defaults.
        if (personInfo != null) {
            // An empty name falls back to the account and makes the indicator visible.
            if (TextUtils.isEmpty(personInfo.getName())) {
                mNameTv.setText(personInfo.getAccount());
                mPointIv.setVisibility(View.VISIBLE);
            } else {
                mNameTv.setText(personInfo.getName());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null for any other view id, in which case nothing is started.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.mine_account_cv:
                intent = new Intent(getActivity(), MyInformationActivity.class);
                break;
            case R.id.mine_setting_cv:
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
            case R.id.mine_find_us_cv:
                intent = new Intent(getActivity(), FindUsActivity.class);
                break;
            case R.id.mine_about_us_cv:
                intent = new Intent(getActivity(), AboutUsActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe
    public void onAction(ChangeNameAction action) {
        // Rereads the name from storage, so the new name must already be saved when the action is
        // posted.
        mNameTv.setText(SPUtils.getPersonInfo().getName());
        mPointIv.setVisibility(View.GONE);
    }

}
