/*
 * Tests the lesson score screen, where CourseScoreActivity holds two CourseScoreFragment pages:
 * PAGE_TYPE 0 is the student's own and 1 the other side's. Each page lists image slots in a
 * RecyclerView backed by a BaseQuickAdapter. Helpers find a page by its PAGE_TYPE argument, read
 * the adapter data, lay out a list so its rows exist, and poll for toasts, the gallery a tap
 * starts, or the bottom dialog. Tests sign in, open a lesson, act on the views, then open the
 * lesson again to check that the server kept the change. Every helper works on the shared activity
 * field.
 */
package com.lorderel.LorderelStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorderel.LorderelStudent.course.CourseScoreActivity;
import com.lorderel.LorderelStudent.course.CourseScoreFragment;
import com.lorderel.LorderelStudent.entity.MusicImageInfo;
import com.lorderel.LorderelStudent.entity.ScoreImageListInfo;
import com.lorderel.LorderelStudent.network.HttpRequestNewListener;
import com.lorderel.LorderelStudent.network.request.ScoreFavoriteRequest;
import com.lorderel.LorderelStudent.score.GalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * CourseScoreActivity and its two CourseScoreFragment pages: the lesson's score and score images, against the
 * backend stand-in, which keeps what is added, uploaded and deleted.
 */
public class CourseScoreTest extends AppTestCase {

    /**
     * page and openedGallery look at this screen. open replaces it, so a test that opens a second
     * screen must restore the first before using the first screen's views again.
     */
    private CourseScoreActivity activity;

    /** Opens the lesson's scores and returns its own page (0) or the other side's (1) once loaded. */
    private View open(String lessonId, int page) {
        activity = Robolectric.buildActivity(CourseScoreActivity.class, new Intent()
                .putExtra(CourseScoreActivity.KEY_LESSON_ID, lessonId)).setup().get();
        // Waits on page 0's images whichever page is asked for, then returns the requested page.
        waitUntil(() -> !images(page(0)).isEmpty());
        return page(page);
    }

