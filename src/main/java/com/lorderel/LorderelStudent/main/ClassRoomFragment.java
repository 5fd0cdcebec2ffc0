/*
 * Shows the student's lessons as a swipeable pager of cards, with each card built from a
 * ClassDetailInfo fetched over HTTP, and lets the student open a lesson's scores or join its live
 * class. loadData requests the lesson list. Its success callback fills mList and calls
 * refreshView, which inflates one card per lesson and installs a fresh ClassroomAdapter. Tapping a
 * card's join area calls getLiveInfo, which fetches the live room and, depending on the room's
 * state and the network, hands off to inLive to launch LiveActivity. EventBus events reload the
 * list after a live session ends and jump back to the first card when the classroom tab is shown;
 * registration in initVariables is undone in onDestroy.
 */
package com.lorderel.LorderelStudent.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lorderel.LorderelStudent.AppService;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.adapter.ClassroomAdapter;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.base.BaseFragment;
import com.lorderel.LorderelStudent.course.CourseScoreActivity;
import com.lorderel.LorderelStudent.course.RecordsActivity;
import com.lorderel.LorderelStudent.entity.ClassDetailInfo;
import com.lorderel.LorderelStudent.entity.LiveInfo;
import com.lorderel.LorderelStudent.entity.eventbus.ClassroomShowAction;
import com.lorderel.LorderelStudent.entity.eventbus.LiveFinishAction;
import com.lorderel.LorderelStudent.live.LiveActivity;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.utils.NetworkUtils;
import com.lorderel.LorderelStudent.utils.PermissionManager;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.ScreenUtils;
import com.lorderel.LorderelStudent.utils.TimeUtils;
import com.lorderel.LorderelStudent.utils.ViewUtils;
import com.lorderel.LorderelStudent.utils.log.LogUtils;
import com.lorderel.LorderelStudent.view.dialog.CommonAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClassRoomFragment extends BaseFragment {

    /**
     * Lessons from the latest successful response, in response order; card i in views and page i
     * in the pager both come from mList.get(i).
     */
    private List<ClassDetailInfo> mList;

    /**
     * One inflated card per lesson, rebuilt as a new list on every refreshView and handed to the
     * adapter.
     */
    private List<View> views;
    private ClassroomAdapter mAdapter;
    private SwipeRefreshLayout mSrl;
    private ViewPager mViewPager;

    private View mRecordIv;

    @Override
    public void initVariables() {
        // Registered before any view exists, so both @Subscribe handlers can fire from creation
        // on; onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);
        mService = new AppService<>();
        mList = new ArrayList<>();
        views = new ArrayList<>();
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mSrl = view.findViewById(R.id.class_room_choose_srl);
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // The spinner stays on until one of loadData's two callbacks turns it off.
        mSrl.setRefreshing(true);

        mViewPager = view.findViewById(R.id.class_room_choose_vp);
        // Keeps up to ten cards on each side of the current page attached.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //判断用户是否滑动，若滑动则禁用下拉刷新以免出现手势冲突
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mSrl.setEnabled(false);
                } else {
                    mSrl.setEnabled(true);

                }
            }
        });

        mRecordIv = view.findViewById(R.id.class_room_record_iv);
        mRecordIv.setOnClickListener(v -> {
            //跳转到上课记录页面
            startActivity(new Intent(getActivity(), RecordsActivity.class));
        });
        ViewUtils.setOnClickMode(mRecordIv, 0);

    }

    @Override
    public void loadData() {
        super.loadData();
        mService.getClassLessonList(1, new HttpRequestListener<ClassDetailInfo>() {
            @Override
            public void onHttpSuccessResponse(BaseEntity<ClassDetailInfo> entity) {
                // The response callback is not assumed to run on the main thread, so the list and
                // all view updates are posted through runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSrl.setRefreshing(false);
                        hideErrorView();
                        mList.clear();
                        mList.addAll(entity.getRows());
                        // An empty result still clears the old cards: the error view is shown, and
                        // refreshView then builds an adapter with no pages.
                        if (mList == null || mList.size() == 0) {
                            showErrorView(R.string.no_class_hint);
                        }
                        refreshView();
                        LogUtils.i("Main", "Classroom", "request", entity.toString());
                    }
                });

            }

            @Override
            public void onHttpErrorResponse(int code, String message) {
                // Only stops the spinner; mList and the existing cards are left as they were, so a
                // failed refresh keeps the last loaded lessons on screen.
                mSrl.post(() -> mSrl.setRefreshing(false));
                LogUtils.e("Main", "Classroom", "request", message);
            }
        }, ClassDetailInfo.class);
    }

    private void refreshView() {
        // A new list each time rather than clearing the old one, so the previous adapter keeps its
        // own list until it is replaced below.
        views = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            final ClassDetailInfo classInfo = mList.get(i);
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_class_room, null, false);

            // Every card starts at 0.83 scale and 0.5 alpha, whatever its position.
            itemView.setScaleX((float) 0.83);
            itemView.setScaleY((float) 0.83);
            itemView.setAlpha((float) 0.5);

            ((TextView) itemView.findViewById(R.id.class_room_name_tv)).setText(classInfo.getTeacherName());
            ((TextView) itemView.findViewById(R.id.class_room_phone_tv)).setText(classInfo.getTeacherAccount());

            ((TextView) itemView.findViewById(R.id.class_room_week_tv)).setText(TimeUtils.dateToWeek(classInfo.getStartTimeInDate()));

            // With the pattern "yyyy - MM - dd", the last dash sits at index 10 of the
            // 14-character string, so dateStart is 11. Both spans then cover the final three
            // characters, the space and the two-digit day, making the day large and bold.
            String sdfData = TimeUtils.getSdfData(classInfo.getStartTimeInDate(), "yyyy - MM - dd");

            int dateStart = sdfData.lastIndexOf("-") + 1;

            SpannableStringBuilder builder = new SpannableStringBuilder(sdfData);

            // The size is given in pixels converted from 24dp, so the day text follows screen
            // density.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ScreenUtils.dp2Px(getActivity(), 24));
            builder.setSpan(sizeSpan, dateStart, sdfData.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            builder.setSpan(styleSpan, dateStart, sdfData.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            View inLayout = itemView.findViewById(R.id.class_room_in_ll);
            TextView inTextView = itemView.findViewById(R.id.class_room_in_tv);

            ((TextView) itemView.findViewById(R.id.class_room_data_tv)).setText(builder);
            ((TextView) itemView.findViewById(R.id.class_room_time_tv)).setText(TimeUtils.getTime(classInfo.getStartTimeInDate()) + " - " + TimeUtils.getTime(classInfo.getEndTimeInDate()));

            // The join area is disabled only when status is not 1 and the start is at least ten
            // minutes (600000 ms) past the lesson's systemTime. For example, a start 900000 ms
            // ahead disables it, while a start 300000 ms ahead, or a start already past, enables
            // it. Both views are toggled so that the text shows the state too.
            if (classInfo.getStatus() != 1 && (classInfo.getStartTimeInDate() - classInfo.getSystemTime()) >= 10 * 60 * 1000) {
                inLayout.setEnabled(false);
                inTextView.setEnabled(false);
            } else {
                inLayout.setEnabled(true);
                inTextView.setEnabled(true);
            }

            itemView.findViewById(R.id.class_room_music_score_tv).setOnClickListener(v -> {
                CourseScoreActivity.start(getActivity(), classInfo.getId());
            });

            inLayout.setOnClickListener(v -> {
                // Without the permissions PermissionManager checks for, the tap does nothing here.
                if (!PermissionManager.havePermissions(getActivity())) {
                    return;
                }
                getLiveInfo(classInfo);
            });

            views.add(itemView);
        }

        // The previous adapter stops listening before the new one takes its place.
        if (mAdapter != null) {
            mViewPager.removeOnPageChangeListener(mAdapter);
        }
        mAdapter = new ClassroomAdapter(views, getContext());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mAdapter);
    }

    /**
     * Fetches the live room for a lesson behind a loading dialog, which both callbacks dismiss.
     */
    private void getLiveInfo(ClassDetailInfo classroomInfo) {
        showLoadingDialog();
        mService.getLiveInfo(classroomInfo.getId(), new HttpRequestListener<LiveInfo>() {
            @Override
            public void onHttpSuccessResponse(BaseEntity<LiveInfo> entity) {
                hideLoadingDialog();
                final LiveInfo info = entity.getData();
                // A response with no data is reported by a toast and never reaches inLive.
                if (info == null) {
                    getActivity().runOnUiThread(() -> showToast("请求失败：直播间信息为空"));
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // States 0 and 1 both lead into the room, -1 shows a toast, and any other
                        // value does nothing.
                        switch (info.getLiveState()) {
                            case 0:
                            case 1:
                                // The room opens directly on Wi-Fi, or once mobile-data playback
                                // has been accepted; otherwise a dialog asks first.
                                if (SPUtils.isCan4GPlay() || NetworkUtils.getNetWorkType(getActivity()).equals("WIFI")) {
                                    inLive(classroomInfo, info);
                                } else {
                                    new CommonAlertDialog.Builder(getActivity())
                                            .setMessage(getActivity().getString(R.string.play_hint))
                                            .setPositiveButton(getActivity().getString(R.string.common_ensure), new CommonAlertDialog.ClickListener() {
                                                @Override
                                                public void onClick() {
                                                    inLive(classroomInfo, info);
                                                    // Accepting stores the mobile-data consent, so later
                                                    // joins skip this dialog; Cancel closes it without
                                                    // joining.
                                                    SPUtils.setCan4GPlay(true);
                                                }
                                            })
                                            .setNegativeButton(getActivity().getString(R.string.common_cancel), new CommonAlertDialog.ClickListener() {
                                                @Override
                                                public void onClick() {
                                                }
                                            })
                                            .build()
                                            .show();
                                }
                                break;
                            case -1:
                                showToast("课程已结束");
                                break;
                        }
                    }
                });

                LogUtils.i("Live", "request", entity.toString());

            }

            @Override
            public void onHttpErrorResponse(int code, String message) {
                hideLoadingDialog();
                LogUtils.i("Live", "request", message);
            }
        }, LiveInfo.class);
    }

    private void inLive(ClassDetailInfo classInfo, LiveInfo liveInfo) {
        // Copies the lesson's ids, type and duration into the LiveInfo, so LiveActivity receives
        // one object carrying both the room data and the lesson context.
        liveInfo.setLessonId(classInfo.getId());
        liveInfo.setTeacherId(classInfo.getTeacherId());
        liveInfo.setStudentId(classInfo.getStudentId());
        liveInfo.setType(classInfo.getType());
        liveInfo.setDuration(classInfo.getDuration());
        LiveActivity.start(getActivity(), liveInfo);
    }

    @Subscribe
    public void onAction(LiveFinishAction action) {
        // Reloads the lessons after a live session ends, so the card states reflect the finished
        // class.
        loadData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_class_room;
    }

    @Subscribe
    public void onAction(ClassroomShowAction action) {
        // Resets to the first card only once lessons have been loaded; before the first response,
        // or with no lessons, the event is ignored.
        if (mViewPager != null && mList != null && mList.size() != 0) {
            mViewPager.setCurrentItem(0);
        }
    }
}
