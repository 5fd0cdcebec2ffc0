/*
 * Runs ClassRoomActivity under Robolectric against the test server and checks it against the
 * server's own record of the same lesson. Each test signs in, opens one lesson by id through open,
 * and waits for the screen to fill before it acts on views. Expected values are then read back
 * through detail, which asks the server directly. The controller and activity fields are set only
 * by open, and the @After close method tears that activity down, so every test has to call open.
 * The remaining helpers read the image adapter's list, find a laid-out row by position, look up
 * the photo picker fragment, and catch the LiveActivity intent that a play tap starts.
 */
package com.lorderel.LorderelStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorderel.LorderelStudent.course.ClassRoomActivity;
import com.lorderel.LorderelStudent.entity.ClassDetailInfo;
import com.lorderel.LorderelStudent.entity.LiveInfo;
import com.lorderel.LorderelStudent.entity.MusicImageInfo;
import com.lorderel.LorderelStudent.live.LiveActivity;
import com.lorderel.LorderelStudent.utils.AppUtils;
import com.lorderel.LorderelStudent.utils.PhotoPicker;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * ClassRoomActivity: the lesson detail, its images, entering the live class and the test panel.
 */
public class LessonDetailTest extends AppTestCase {

    /**
     * Set by open; close calls pause, stop and destroy on it, so it must be non-null by the end of
     * every test.
     */
    private ActivityController<ClassRoomActivity> mController;
    private ClassRoomActivity mActivity;

    @Before
    public void signIn() {
        // Runs before each test and before any activity is built, so the signed-in person is
        // already stored when ClassRoomActivity loads its lesson.
        signIn("13800000001", "123456");
        // The permissions are granted on the shadow application, so the recording, camera and
        // storage checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void close() {
        // APP_DBG is a static flag that testPanelChoicesReachTheLiveClass turns on, so it is reset
        // here to keep it from carrying into later tests.
        AppUtils.APP_DBG = false;
        mController.pause().stop().destroy();
    }

