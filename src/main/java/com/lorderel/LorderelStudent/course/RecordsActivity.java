/*
 * Shows a list of lesson records and opens the comment screen for the tapped one. initVariables
 * builds the backing list and the adapter, and initView then attaches that adapter to the
 * RecyclerView, so initVariables has to run first. loadData requests the lesson list from
 * AppService. Its callbacks move to the UI thread, refill the shared list and stop the
 * SwipeRefreshLayout spinner, which initView turns on before the first load and a pull gesture
 * turns on again. Tapping a row passes that row's ClassDetailInfo to CourseCommentActivity.
 */
package com.lorderel.LorderelStudent.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorderel.LorderelStudent.AppService;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.ClassDetailInfo;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.utils.TimeUtils;
import com.lorderel.LorderelStudent.utils.ViewUtils;
import com.lorderel.LorderelStudent.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程评论（课后）
 */
public class RecordsActivity extends BaseActivity implements OnItemClickListener {
    private RecyclerView mRcv;
    private SwipeRefreshLayout mSrl;
    private BaseQuickAdapter<ClassDetailInfo, BaseViewHolder> mAdapter;
    /**
     * Rows shown by mAdapter; loadData clears and refills this same instance, the one handed to
     * the adapter in initVariables, instead of assigning a new list.
     */
    private List<ClassDetailInfo> mList;

    @Override
    public int setContentViewId() {
        return R.layout.activity_records;
    }

    @Override
    public void initVariables() {
        // mService is not declared in this class; loadData calls it, so it has to be set here
        // before any load runs.
        mService = new AppService<>();
        mList = new ArrayList<>();
        mAdapter = new BaseQuickAdapter<ClassDetailInfo, BaseViewHolder>(R.layout.item_course_records, mList) {
            @Override
            protected void convert(BaseViewHolder holder, ClassDetailInfo info) {
                // A blank or whitespace-only comment picks records_icon_n and any other text picks
                // records_icon_h; for example "  " trims to empty and gets the n icon.
                if (info.getComment().trim().isEmpty()) {
                    holder.setImageResource(R.id.item_records_icon_iv, R.drawable.records_icon_n);
                } else {
                    holder.setImageResource(R.id.item_records_icon_iv, R.drawable.records_icon_h);
                }
                holder.setText(R.id.item_records_name_tv, info.getTeacherName());
                holder.setText(R.id.item_records_time_tv, TimeUtils.getSdfData(info.getStartTimeInDate(), "yyyy-MM-dd HH:mm"));
                ViewUtils.setOnClickMode(holder.itemView, 17);
            }
        };
        // Item taps are routed to onItemClick below, which this activity implements.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        initTitleView();
        mRcv = findViewById(R.id.records_rcv);
        mSrl = findViewById(R.id.records_srl);
        // A pull-to-refresh reruns loadData, which replaces the whole list rather than appending a
        // page.
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

        });
        // Turns the spinner on before the first load; every loadData callback path turns it off
        // again.
        mSrl.setRefreshing(true);
        mRcv.setHasFixedSize(true);
        mRcv.setLayoutManager(new LinearLayoutManager(this));
        mRcv.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        // Each call refetches the full list, parsed as ClassDetailInfo rows, and the callbacks
        // post their view work with runOnUiThread because views must be touched on the main
        // thread.
        mService.getClassLessonList(2, new HttpRequestListener<ClassDetailInfo>() {
            @Override
            public void onHttpSuccessResponse(BaseEntity entity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("Main", "Records", "request", entity.toString());
                        // A failed result changes nothing but the spinner, and a null or empty row
                        // list shows the no_records_hint error view while leaving rows from an
                        // earlier load in place.
                        if (entity.isSuccess()) {
                            List<ClassDetailInfo> list = entity.getRows();
                            if (list == null || list.isEmpty()) {
                                showErrorView(R.string.no_records_hint);
                            } else {
                                // Clearing before addAll makes a refresh replace rows instead of
                                // duplicating them; notifyDataSetChanged then redraws every row.
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        mSrl.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onHttpErrorResponse(int status, String errorMessage) {
                // Only the spinner change is posted to the UI thread, and the log call runs on the
                // callback's own thread; the list keeps its previous rows.
                runOnUiThread(() -> mSrl.setRefreshing(false));
                LogUtils.e("Main", "Records", "request", errorMessage);
            }
        }, ClassDetailInfo.class);
    }

    private void initTitleView() {
        // Gives the title area white top padding through BaseActivity.setTopPadding.
        setTopPadding(mContext.getResources().getColor(R.color.white), false);
        TextView title = findViewById(R.id.title_tv);
        title.setText(getResources().getString(R.string.records));

        ImageView back = findViewById(R.id.title_back_iv);
        back.setImageResource(R.drawable.back_black_icon);
        back.setOnClickListener(v -> finish());
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Reads the row from the adapter's data at the tapped position, which is the list loadData
        // last filled.
        CourseCommentActivity.start(RecordsActivity.this, (ClassDetailInfo) adapter.getData().get(position));
    }
}
