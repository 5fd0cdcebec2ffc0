/*
 * Displays the about-us layout and holds no data of its own; initView only styles the shared title
 * bar, giving it a white top padding and a black back icon whose tap closes the screen.
 */
package com.lorderel.LorderelStudent.mine;

import android.widget.ImageView;

import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    @Override
    public int setContentViewId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void initView() {
        initTitleView();
    }

    private void initTitleView() {
        setTopPadding(mContext.getResources().getColor(R.color.white), false);
        ImageView backIv = findViewById(R.id.title_back_iv);
        backIv.setImageResource(R.drawable.back_black_icon);
        backIv.setOnClickListener(v -> finish());
    }
}
