/*
 * Shows the elapsed class time in two text views and closes the live screen when the lesson's
 * length runs out. initVariables reads the lesson length in minutes from LiveInfo. loadData asks
 * AppService for the class time and hands the reply, on the UI thread, to startCountDown.
 * startCountDown starts a one-second ticker the first time and only resets the spent time on later
 * calls. A handler repeats loadData every five minutes, so the clock is resynced with the server.
 */
package com.lorderel.LorderelStudent.live.module;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorderel.LorderelStudent.AppService;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.base.BaseModule;
import com.lorderel.LorderelStudent.entity.LiveInfo;
import com.lorderel.LorderelStudent.entity.eventbus.LiveFinishAction;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.utils.TimeUtils;
import com.lorderel.LorderelStudent.utils.ToastUtils;
import com.lorderel.LorderelStudent.view.dialog.CommonAlertDialog;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ViewControllerModule extends BaseModule {

    /**
     * Tick period of the clock; onTick adds exactly 1000 ms per tick, so the two values must stay
     * equal.
     */
    public static final long COUNT_DOWN_INTERVAL = TimeUnit.SECONDS.toMillis(1);
    private Handler mHandler;
    private Runnable mRunnable;
    private TextView mTimeTv;
    private TextView mVideoTimeTv;
    /**
     * Lesson length in minutes as given by LiveInfo; startCountDown converts it to milliseconds.
     */
    private long mDuration;

    /**
     * Milliseconds of class already spent; each server reply sets it and each tick raises it by
     * one second.
     */
    private long spentTime;
    private CountDownTimer liveTimer;
    private AppService mAppService;

    public ViewControllerModule(Activity context, ViewGroup rootView, LiveInfo liveInfo) {
        super(context, rootView, liveInfo);
    }

    @Override
    public void init() {
        super.init();
        initVariables();
        initView();
        // Together with the handler post in initView, this requests the class time twice at start;
        // both replies go through startCountDown, which builds the timer only once.
        loadData();
    }

    private void initVariables() {
        mAppService = new AppService();
        mHandler = new Handler();
        mDuration = mLiveInfo.getDuration();
    }

    private void initView() {
        mTimeTv = mRootView.findViewById(R.id.live_time_tv);
        mVideoTimeTv = mRootView.findViewById(R.id.live_video_time_tv);
        findViewById(R.id.live_white_exit_bt).setOnClickListener(this);
        mRunnable = () -> {
            loadData();
            //5分钟更新一次
            mHandler.postDelayed(mRunnable, 5 * 60 * 1000);
        };
        // Runs the first pass on the next turn of the message loop; each pass then reschedules
        // itself five minutes later.
        mHandler.post(mRunnable);
    }

    private void loadData() {
        mAppService.getClassTime(mLiveInfo.getLessonId(), new HttpRequestListener() {
            @Override
            public void onHttpSuccessResponse(final BaseEntity result) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply data is cast and unboxed to a long, so a null or non-Long
                        // payload throws here on the UI thread.
                        startCountDown((Long) result.getData());
                    }
                });
            }

            // Failures are ignored: the clock keeps running from its last sync, or never starts if
            // no reply has succeeded yet.
            @Override
            public void onHttpErrorResponse(int errorCode, String msg) {

            }
        });
    }

    private void startCountDown(long enterTime) {
        long duration = mDuration * 60 * 1000;
        // Treats enterTime as the remaining milliseconds and holds back a further 5 s. With a
        // 45-minute lesson (2,700,000 ms) and enterTime 600,000, spentTime becomes 2,095,000 and
        // the first tick shows 2,096,000.
        spentTime = duration - enterTime - 5000;
        // Later syncs reach this point with the timer already running; they only overwrite
        // spentTime, and the timer keeps the duration captured on the first call.
        if (liveTimer == null) {
            // A total length of Long.MAX_VALUE means the timer in practice never finishes by
            // itself; the end of class is detected in onTick, and onFinish stays empty.
            liveTimer = new CountDownTimer(Long.MAX_VALUE, COUNT_DOWN_INTERVAL) {
                @Override
                public void onTick(long l) {
                    spentTime = spentTime + 1000;
                    // True in the last five minutes. With duration 2,700,000 this holds once
                    // spentTime passes 2,400,000, and the text turns the accent colour. Once
                    // spentTime reaches duration, the class-end event is posted, a toast is shown
                    // and the activity closes.
                    if (duration - spentTime < 5 * 60 * 1000) {
                        if (spentTime >= duration) {
                            EventBus.getDefault().post(new LiveFinishAction());
                            ToastUtils.makeLongToast("课程结束");
                            mContext.finish();
                        } else {
                            mTimeTv.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                            mVideoTimeTv.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                        }
                    }
                    mTimeTv.setText(TimeUtils.getLiveTime(spentTime, "HH:mm:ss"));
                    mVideoTimeTv.setText(TimeUtils.getLiveTime(spentTime, "HH:mm:ss"));
                }

                @Override
                public void onFinish() {
                }
            }.start();
        }
    }

    @Override
    public void destroy() {
        if (liveTimer != null) {
            liveTimer.cancel();
        }
        mHandler.removeMessages(0);
        super.destroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.live_white_exit_bt) {
            showExitDialog();
        }
    }

    /**
     * Asks for confirmation before leaving; only the positive button finishes the activity, and
     * the negative listener does nothing itself.
     */
    public void showExitDialog() {
        new CommonAlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.live_edit_hint))
                .setPositiveButton(mContext.getString(R.string.common_ensure), new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick() {
                        mContext.finish();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.common_cancel), new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .build().show();
    }

}