    private View page(int type) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Reads getArguments without a null check, so a CourseScoreFragment with no arguments
            // would throw here.
            if (f instanceof CourseScoreFragment && f.getArguments().getInt("PAGE_TYPE") == type) {
                return f.getView();
            }
        }
        // Fails the test when no attached fragment has that page type.
        throw new AssertionError("no page " + type);
    }

    private static List<MusicImageInfo> images(View page) {
        // An unchecked cast to the adapter's element type, so the list can be read as
        // MusicImageInfo.
        return ((BaseQuickAdapter<MusicImageInfo, ?>) ((RecyclerView) page.findViewById(R.id.course_score_rcv))
                .getAdapter()).getData();
    }

    /** The row view at position, after laying the list out. */
    private static View row(RecyclerView rcv, int position) {
        // Scrolls, measures to an exact 1000 x 600 and lays out. Without a layout pass the
        // RecyclerView has bound no holders, and findViewHolderForAdapterPosition returns null.
        rcv.scrollToPosition(position);
        rcv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rcv.layout(0, 0, 1000, 600);
        return rcv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.course_score_title_tv)).getText().toString();
    }

    private void waitToast(String text) {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    private ScoreImageListInfo openedGallery() {
        AtomicReference<Intent> started = new AtomicReference<>();
        // getNextStartedActivity hands each started intent out once, so updateAndGet keeps the
        // first non-null one rather than losing it on the next poll.
        waitUntil(() -> started.updateAndGet(i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(GalleryActivity.class.getName(), started.get().getComponent().getClassName());
        // The gallery gets its images as a Serializable extra under this key.
        return (ScoreImageListInfo) started.get().getSerializableExtra("KEY_IMAGE_LIST_INFO");
    }

    private static RecyclerView favourites() {
        // A dialog alone is not enough, since the latest dialog may have no list, as when there
        // are no favourites.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_rcv) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_rcv);
    }

    @Test
    public void aFavouriteScoreIsAddedOpenedAndRemovedAndTheOtherSideIsShown() {
        signIn("13800000001", "123456");
        View other = open("30001", 1);
        // The other side's page shows its score title, has no delete icon and holds 2 slots, while
        // its gallery opens with 3 images.
        assertEquals("Für Elise, WoO 59", title(other));
        assertEquals(View.GONE, other.findViewById(R.id.course_score_delete_iv).getVisibility());
        assertEquals(2, images(other).size());
        other.findViewById(R.id.course_score_pdf_cv).performClick();
        assertEquals(3, openedGallery().getList().size());

        // On the student's own page the background image shows while no score is set.
        View own = page(0);
        assertEquals(View.VISIBLE, own.findViewById(R.id.course_score_pdf_bg_iv).getVisibility());
        own.findViewById(R.id.course_score_pdf_cv).performClick();
        RecyclerView list = favourites();
        assertEquals(3, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // Choosing the first favourite sets it as the lesson's score; the server's success shows
        // as the toast.
        row(list, 0).performClick();
        waitToast("增加成功");
        assertEquals("Invention No. 1 in C major, BWV 772", title(own));
        assertEquals(View.GONE, own.findViewById(R.id.course_score_pdf_bg_iv).getVisibility());

        // With a score set, the same card opens the gallery (2 images) instead of the favourites
        // dialog.
        own.findViewById(R.id.course_score_pdf_cv).performClick();
        assertEquals(2, openedGallery().getList().size());

        // A fresh screen proves that the server kept the score. The first screen is put back so
        // that the delete acts on its views.
        CourseScoreActivity first = activity;
        assertEquals("Invention No. 1 in C major, BWV 772", title(open("30001", 0)));
        activity = first;
        own.findViewById(R.id.course_score_delete_iv).performClick();
        waitToast("删除成功");
        assertEquals(View.VISIBLE, own.findViewById(R.id.course_score_pdf_bg_iv).getVisibility());
        // A new screen shows the background again, so the delete was stored on the server.
        assertEquals(View.VISIBLE, open("30001", 0).findViewById(R.id.course_score_pdf_bg_iv).getVisibility());
    }

    @Test
    public void bothPagesAreFilledAgainOnceTheScreenIsRecreated() {
        signIn("13800000001", "123456");
        ActivityController<CourseScoreActivity> controller = Robolectric.buildActivity(CourseScoreActivity.class,
                new Intent().putExtra(CourseScoreActivity.KEY_LESSON_ID, "30001")).setup();
        activity = controller.get();
        waitUntil(() -> !images(page(0)).isEmpty());
        // a rotation: the pager shows the pages the fragment manager restores
        activity = controller.recreate().get();
        waitUntil(() -> !images(page(0)).isEmpty());
        // Own page with 3 slots, other page with its title and 2 slots: both restored pages were
        // filled again.
        assertEquals(3, images(page(0)).size());
        assertEquals("Für Elise, WoO 59", title(page(1)));
        assertEquals(2, images(page(1)).size());
    }

    @Test
    public void favouritesPageToTheLastRowsAndNoneIsToldSo() {
        // This account has a longer favourites list on lesson 30008.
        signIn("13800000002", "abc123");
        open("30008", 0).findViewById(R.id.course_score_pdf_cv).performClick();
        RecyclerView list = favourites();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first load brings 20 rows.
        assertEquals(20, adapter.getData().size());
        // Position 20 lies past the last data row, and laying it out makes the adapter ask for the
        // next page.
        row(list, 20);
        waitToast("没有更多内容");
        // The next page adds 2 rows (20 + 2 = 22), and the end-of-list toast follows.
        assertEquals(22, adapter.getData().size());

        // without favourites no list opens
        signIn("13800000001", "123456");
        // Counts the removals that succeed; each request answers on its own, so the test waits for
        // all 3.
        AtomicInteger removed = new AtomicInteger();
        for (String id : new String[]{"m-elise-1", "m-moon-1", "m-invention-1"}) {
            // Type 2 takes the score off the favourites. Removing all three leaves this account
            // with none.
            new ScoreFavoriteRequest<String>(id, 2).sendPost(new HttpRequestNewListener<String>() {
                @Override
                public void onHttpSuccessResponse(String data) {
                    removed.incrementAndGet();
                }

                @Override
                public void onHttpErrorResponse(int code, String msg) {
                    throw new AssertionError(msg);
                }
            }, String.class);
        }
        waitUntil(() -> removed.get() == 3);
        open("30001", 0).findViewById(R.id.course_score_pdf_cv).performClick();
        waitToast("暂无收藏的乐谱");
        // With nothing to show, the latest dialog has no list view.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_rcv));
    }

    @Test
    public void aPickedImageIsCompressedByTinyUploadedAndDeleted() throws Exception {
        // Granted up front so that the picker opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        signIn("13800000001", "123456");
        View own = open("30001", 0);
        RecyclerView rcv = own.findViewById(R.id.course_score_rcv);
        assertEquals(3, images(own).size());
        // Tapping the third slot's image opens the picker, found by its "picturePicker" tag.
        row(rcv, 2).findViewById(R.id.course_image_iv).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("picturePicker") != null);

        // the gallery hands back a 1200 x 900 PNG
        File picked = new File(activity.getFilesDir(), "picked.png");
        // Fills a gradient with an XOR pattern. For example, at x = 600 and y = 450 the pixel is
        // red 127, green 127, blue (600 ^ 450) & 0xff = 922 & 0xff = 154.
        BufferedImage image = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 900; y++) {
            for (int x = 0; x < 1200; x++) {
                image.setRGB(x, y, (x * 255 / 1200) << 16 | (y * 255 / 900) << 8 | ((x ^ y) & 0xff));
            }
        }
        ImageIO.write(image, "png", picked);
        // The file comes back as the activity result of the pick intent.
        pickFromAlbum(activity, picked);
        waitToast("上传成功");
        List<MusicImageInfo> slots = images(own);
        // The slots grow from 3 to 4, and the picked image sits at index 2 with type 3.
        assertEquals(4, slots.size());
        assertEquals(3, slots.get(2).getType());

        // the server keeps the compressed JPEG, smaller than the picked file and of the same size in pixels
        byte[] stored;
        // Downloads the stored file from the URL the slot now holds.
        try (InputStream in = new URL(slots.get(2).getImgPath()).openStream()) {
            stored = in.readAllBytes();
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals(0xff, stored[0] & 0xff);
        assertEquals(0xd8, stored[1] & 0xff);
        // Smaller than the PNG and still 1200 x 900: the image was re-encoded without resizing.
        assertTrue(stored.length < picked.length());
        BufferedImage kept = ImageIO.read(new ByteArrayInputStream(stored));
        assertEquals(1200, kept.getWidth());
        assertEquals(900, kept.getHeight());

        // Deleting clears the first slot's path but keeps the slot itself.
        row(rcv, 0).findViewById(R.id.course_image_delete_iv).performClick();
        waitToast("删除成功");
        assertTrue(TextUtils.isEmpty(images(own).get(0).getImgPath()));
        // On a new screen there are still 4 slots: the first is empty, the second keeps type 2,
        // and the uploaded type 3 image keeps its path.
        List<MusicImageInfo> reopened = images(open("30001", 0));
        assertEquals(4, reopened.size());
        assertTrue(TextUtils.isEmpty(reopened.get(0).getImgPath()));
        assertEquals(2, reopened.get(1).getType());
        assertEquals(3, reopened.get(2).getType());
        assertFalse(TextUtils.isEmpty(reopened.get(2).getImgPath()));
    }
}
