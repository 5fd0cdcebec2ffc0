/*
 * Shows the teacher's comment for one class session, which arrives as a serialized ClassDetailInfo
 * in the launching intent. start packs the info under KEY_COURSE_INFO and initVariables reads it
 * back into mInfo. initView then fills the icon, teacher name, start time and comment text from
 * mInfo, so initVariables must have run first.
 */
package com.lorderel.LorderelStudent.course;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.entity.ClassDetailInfo;
import com.lorderel.LorderelStudent.utils.TimeUtils;

public class CourseCommentActivity extends BaseActivity {
    public static final String KEY_COURSE_INFO = "KEY_COURSE_INFO";
    private ClassDetailInfo mInfo;

    public static void start(Context context, ClassDetailInfo info) {
        Intent intent = new Intent(context, CourseCommentActivity.class);
        intent.putExtra(KEY_COURSE_INFO, info);
        context.startActivity(intent);
    }

    @Override
    public void initVariables() {
        // If the activity was opened without this extra, mInfo stays null and initView fails when
        // it reads from it.
        mInfo = (ClassDetailInfo) getIntent().getSerializableExtra(KEY_COURSE_INFO);
    }

    @Override
    public void initView() {
        initTitleView();

        // A comment made only of whitespace counts as empty and gets the records_icon_n image.
        // getComment must not return null here, since trim is called on it directly.
        if (mInfo.getComment().trim().isEmpty()) {
            ((ImageView) findViewById(R.id.course_comment_icon_iv)).setImageResource(R.drawable.records_icon_n);
        } else {
            ((ImageView) findViewById(R.id.course_comment_icon_iv)).setImageResource(R.drawable.records_icon_h);
        }

        ((TextView) findViewById(R.id.course_comment_name_tv)).setText(mInfo.getTeacherName());
        ((TextView) findViewById(R.id.course_comment_time_tv)).setText(TimeUtils.getTime(mInfo.getStartTimeInDate()));
        ((TextView) findViewById(R.id.course_comment_tv)).setText(mInfo.getComment().trim());
    }

    private void initTitleView() {
        setTopPadding(mContext.getResources().getColor(R.color.white), false);
        ImageView backIv = findViewById(R.id.title_back_iv);
        backIv.setImageResource(R.drawable.back_black_icon);
        backIv.setOnClickListener(v -> finish());
    }


    @Override
    public int setContentViewId() {
        return R.layout.activity_course_comment;
    }
}
