/*
 * Shows one purchased course account on a single page: the subject, its date range, free lesson
 * and free translator counts, completed and not-started lesson counts, and points. A caller builds
 * it with a zero-based index and an AccountInfo, which travel in the arguments bundle.
 * initVariables unpacks them into fields and initView then reads those fields, so initVariables
 * must run first.
 */
package com.lorderel.LorderelStudent.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseFragment;
import com.lorderel.LorderelStudent.entity.AccountInfo;
import com.lorderel.LorderelStudent.utils.TimeUtils;

public class AccountFragment extends BaseFragment {

    /**
     * Keys into the arguments bundle; the two-argument constructor and initVariables must use the
     * same keys.
     */
    private static final String POSITION = "position";
    private static final String INFO = "info";

    private TextView mPositionTv;
    private TextView mSubjectTv;
    private TextView mCourseDateTv;
    private TextView mFreeCountTv;
    private TextView mTranslaterCountTv;
    private TextView mCpCountTv;
    private TextView mSurplusCountTv;
    private TextView mPointCount;
    private int mPosition;
    private AccountInfo mInfo;

    /**
     * The system re-creates the fragment through this one after rotation or process death.
     */
    public AccountFragment(){
    }

    /**
     * The values travel through the arguments bundle so they survive re-creation of the fragment.
     */
    public AccountFragment(int position, AccountInfo info){
        Bundle args=new Bundle();
        args.putInt(POSITION,position);
        args.putSerializable(INFO,info);
        setArguments(args);
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_account;
    }

    @Override
    public void initView(View view) {
        mPositionTv=view.findViewById(R.id.account_position_tv);
        mSubjectTv=view.findViewById(R.id.account_subject_tv);
        mCourseDateTv=view.findViewById(R.id.account_date_tv);
        mFreeCountTv =view.findViewById(R.id.account_free_count_tv);
        mTranslaterCountTv=view.findViewById(R.id.account_translater_count_tv);
        mCpCountTv =view.findViewById(R.id.account_cp_count_tv);
        mSurplusCountTv =view.findViewById(R.id.account_surplus_count_tv);
        mPointCount=view.findViewById(R.id.account_point_count_tv);

        mPositionTv.setText("已购课程（"+mPosition+"）");
        mSubjectTv.setText(mInfo.getSubjectName());
        // Both timestamps are formatted by TimeUtils.getData and joined with "--" into one range
        // string.
        mCourseDateTv.setText(TimeUtils.getData(mInfo.getBeginTime())+"--"+TimeUtils.getData(mInfo.getEndTime()));
        mFreeCountTv.setText(mInfo.getFreeAmount()+"节");
        mTranslaterCountTv.setText("剩余"+mInfo.getFreeTranslaterCount()+"次");
        mCpCountTv.setText("已完成课程\n"+mInfo.getStartedNumber()+"节");
        mSurplusCountTv.setText("未开始课程\n"+mInfo.getUnStartedNumber()+"节");
        mPointCount.setText("我的积分："+mInfo.getIntegral());
    }

    @Override
    public void initVariables() {
        // Only the two-argument constructor sets the arguments, so a fragment made with the empty
        // constructor and no arguments has nothing to read here.
        mInfo=(AccountInfo) getArguments().getSerializable(INFO);
        // The stored index is zero-based, so one is added for display: the first page, index 0,
        // shows course number 1.
        mPosition=getArguments().getInt(POSITION)+1;
    }
}
