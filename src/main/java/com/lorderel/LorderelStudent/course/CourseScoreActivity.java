/*
 * Shows the scores for one lesson in two tabs, one for the local side and one for the other side,
 * each a CourseScoreFragment. start passes the lesson id, and initVariables builds both fragments
 * and their tab titles. initView binds the tabs to a pager whose adapter keeps mFragment and
 * mOtherFragment pointing at the pages actually shown. loadData sends one request and splits the
 * result between the two fragments through setData, so it needs initVariables to have created them
 * first.
 */
package com.lorderel.LorderelStudent.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.entity.CourseScoreInfo;
import com.lorderel.LorderelStudent.network.HttpRequestNewListener;
import com.lorderel.LorderelStudent.network.request.CourseScoreInfoRequest;
import com.lorderel.LorderelStudent.utils.ToastUtils;
import com.lorderel.LorderelStudent.utils.ViewUtils;
import com.lorderel.LorderelStudent.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseScoreActivity extends BaseActivity {
    /**
     * Extra key shared by start, which writes the lesson id, and initVariables, which reads it.
     */
    public static String KEY_LESSON_ID = "KEY_LESSON_ID";

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Pages 0 and 1 of the pager. instantiateItem may swap these for restored instances, so
     * setData in loadData reaches the fragments on screen.
     */
    private CourseScoreFragment mFragment, mOtherFragment;
    /**
     * mFragments and mTitles run in parallel, so the page at position i has the title at mTitles
     * index i.
     */
    private List<CourseScoreFragment> mFragments;
    private List<String> mTitles;

    private String mLessonId;

    public static void start(Context context, String lessonId) {
        Intent intent = new Intent(context, CourseScoreActivity.class);
        intent.putExtra(KEY_LESSON_ID, lessonId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariables() {
        // The same lesson id goes to both fragments and to the score request, so a missing extra
        // affects all three.
        mLessonId = getIntent().getStringExtra(KEY_LESSON_ID);

        mTitles = new ArrayList<>();
        // The title order matches the fragment order below: index 0 is the self page and index 1
        // is the other page.
        mTitles.add("本地");
        mTitles.add("对方");
        mFragments = new ArrayList<>();
        mFragment = CourseScoreFragment.newInstance(CourseScoreFragment.PAGE_TYPE_SELF, mLessonId);
        mOtherFragment = CourseScoreFragment.newInstance(CourseScoreFragment.PAGE_TYPE_OTHER, mLessonId);
        mFragments.add(mFragment);
        mFragments.add(mOtherFragment);
    }

    @Override
    public void initView() {
        super.initView();
        initTitleView();
        mTabLayout = findViewById(R.id.course_score_tl);
        mViewPager = findViewById(R.id.course_score_vp);

        // The tabs take their labels from getPageTitle once the adapter is set further down.
        mTabLayout.setupWithViewPager(mViewPager);
        // A limit equal to the page count keeps every page alive, so both fragments can receive
        // data whichever tab is showing.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Hands out the instances built in initVariables, never new ones.
                return mFragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a rotation or a process restart the pager shows the fragments the fragment
                // manager restored, not those of getItem, so the fields that loadData fills follow
                // the pages shown.
                CourseScoreFragment fragment = (CourseScoreFragment) super.instantiateItem(container, position);
                // There are only two pages, so any position other than 0 is the other side's page.
                if (position == 0) {
                    mFragment = fragment;
                } else {
                    mOtherFragment = fragment;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }
        };
        mViewPager.setAdapter(adapter);
    }

    private void initTitleView() {
        setTopPadding(mContext.getResources().getColor(R.color.white), false);
        ImageView backIv = findViewById(R.id.title_back_iv);
        backIv.setImageResource(R.drawable.back_black_icon);
        backIv.setOnClickListener(v -> finish());
        ViewUtils.setOnClickMode(backIv, 0);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Both callbacks below hide this dialog, so it closes on success and on error alike.
        showLoadingDialog();
        CourseScoreInfoRequest request = new CourseScoreInfoRequest(mLessonId);
        request.sendPost(new HttpRequestNewListener<CourseScoreInfo>() {
            @Override
            public void onHttpSuccessResponse(CourseScoreInfo content) {
                hideLoadingDialog();
                // On a null body both fragments keep their earlier data and only a toast reports
                // it.
                if (content != null) {
                    // The local scores go to the self page and the remote scores to the other
                    // page, matching the tab titles.
                    mFragment.setData(content.getLocal());
                    mOtherFragment.setData(content.getRemote());
                } else {
                    ToastUtils.makeShortToast("数据异常：数据为空");
                }
                LogUtils.i("Course", "MusicScore", "request", String.valueOf(content));
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String errorMsg) {
                // Only the dialog is cleared and the error is logged; neither fragment is updated.
                hideLoadingDialog();
                LogUtils.e("Course", "MusicScore", "request", "errorMsg:" + errorCode);
            }
        }, CourseScoreInfo.class);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_course_score;
    }
}
