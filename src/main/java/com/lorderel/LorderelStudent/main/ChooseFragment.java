/*
 * Shows the student's subjects as swipeable cards, with a row of indicator bars above them.
 * loadData asks mService for the subject list. On a successful, non-empty reply, refreshView
 * inflates one card and one indicator per subject, keeps both in matching index order, and hands
 * the cards to a SubjectAdapter. That adapter is both the pager's adapter and its page-change
 * listener, and it reports the chosen page back through select, which recolours the indicators.
 * Tapping a card opens ChooseDetailActivity for that subject.
 */
package com.lorderel.LorderelStudent.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.lorderel.LorderelStudent.AppService;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.adapter.SubjectAdapter;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.base.BaseFragment;
import com.lorderel.LorderelStudent.choose.ChooseDetailActivity;
import com.lorderel.LorderelStudent.entity.SubjectInfo;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.utils.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseFragment extends BaseFragment implements SubjectAdapter.OnPageSelectListener {

    private LinearLayout     mTitleLl;
    private ViewPager        mViewPager;
    private SubjectAdapter   mAdapter;
    /**
     * Subjects from the last successful reply; index i here matches index i in views and
     * mIndicators.
     */
    private List<SubjectInfo> mList;
    /**
     * Indicator bars, one per subject, recoloured by select.
     */
    private List<View>        mIndicators;
    /**
     * Card views handed to SubjectAdapter, one per subject, in the order of mList.
     */
    private List<View>        views;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_choose;
    }

    @Override
    public void initVariables() {
        mService = new AppService<>();
        mIndicators = new ArrayList<>();
        views = new ArrayList<>();
    }

    @Override
    public void initView(View view) {
        mTitleLl = view.findViewById(R.id.choose_title_ll);
        mViewPager = view.findViewById(R.id.choose_vp);
        // Forwarding the raw event lets a swipe anywhere on the fragment's root move the pager,
        // not only a swipe on the pager itself.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //将触摸事件传递给ViewPager
                return mViewPager.dispatchTouchEvent(motionEvent);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        getSubjectList();
    }

    private void getSubjectList() {
        //调用获取科目列表接口，获取科目列表并刷新界面
        mService.getSubjectListRequest(new HttpRequestListener<SubjectInfo>() {
            @Override
            public void onHttpSuccessResponse(final BaseEntity<SubjectInfo> entity) {
                // The reply may arrive off the main thread, so the list and views are touched only
                // inside runOnUiThread. An empty list skips refreshView, which leaves the pager
                // with no adapter and the indicator row empty.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (entity.isSuccess()) {
                            mList = entity.getRows();
                            if (mList.size() != 0){
                                refreshView();
                            }
                        } else {
                            showToast("请求失败："+entity.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String errorMessage) {

            }
        },SubjectInfo.class);
    }

    private void refreshView() {
        for (int i = 0 ; i < mList.size() ; i++){
            final SubjectInfo info = mList.get(i);
            View  view = LayoutInflater.from(getActivity()).inflate(R.layout.item_subject, null, false);
            // Every card starts shrunk to 83% and half transparent; any change to that look on
            // selection is left to SubjectAdapter.
            view.setScaleX(0.83f);
            view.setScaleY(0.83f);
            view.setAlpha(0.5f);
            ImageView headIv = view.findViewById(R.id.subject_head_iv);
            TextView nameTv = view.findViewById(R.id.subject_name_tv);
            TextView engNameTv = view.findViewById(R.id.subject_eng_name_tv);
            ImageView iconIv = view.findViewById(R.id.subject_icon_iv);
            CardView clickCv = view.findViewById(R.id.subject_click_cv);

            ImageUtils.loadCircleImage(getActivity(), info.getPath1(), R.drawable.teacher_src, headIv);
            nameTv.setText(getResources().getString(R.string.subject) + info.getName());
            engNameTv.setText(info.getEnglishValue());
            ImageUtils.loadRoundedImage(getActivity(), info.getPath2(), R.drawable.subject_bg, iconIv, 20);
            // The listener captures this iteration's info, so each card opens the detail screen
            // with its own subject name and id.
            clickCv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击进入科目主题和章节视图
                    Intent intent = new Intent(getActivity(),ChooseDetailActivity.class);
                    intent.putExtra("title",info.getName());
                    intent.putExtra("subjectId",info.getId());
                    getActivity().startActivity(intent);
                }
            });

            views.add(view);
            View  line = LayoutInflater.from(getActivity()).inflate(R.layout.item_account_title_line, null);
            View indLin = line.findViewById(R.id.item_account_title_line_tv);
            // Only the first bar starts black; the rest keep the layout's own colour until select
            // runs.
            if (i == 0){
                indLin.setBackgroundResource(R.color.main_black);
            }
            mIndicators.add(indLin);
            mTitleLl.addView(line);
        }
        // A limit equal to the card count keeps every card attached, so no card is torn down and
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(views.size());
        mAdapter = new SubjectAdapter(views, getContext());
        mAdapter.setOnPageSelectListener(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mAdapter);
        // Opens on the second card; with a single subject, ViewPager clamps this to index 0.
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void select(int position) {
        // Only the bar at position turns black and every other bar turns grey. For example,
        // position 2 of 4 blackens the third bar. A position outside 0..size-1 leaves every bar
        // grey.
        for (int i = 0; i < mIndicators.size() ; i++){
            if (position == i){
                mIndicators.get(i).setBackgroundResource(R.color.main_black);
            }else {
                mIndicators.get(i).setBackgroundResource(R.color.color_808080);
            }
        }
    }
}
