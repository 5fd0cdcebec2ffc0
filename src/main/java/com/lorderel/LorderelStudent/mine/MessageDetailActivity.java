/*
 * Displays the full text of one message, passed in by MessageActivity as the "content" intent
 * extra, under a black title bar whose back arrow closes the screen.
 */
package com.lorderel.LorderelStudent.mine;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;

public class MessageDetailActivity extends BaseActivity {

    private View titleView;
    private TextView titleTv;
    private ImageView backIv;
    private TextView contentTv;

    @Override
    public void initView() {
        initTitleView();
        contentTv=findViewById(R.id.message_detail_tv);
        // The movement method lets a message longer than the text view scroll inside it.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Without the extra, getStringExtra returns null and the text view shows nothing.
        contentTv.setText(getIntent().getStringExtra("content"));
    }

    private void initTitleView(){
        titleView=findViewById(R.id.common_title_view);
        titleTv=findViewById(R.id.title_tv);
        backIv=findViewById(R.id.title_back_iv);

        // The title bar uses the black background with white text and the white back icon,
        // matching the message list screen.
        titleView.setBackgroundColor(mContext.getResources().getColor(R.color.main_black));
        titleTv.setText(getStringText(R.string.message));
        titleTv.setTextColor(mContext.getResources().getColor(R.color.white));
        backIv.setImageResource(R.drawable.back_white_icon);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initVariables() {

    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_message_detail;
    }
}
