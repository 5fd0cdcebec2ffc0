/*
 * Shows one lesson's details by lesson id and lets the student join its live session or manage up
 * to ten numbered images. loadData fetches the detail into mInfo, and refreshDate fills the views,
 * builds the image slot list mList and chooses the widgets for the lesson status. Tapping an empty
 * slot records its position in uploadIndex, opens the photo picker, compresses the picked file and
 * uploads it as type position + 1; a successful upload or delete leads back to the slot rebuild.
 * The play button checks permissions, fetches live info, merges fields from mInfo and test
 * settings into it and starts LiveActivity. A LiveFinishAction event posted on EventBus reloads
 * the detail.
 */
package com.lorderel.LorderelStudent.course;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorderel.LorderelStudent.AppService;
import com.lorderel.LorderelStudent.LorderelApplication;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.ClassDetailInfo;
import com.lorderel.LorderelStudent.entity.LiveInfo;
import com.lorderel.LorderelStudent.entity.MusicImageInfo;
import com.lorderel.LorderelStudent.entity.eventbus.LiveFinishAction;
import com.lorderel.LorderelStudent.live.LiveActivity;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.utils.AppUtils;
import com.lorderel.LorderelStudent.utils.NetworkUtils;
import com.lorderel.LorderelStudent.utils.PhotoPicker;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.TimeUtils;
import com.lorderel.LorderelStudent.utils.ToastUtils;
import com.lorderel.LorderelStudent.utils.image.ImageUtils;
import com.lorderel.LorderelStudent.utils.log.LogUtils;
import com.lorderel.LorderelStudent.view.dialog.CommonAlertDialog;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.FileResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClassRoomActivity extends BaseActivity implements View.OnClickListener {


    /**
     * One request code shared by both the live and the upload permission requests.
     */
    private static final int PERMISSION_REQ_ID = 22;
    private static final String[] LIVE_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] UPLOAD_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    private TextView mTeacherTv;
    private TextView mSubjectTv;
    private TextView mTimeTv;
    private TextView mDateTv;
    private TextView mEvaluateTv;
    private TextView mCourseStatusTv;
    private ImageView mCoursePlayIv;
    private ImageView mBigImageIv;
    private View mEvaluateView;
    private View mImagesView;
    private RecyclerView mImageRcv;
    /**
     * Rebuilt on every refreshDate call, so it always wraps the mList that the latest load
     * produced.
     */
    private BaseQuickAdapter<MusicImageInfo, BaseViewHolder> mAdapter;
    private String mLessonId;
    /**
     * Slot list where position p holds the image of type p + 1, or an empty MusicImageInfo as a
     * gap or add placeholder.
     */
    private List<MusicImageInfo> mList;
    /**
     * Position of the empty slot last tapped; the picker callback turns it into the upload type.
     */
    private int uploadIndex;

    private PhotoPicker photoPicker;
    /**
     * Set while an upload request is pending and cleared by either callback; while set, taps on
     * empty slots only show a toast.
     */
    private boolean isUploading;
    /**
     * This flag and isPrivate128 default to true and stay so unless the test panel's check boxes
     * change them; both are passed to the live screen.
     */
    private boolean isPrivateDouble = true;
    private boolean isPrivate128 = true;
    /**
     * Zero unless a test panel radio button picks 1 to 3; viewType works the same way.
     */
    private int voiceType;
    private int viewType;
    /**
     * Null until the first successful detail response; refreshDate returns early and inLive
     * dereferences it without a check.
     */
    private ClassDetailInfo mInfo;

    /**
     * The lesson id travels under the "LESSON_ID" extra, which initVariables reads back.
     */
    public static void start(Context context, String lessonId) {
        Intent intent = new Intent(context, ClassRoomActivity.class);
        intent.putExtra("LESSON_ID", lessonId);
        context.startActivity(intent);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_classroom;
    }

    @Override
    public void initVariables() {
        mLessonId = getIntent().getStringExtra("LESSON_ID");
        // The service object that all of this screen's requests go through.
        mService = new AppService<>();
    }

    @Override
    public void initView() {
        // Registration lasts until onDestroy, so a LiveFinishAction posted while this screen
        // exists triggers a reload.
        EventBus.getDefault().register(this);
        initTitleView();

        mTeacherTv = findViewById(R.id.course_detail_name_tv);
        mSubjectTv = findViewById(R.id.course_detail_subject_tv);
        mTimeTv = findViewById(R.id.course_detail_time_tv);
        mDateTv = findViewById(R.id.course_detail_date_tv);
        mEvaluateView = findViewById(R.id.course_evaluate_ll);
        mEvaluateTv = findViewById(R.id.course_evaluate_tv);
        mImagesView = findViewById(R.id.course_images_ll);
        mImageRcv = findViewById(R.id.course_images_rcv);
        // The images strip scrolls horizontally, one item per slot.
        mImageRcv.setHasFixedSize(true);
        mImageRcv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mCourseStatusTv = findViewById(R.id.course_status_tv);
        mCoursePlayIv = findViewById(R.id.course_play_iv);
        mBigImageIv = findViewById(R.id.course_big_iv);
        mCoursePlayIv.setOnClickListener(this);
        mBigImageIv.setOnClickListener(this);
        // The test panel is only shown and wired when both the debug flag and the stored test-mode
        // switch are on; otherwise the live settings keep their defaults.
        if (AppUtils.APP_DBG && SPUtils.isTestModelOpen()) {
            initTestModelView();
        }
    }

    private void initTestModelView() {

        // Each radio group maps its three buttons to 1, 2 or 3; a checked id outside them leaves
        // the previous value.
        RadioGroup voiceRg = findViewById(R.id.voice_rg);
        voiceRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.voice_1) {
                    voiceType = 1;
                } else if (checkedId == R.id.voice_2) {
                    voiceType = 2;
                } else if (checkedId == R.id.voice_3) {
                    voiceType = 3;
                }
            }
        });

        RadioGroup viewRg = findViewById(R.id.view_rg);
        viewRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.view_1) {
                    viewType = 1;
                } else if (checkedId == R.id.view_2) {
                    viewType = 2;
                } else if (checkedId == R.id.view_3) {
                    viewType = 3;
                }
            }
        });

        // Each check box writes its state straight into the flag passed to the live screen,
        // showing a short toast only when it becomes checked.
        CheckBox voicePrivate1 = findViewById(R.id.voice_private_cb);
        voicePrivate1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ToastUtils.makeShortToast("voicePrivate1");
                }
                isPrivateDouble = isChecked;
            }
        });

        CheckBox voicePrivate2 = findViewById(R.id.voice_code_cb);
        voicePrivate2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ToastUtils.makeShortToast("voicePrivate2");
                }
                isPrivate128 = isChecked;
            }
        });

        // The panel becomes visible only after all listeners are attached.
        findViewById(R.id.course_test_model_ll).setVisibility(View.VISIBLE);
    }

    /**
     * The big image view is an overlay that any tap on it hides; the play button goes on only when
     * every live permission is already granted.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.course_big_iv) {
            mBigImageIv.setVisibility(View.GONE);
        } else if (id == R.id.course_play_iv) {
            if (!havePermissions()) {
                return;
            }
            getLiveInfo();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The callback may arrive off the main thread, so the result is checked and applied inside
        // runOnUiThread; an HTTP error is only logged and leaves the current views as they are.
        mService.getClassDetailInfo(mLessonId, new HttpRequestListener<ClassDetailInfo>() {
            @Override
            public void onHttpSuccessResponse(final BaseEntity<ClassDetailInfo> entity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (entity.isSuccess()) {
                            mInfo = entity.getData();
                            refreshDate();
                        } else {
                            // A failed business response keeps the old mInfo and shows the server
                            // message.
                            showToast("请求失败：" + entity.getMsg());
                        }
                    }
                });
                LogUtils.i("Base", "Classroom", "Request", entity.toString());
            }

            @Override
            public void onHttpErrorResponse(int errorNo, String strMsg) {
                LogUtils.e("Base", "Classroom", "Request", "errorMsg:" + errorNo);
            }
        }, ClassDetailInfo.class);
    }

    /**
     * Needs mInfo; every call replaces mList and the adapter, so slot positions from an older list
     * are not reused.
     */
    private void refreshDate() {
        if (mInfo == null) {
            return;
        }
        mTeacherTv.setText("讲师：" + mInfo.getTeacherEnglishName());
        mSubjectTv.setText("科目：" + mInfo.getSubject());
        mTimeTv.setText("课时：" + mInfo.getDuration() + "分钟");
        mDateTv.setText("上课时间：" + TimeUtils.getCourseData(mInfo.getStartTimeInDate()));


        // A null file list becomes an empty list, so after disposeImageList there is at least the
        // one add slot.
        mList = mInfo.getFileList() != null ? mInfo.getFileList() : new ArrayList<MusicImageInfo>();
        disposeImageList();
        mAdapter = new BaseQuickAdapter<MusicImageInfo, BaseViewHolder>(R.layout.item_course_image, mList) {
            @Override
            protected void convert(final BaseViewHolder holder, final MusicImageInfo info) {
                ImageView imageView = holder.getView(R.id.course_image_iv);
                View deleteIv = holder.getView(R.id.course_image_delete_iv);
                // An empty path marks a placeholder: no delete button and no image, and a tap on
                // it starts the add flow.
                if (TextUtils.isEmpty(info.getPath())) {
                    deleteIv.setVisibility(View.GONE);
                    imageView.setImageDrawable(null);
                } else {
                    deleteIv.setVisibility(View.VISIBLE);
                    ImageUtils.loadRoundedImage(ClassRoomActivity.this.mContext, info.getPath(), 0, imageView, 10);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(info.getPath())) {
                            if (isUploading) {
                                showToast("图片正在上传中，请稍后");
                                return;
                            }
                            // The picker and the Tiny compressor are set up lazily on the first
                            // add tap, before the picker is first used.
                            if (photoPicker == null) {
                                initPhotoPicker();
                                Tiny.getInstance().init((Application) LorderelApplication.getApplication());
                            }
                            // The slot position is taken from the holder at tap time, so it
                            // matches the current list even after rebinding.
                            uploadIndex = holder.getAdapterPosition();
                            // The && chain stops at the first missing permission; that call
                            // requests all three and returns false, so the picker opens only when
                            // all three are already granted.
                            if (checkSelfPermission(UPLOAD_PERMISSIONS[0], PERMISSION_REQ_ID, UPLOAD_PERMISSIONS) &&
                                    checkSelfPermission(UPLOAD_PERMISSIONS[1], PERMISSION_REQ_ID, UPLOAD_PERMISSIONS) &&
                                    checkSelfPermission(UPLOAD_PERMISSIONS[2], PERMISSION_REQ_ID, UPLOAD_PERMISSIONS)) {
                                photoPicker.show(getSupportFragmentManager(), "picturePicker");
                            }
                        } else {
                            // A filled slot instead loads its image into the full-size overlay and
                            // shows it.
                            ImageUtils.loadBigImage(ClassRoomActivity.this.mContext, info.getPath(), mBigImageIv);
                            mBigImageIv.setVisibility(View.VISIBLE);
                        }

                    }
                });

                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The live adapter position selects the entry whose lessonId and type are
                        // sent in the delete request.
                        final int index = holder.getAdapterPosition();
                        deleteImage(index, mList.get(index));
                    }
                });
            }
        };
        mImageRcv.setAdapter(mAdapter);
        // Status 0 is not started, 1 in progress and -1 ended; only ended lessons hide the images
        // strip and show the teacher comment, and any other value leaves these views as they were.
        if (mInfo.getStatus() == 0) {
            mCourseStatusTv.setText("未开始");
            mCourseStatusTv.setTextColor(getResources().getColor(R.color.color_b3b3b3));
            mEvaluateView.setVisibility(View.GONE);
            mImagesView.setVisibility(View.VISIBLE);
            // The button is enabled when the start is less than 5 * 60 * 1000 = 300000 ms after
            // the server time; a start 4 minutes away gives 240000, enabled, 6 minutes gives
            // 360000, disabled, and a start already passed gives a negative value, enabled.
            if (mInfo.getStartTimeInDate() - mInfo.getSystemTime() < 5 * 60 * 1000) {
                mCoursePlayIv.setEnabled(true);
            } else {
                mCoursePlayIv.setEnabled(false);
            }
        } else if (mInfo.getStatus() == 1) {
            mCoursePlayIv.setEnabled(true);
            mEvaluateView.setVisibility(View.GONE);
            mImagesView.setVisibility(View.VISIBLE);
            mCourseStatusTv.setText("进行中");
            mCourseStatusTv.setTextColor(getResources().getColor(R.color.color_4bd500));
        } else if (mInfo.getStatus() == -1) {
            mImagesView.setVisibility(View.GONE);
            mEvaluateView.setVisibility(View.VISIBLE);
            mEvaluateTv.setText(mInfo.getComment());
            mCourseStatusTv.setText("已结束");
            mCoursePlayIv.setEnabled(false);
            mCourseStatusTv.setTextColor(getResources().getColor(R.color.color_808080));
        }


        // mList always has at least one entry here, so this shows the last slot, usually the add
        // placeholder.
        mImageRcv.scrollToPosition(mList.size() - 1);
    }

    // Fills gaps in the image slots with placeholders, drops trailing empty slots
    // and appends one empty slot for adding while fewer than 10 entries exist.
    private void disposeImageList() {
        // Each image whose type exceeds its position + 1 gets a placeholder inserted before it,
        // and the loop then checks the same image at its new position; types 1 and 4 give [1,
        // empty, empty, 4].
        for (int i = 0; i < mList.size(); i++) {
            MusicImageInfo info = mList.get(i);
            if (!TextUtils.isEmpty(info.getPath()) && info.getType() > i + 1) {
                mList.add(i, new MusicImageInfo());
            }
        }

        // Trailing placeholders are removed up to the last real image; deleting type 3 from [1,
        // empty, 3, empty] leaves [1, empty, empty, empty], then [1], and the add slot makes it
        // [1, empty].
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(mList.get(i).getPath())) {
                mList.remove(i);
            } else {
                break;
            }
        }
        // Ten real images leave no room, so no add slot is appended.
        if (mList.size() < 10) {
            mList.add(new MusicImageInfo());
        }
    }

    /**
     * Returns true when the single permission is granted; otherwise it requests the whole array
     * and returns false, so the caller drops this tap.
     */
    private boolean checkSelfPermission(String permission, int requestCode, String[] permissions) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
            return false;
        }

        return true;
    }


    /**
     * The || chain stops at the first missing live permission, which leads to one request for the
     * whole live set.
     */
    private boolean havePermissions() {
        if (!checkSelfPermission(LIVE_PERMISSIONS[0], PERMISSION_REQ_ID, LIVE_PERMISSIONS) ||
                !checkSelfPermission(LIVE_PERMISSIONS[1], PERMISSION_REQ_ID, LIVE_PERMISSIONS) ||
                !checkSelfPermission(LIVE_PERMISSIONS[2], PERMISSION_REQ_ID, LIVE_PERMISSIONS)) {
            return false;
        }
        return true;
    }


    /**
     * An HTTP error is ignored here; an empty data field ends with a toast before any UI work.
     */
    private void getLiveInfo() {
        mService.getLiveInfo(mLessonId, new HttpRequestListener<LiveInfo>() {
            @Override
            public void onHttpSuccessResponse(BaseEntity<LiveInfo> entity) {
                final LiveInfo info = entity.getData();
                if (info == null) {
                    ToastUtils.makeShortToast("请求失败：直播间信息为空");
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Live state -1 only shows an ended message; 0 and 1 both enter the live
                        // room, and any other state does nothing.
                        switch (info.getLiveState()) {
                            case -1:
                                showToast("课程已结束");
                                break;
                            case 0:
                            case 1:
                                // The room is entered directly when play on mobile data was
                                // allowed before or the network type is WIFI; otherwise a dialog
                                // asks first.
                                if (!SPUtils.isCan4GPlay() && !NetworkUtils.getNetWorkType(mContext).equals("WIFI")) {
                                    new CommonAlertDialog.Builder(mContext)
                                            .setMessage(mContext.getString(R.string.play_hint))
                                            .setPositiveButton(mContext.getString(R.string.common_ensure), new CommonAlertDialog.ClickListener() {
                                                @Override
                                                public void onClick() {
                                                    inLive(info);
                                                    // Confirming stores the allowance, so later non-WIFI
                                                    // entries skip the dialog.
                                                    SPUtils.setCan4GPlay(true);
                                                }
                                            }).setNegativeButton(mContext.getString(R.string.common_cancel), new CommonAlertDialog.ClickListener() {
                                        @Override
                                        public void onClick() {
                                        }
                                    }).build()
                                            .show();
                                } else {
                                    inLive(info);
                                }
                                break;
                        }
                    }
                });
                LogUtils.i("Live", "Request", entity.toString());
            }

            @Override
            public void onHttpErrorResponse(int errorNo, String strMsg) {

            }
        }, LiveInfo.class);
    }


    /**
     * Fills the live info with lesson data and test settings, then starts LiveActivity with it.
     */
    private void inLive(LiveInfo info) {
        // This requires mInfo loaded by loadData. Lesson, teacher, student, type and duration come
        // from the course detail, not from the live response.
        info.setLessonId(mInfo.getId());
        info.setTeacherId(mInfo.getTeacherId());
        info.setStudentId(mInfo.getStudentId());
        info.setType(mInfo.getType());
        info.setDuration(mInfo.getDuration());
        // These four values come from the test panel, or from their defaults when it is hidden.
        info.setVoiceType(voiceType);
        info.setViewType(viewType);
        info.setPrivate128(isPrivate128);
        info.setPrivateDouble(isPrivateDouble);
        LiveActivity.start(mContext, info);
    }


    /**
     * type is the slot number the picker derived from uploadIndex; success reloads the whole
     * detail so the new image appears in its slot.
     */
    private void uploadImage(int type, File file) {
        // Set before the request starts, so a second empty-slot tap cannot start another upload
        // while this one is pending.
        isUploading = true;
        mService.uploadImage(mLessonId, type, file, new HttpRequestListener() {
            @Override
            public void onHttpSuccessResponse(BaseEntity entity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isUploading = false;
                        loadData();
                        showToast("上传成功");
                    }
                });
            }

            @Override
            public void onHttpErrorResponse(int errorNo, String strMsg) {
                // Clearing the flag on error lets the user try again; no message is shown.
                isUploading = false;
            }
        }, String.class);
    }

    /**
     * On success the slot is replaced by a placeholder and the list is rebuilt locally rather than
     * reloaded from the server.
     */
    private void deleteImage(final int index, MusicImageInfo info) {
        mService.deleteImage(info.getLessonId(), info.getType(), new HttpRequestListener() {
            @Override
            public void onHttpSuccessResponse(BaseEntity entity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("删除成功");
                        // Resetting the slot before disposeImageList lets trailing placeholders be
                        // removed and the add slot restored.
                        mList.set(index, new MusicImageInfo());
                        disposeImageList();
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onHttpErrorResponse(int errorNo, String strMsg) {

            }
        }, String.class);
    }

    /**
     * The picker is created once and reused; its result feeds the compressor and then uploadImage.
     */
    private void initPhotoPicker() {
        photoPicker = PhotoPicker.newInstance(false);
        photoPicker.setOnPickFinishListener(new PhotoPicker.OnPickFinishListener() {
            @Override
            public void onPickFinished(File file) {
                if (file == null) {
                    showToast("图片获取失败");
                    return;
                }
                // Compression runs synchronously with default options on the thread that delivers
                // the pick result.
                FileResult fileResult = Tiny.getInstance().source(file.getAbsolutePath()).asFile().withOptions(new Tiny.FileCompressOptions()).compressSync();
                if (fileResult.success) {
                    // Slot position p uploads as type p + 1, matching the layout disposeImageList
                    // builds.
                    uploadImage(uploadIndex + 1, new File(fileResult.outfile));
                } else {
                    showToast("图片压缩失败，请重试");
                }

            }

            @Override
            public void onError() {
                showToast("读取文件权限失败");
            }

            @Override
            public void onCancel() {
                showToast("取消上传");
            }
        });
    }

    /**
     * Sets a white top padding, the course detail title and a back icon that closes the screen.
     */
    private void initTitleView() {
        setTopPadding(mContext.getResources().getColor(R.color.white), false);
        TextView titleTv = findViewById(R.id.title_tv);
        ImageView backIv = findViewById(R.id.title_back_iv);
        titleTv.setText(getStringText(R.string.course_detail));
        titleTv.setTextColor(mContext.getResources().getColor(R.color.main_black));
        backIv.setImageResource(R.drawable.back_black_icon);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fired by EventBus when a live session ends, so status, comment and images are refreshed.
     */
    @Subscribe
    public void onAction(LiveFinishAction action) {
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made in initView so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
