/*
 * Shows the student's class sessions in two tabs, started and finished, each a two-column grid of
 * session start times. lessonType records the active tab: loadData requests only that tab's list
 * and routes the reply to the matching adapter. onClick switches tabs through updateUI and reloads
 * when the tab actually changes. The fragment registers with the default EventBus in initView and
 * unregisters in onDestroy, and a LiveFinishAction received in between triggers a reload. Tapping
 * a session in either grid opens ClassRoomActivity with that session's id.
 */
package com.lorderel.LorderelStudent.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorderel.LorderelStudent.AppService;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.base.BaseFragment;
import com.lorderel.LorderelStudent.course.ClassRoomActivity;
import com.lorderel.LorderelStudent.entity.ClassInfo;
import com.lorderel.LorderelStudent.entity.eventbus.LiveFinishAction;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.utils.ResourcesUtils;
import com.lorderel.LorderelStudent.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClassFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {

    private RelativeLayout mStartRL;
    private ImageView mStartIv;
    private TextView mStartTv;
    private RecyclerView mStartRcv;

    private RelativeLayout mOverRl;
    private ImageView mOverIv;
    private TextView mOverTv;
    private RecyclerView mOverRcv;

    /**
     * Data lists behind the two adapters; each is replaced, not mutated, and passed back in
     * through setNewInstance.
     */
    private List<ClassInfo> mStartList;
    private List<ClassInfo> mOverList;
    /**
     * Active tab: 1 means started and 2 means finished. It starts at 1 to match the updateUI(true)
     * call at the end of initView.
     */
    private int lessonType = 1;


    @Override
    public int setContentViewId() {
        return R.layout.fragment_class;
    }

    @Override
    public void initVariables() {
        mService = new AppService<>();
        mStartList = new ArrayList<>();
        mOverList = new ArrayList<>();
    }

    @Override
    public void initView(View view) {
        // Registration here must stay paired with the unregister in onDestroy; a LiveFinishAction
        // can reload data only between the two.
        EventBus.getDefault().register(this);
        mStartRL = view.findViewById(R.id.class_start_rl);
        mStartIv = view.findViewById(R.id.class_start_iv);
        mStartTv = view.findViewById(R.id.class_start_tv);
        mStartRL.setOnClickListener(this);
        mOverRl = view.findViewById(R.id.class_over_rl);
        mOverIv = view.findViewById(R.id.class_over_iv);
        mOverTv = view.findViewById(R.id.class_over_tv);
        mOverRl.setOnClickListener(this);
        mStartRcv = view.findViewById(R.id.class_start_rcv);
        // Both adapters are built here and are read by loadData and onClick, so initView must run
        // before either of those.
        mStartAdapter = new BaseQuickAdapter<ClassInfo, BaseViewHolder>(R.layout.item_class_course, mStartList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ClassInfo info) {
                // Time and date both come from the same startTime. Started sessions use black and
                // grey text, while finished ones below are greyed out in both fields.
                baseViewHolder.setText(R.id.item_class_course_time_tv, TimeUtils.getTime(info.getStartTime()));
                baseViewHolder.setText(R.id.item_class_course_date_tv, TimeUtils.getData(info.getStartTime()));
                baseViewHolder.setTextColor(R.id.item_class_course_time_tv, ResourcesUtils.getColor(R.color.main_black));
                baseViewHolder.setTextColor(R.id.item_class_course_date_tv, ResourcesUtils.getColor(R.color.color_808080));
            }
        };
        mStartAdapter.setOnItemClickListener(this);
        mStartRcv.setHasFixedSize(true);
        mStartRcv.setLayoutManager(new GridLayoutManager(getActivity() , 2));
        mStartRcv.setAdapter(mStartAdapter);
        mOverRcv = view.findViewById(R.id.class_over_rcv);
        // Same item layout as the started grid, differing only in the dimmer text colours set in
        // convert.
        mOverAdapter = new BaseQuickAdapter<ClassInfo, BaseViewHolder>(R.layout.item_class_course, mOverList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ClassInfo info) {
                baseViewHolder.setText(R.id.item_class_course_time_tv, TimeUtils.getTime(info.getStartTime()));
                baseViewHolder.setText(R.id.item_class_course_date_tv, TimeUtils.getData(info.getStartTime()));
                baseViewHolder.setTextColor(R.id.item_class_course_time_tv, ResourcesUtils.getColor(R.color.color_b3b3b3));
                baseViewHolder.setTextColor(R.id.item_class_course_date_tv, ResourcesUtils.getColor(R.color.color_b3b3b3));
            }
        };
        mOverAdapter.setOnItemClickListener(this);
        mOverRcv.setHasFixedSize(true);
        mOverRcv.setLayoutManager(new GridLayoutManager(getActivity() , 2));
        mOverRcv.setAdapter(mOverAdapter);
        // Marks the started tab as selected and shows its grid, consistent with lessonType
        // starting at 1.
        updateUI(true);
    }

    @Override
    public void loadData() {

        // Only the list for the current lessonType is requested, and the reply is routed by the
        // lessonType it was requested for.
        final int type = lessonType;
        // For example, if a type 2 request is still pending when the user taps the started tab,
        // its reply still lands in mOverList and mOverAdapter.
        mService.getClassLessonList(type, new HttpRequestListener<ClassInfo>() {
            @Override
            public void onHttpSuccessResponse(final BaseEntity entity) {
                // The network reply may arrive off the main thread, so adapters are updated only
                // inside runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (entity.isSuccess()) {
                            if (type == 1){
                                mStartList = entity.getRows();
                                // A null or empty reply leaves the adapter as it was. The started
                                // tab clears its list when switched to, so an empty reply still
                                // shows an empty grid there.
                                if (mStartList != null && !mStartList.isEmpty()){
                                    mStartAdapter.setNewInstance(mStartList);
                                }
                            }else {
                                mOverList = entity.getRows();
                                // An empty finished reply keeps whatever the finished grid showed
                                // before.
                                if (mOverList != null && !mOverList.isEmpty()){
                                    mOverAdapter.setNewInstance(mOverList);
                                }
                            }
                        }else {
                            // A reply with an error flag shows its message in a toast;
                            // onHttpErrorResponse below changes nothing on screen.
                            showToast("请求失败："+entity.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String errorMessage) {

            }
        },ClassInfo.class);
    }

    @Override
    public void onClick(View view) {
        // Both tabs update their selected look on every tap, but a request is sent only when
        // lessonType changes. A repeated tap on the active tab sends nothing.
        switch (view.getId()){
            case R.id.class_start_rl://展示开课的课程
                updateUI(true);
                // The started list is emptied and reloaded only when the tab actually changes.
                if (lessonType != 1){
                    mStartList = new ArrayList<>();
                    mStartAdapter.setNewInstance(mStartList);
                    lessonType = 1;
                    loadData();
                }
                break;
            case R.id.class_over_rl://展示结课的课程
                updateUI(false);
                if (lessonType != 2){
                    lessonType = 2;
                    loadData();
                }
                // This runs on every tap of the finished tab, even a repeated one, so the hidden
                // started grid is always emptied here.
                mStartList =new ArrayList<>();
                mStartAdapter.setNewInstance(mStartList);
                break;
        }
    }

    /**
     * Exactly one tab ends up selected: its row, icon and text get the selected state, and only
     * its grid stays visible.
     */
    private void updateUI(boolean start){
        if (start){
            mStartRL.setSelected(true);
            mStartIv.setSelected(true);
            mStartTv.setSelected(true);

            mOverRl.setSelected(false);
            mOverIv.setSelected(false);
            mOverTv.setSelected(false);

            mStartRcv.setVisibility(View.VISIBLE);
            mOverRcv.setVisibility(View.GONE);
        }else {
            mStartRL.setSelected(false);
            mStartIv.setSelected(false);
            mStartTv.setSelected(false);

            mOverRl.setSelected(true);
            mOverIv.setSelected(true);
            mOverTv.setSelected(true);

            mStartRcv.setVisibility(View.GONE);
            mOverRcv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads only the list for the current lessonType; the other tab's list is left unchanged.
     */
    @Subscribe
    public void onAction(LiveFinishAction action){
        //监听上课结束的时候重新获取课程列表
        loadData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Assigned in initView; they are fields rather than locals so that loadData and onClick can
     * swap in new lists.
     */
    private BaseQuickAdapter<ClassInfo, BaseViewHolder> mOverAdapter;
    private BaseQuickAdapter<ClassInfo, BaseViewHolder> mStartAdapter;

    /**
     * getData is the clicked adapter's own list, so i indexes that grid's list; the cast holds
     * because both adapters hold ClassInfo.
     */
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
        ClassInfo classInfo = (ClassInfo) baseQuickAdapter.getData().get(i);
        ClassRoomActivity.start(getActivity(),classInfo.getId());
    }
}