    @Test
    public void finishedLessonShowsItsDetailAndComment() {
        // Lesson 30005 is a finished lesson: its comment block shows, the image section is hidden
        // and the play button is disabled.
        open("30005");
        waitUntil(() -> text(R.id.course_status_tv).length() > 0);
        assertEquals("讲师：Anna Zhang", text(R.id.course_detail_name_tv));
        assertEquals("科目：钢琴", text(R.id.course_detail_subject_tv));
        assertEquals("课时：60分钟", text(R.id.course_detail_time_tv));
        // The expected date goes through the same TimeUtils formatter, fed with the server's start
        // time, so the assertion does not depend on the date format or time zone.
        assertEquals("上课时间：" + TimeUtils.getCourseData(detail("30005").getStartTimeInDate()),
                text(R.id.course_detail_date_tv));
        assertEquals("已结束", text(R.id.course_status_tv));
        assertEquals("节奏掌握得很好，左手还需要多练习。", text(R.id.course_evaluate_tv));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.course_evaluate_ll).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.course_images_ll).getVisibility());
        assertFalse(mActivity.findViewById(R.id.course_play_iv).isEnabled());
    }

    @Test
    public void pickedImageIsUploadedToTheEmptySlot() throws IOException {
        open("30001");
        // Lesson 30001 opens with three image slots, and slot 2 is the one tapped to pick a new
        // image.
        waitUntil(() -> images().size() == 3);
        slot(2, R.id.course_image_iv).performClick();
        // Tapping the slot shows the PhotoPicker fragment, and the picked file can only be handed
        // to it once it is there.
        waitUntil(() -> picker() != null);
        // A real 8x8 PNG is written to the cache directory, so the upload sends a file that
        // decodes as an image.
        File png = new File(mActivity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the gallery hands back the picked file
        pickFromAlbum(mActivity, png);
        // After the upload the list grows by one entry, and the new image takes slot 2 with type
        // 3.
        waitUntil(() -> images().size() == 4);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, images().get(2).getType());
        // The upload is confirmed on the server too: its file list for the lesson now holds three
        // entries.
        assertEquals(3, detail("30001").getFileList().size());
    }

    @Test
    public void imageIsShownLargeAndDeleted() {
        open("30001");
        waitUntil(() -> images().size() == 3);
        // Tapping a filled slot shows the large image view, and tapping the large view hides it
        // again.
        slot(0, R.id.course_image_iv).performClick();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.course_big_iv).getVisibility());
        mActivity.findViewById(R.id.course_big_iv).performClick();
        assertEquals(View.GONE, mActivity.findViewById(R.id.course_big_iv).getVisibility());

        // The delete icon sits inside the same row as the image, so it is reached through slot.
        slot(0, R.id.course_image_delete_iv).performClick();
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // the slot is blanked, the second image keeps its place
        assertTrue(TextUtils.isEmpty(images().get(0).getPath()));
        assertEquals(2, images().get(1).getType());
        // The server copy is read back to check that only the type 2 image survives there.
        List<MusicImageInfo> left = detail("30001").getFileList();
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getType());
    }

    @Test
    public void enteringLiveCarriesTheLessonAndItsLength() {
        open("30001");
        // The status text is filled from the loaded lesson, so waiting on it makes sure the play
        // tap acts on a loaded lesson.
        waitUntil(() -> "进行中".equals(text(R.id.course_status_tv)));
        mActivity.findViewById(R.id.course_play_iv).performClick();
        // not on Wi-Fi: asks first, as the carousel does
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // startedLive waits for the LiveActivity intent and returns the LiveInfo carried in its
        // "liveInfo" extra.
        LiveInfo info = startedLive();
        assertEquals("30001", info.getLessonId());
        assertEquals("10001", info.getStudentId());
        assertEquals(60, info.getDuration());
        assertEquals(1, info.getType());
        // Confirming the mobile-data dialog is what leaves the stored mobile-play flag turned on.
        assertTrue(SPUtils.isCan4GPlay());
    }

    @Test
    public void testPanelChoicesReachTheLiveClass() {
        // The debug flag and the test-model flag together show the test panel. Setting the
        // mobile-play flag beforehand means the play tap below starts LiveActivity without the
        // dialog.
        AppUtils.APP_DBG = true;
        SPUtils.setTestModel(true);
        SPUtils.setCan4GPlay(true);
        open("30001");
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.course_test_model_ll).getVisibility());
        mActivity.findViewById(R.id.voice_2).performClick();
        mActivity.findViewById(R.id.view_3).performClick();
        // A single click on this checkbox leaves private128 on and privateDouble off in the
        // LiveInfo that is passed on.
        mActivity.findViewById(R.id.voice_private_cb).performClick();
        waitUntil(() -> "进行中".equals(text(R.id.course_status_tv)));
        mActivity.findViewById(R.id.course_play_iv).performClick();
        LiveInfo info = startedLive();
        assertEquals(2, info.getVoiceType());
        assertEquals(3, info.getViewType());
        assertFalse(info.isPrivateDouble());
        assertTrue(info.isPrivate128());
    }

    /**
     * setup runs create, start and resume; the controller is kept so that close can tear the
     * activity down.
     */
    private void open(String lessonId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassRoomActivity.class);
        intent.putExtra("LESSON_ID", lessonId);
        mController = Robolectric.buildActivity(ClassRoomActivity.class, intent).setup();
        mActivity = mController.get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private List<MusicImageInfo> images() {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) mActivity.findViewById(R.id.course_images_rcv)).getAdapter();
        return adapter == null ? Collections.<MusicImageInfo>emptyList() : ((BaseQuickAdapter<MusicImageInfo, ?>) adapter).getData();
    }

    /**
     * Waits until the row at position has a view holder, meaning it is laid out, and then returns
     * the child with the given id from that row.
     */
    private View slot(int position, int id) {
        RecyclerView rcv = mActivity.findViewById(R.id.course_images_rcv);
        waitUntil(() -> rcv.findViewHolderForAdapterPosition(position) != null);
        return rcv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Null until the picker fragment has been added under the "picturePicker" tag.
     */
    private PhotoPicker picker() {
        return (PhotoPicker) mActivity.getSupportFragmentManager().findFragmentByTag("picturePicker");
    }

    private LiveInfo startedLive() {
        // peekNextStartedActivity leaves the intent in place while polling; getNextStartedActivity
        // then takes it off the queue.
        waitUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        return (LiveInfo) next.getSerializableExtra("liveInfo");
    }

    /**
     * Blocks on the Reply until the server answers, so assertions can compare the screen with the
     * server's state rather than with the screen itself.
     */
    private ClassDetailInfo detail(String lessonId) {
        Reply<ClassDetailInfo> reply = new Reply<>();
        new AppService<ClassDetailInfo>().getClassDetailInfo(lessonId, reply, ClassDetailInfo.class);
        return reply.await();
    }
}
