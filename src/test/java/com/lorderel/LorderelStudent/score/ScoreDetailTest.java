/*
 * Covers the work detail, composer detail, my-scores and gallery screens. Each screen is built
 * from an intent carrying an "id" extra, the test waits for the server's reply to fill its
 * RecyclerView, and then it reads row views and dialogs. row() scrolls a position into view and
 * settles layout through ScoreSearchTest.settle, so rows that start off screen can still be read.
 * count() reads the adapter's data list so a load-more footer is left out, and waitForStart polls
 * until a tap has started another screen.
 */
package com.lorderel.LorderelStudent.score;

import static com.lorderel.LorderelStudent.score.ScoreSearchTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorderel.LorderelStudent.AppTestCase;
import com.lorderel.LorderelStudent.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Work detail, composer detail, my scores and the gallery, against the backend stand-in.
 */
public class ScoreDetailTest extends AppTestCase {

    @Test
    public void workDetailShowsNamesGroupsAndScoresAndItsMoreInfo() {
        signIn("13800000001", "123456");
        Activity work = openWork("w-elise");
        RecyclerView rcv = work.findViewById(R.id.production_detail_rcv);
        waitUntil(() -> rcv.getAdapter().getItemCount() == 5);
        assertEquals("Für Elise, WoO 59（致爱丽丝)", text(work, R.id.production_detail_name_tv));
        assertEquals("路德维希·凡·贝多芬", text(work, R.id.production_detail_composer_name_tv));
        assertEquals("乐谱（3）", text(work, R.id.production_detail_count_tv));
        assertEquals("钢琴独奏·原始版", text(row(rcv, 0), R.id.item_score_group_name_tv));
        assertEquals("G. Henle Verlag Urtext", text(row(rcv, 1), R.id.item_score_title_tv));
        assertEquals("0.6M * 3页数", text(row(rcv, 1), R.id.item_score_pdf_tv));
        assertEquals("出版商：G. Henle Verlag", text(row(rcv, 1), R.id.item_score_publish_tv));
        assertEquals("钢琴四手联弹·改编版", text(row(rcv, 3), R.id.item_score_group_name_tv));
        // A score with no known size or page count shows both unknown texts, and a missing
        // publisher is shown as unknown as well.
        assertEquals("文件大小不明 * 文件页数不明", text(row(rcv, 4), R.id.item_score_pdf_tv));
        assertEquals("出版商：不明", text(row(rcv, 4), R.id.item_score_publish_tv));

        // The work-level more button opens a bottom dialog with three info rows. A work without
        // extra info only shows a toast.
        work.findViewById(R.id.production_detail_more_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("作品详情", text(dialog, R.id.dialog_bottom_list_title_tv));
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.dialog_bottom_list_rcv)).getAdapter().getItemCount());

        Activity minuet = openWork("w-minuet-g");
        waitUntil(() -> text(minuet, R.id.production_detail_count_tv).equals("乐谱（1）"));
        minuet.findViewById(R.id.production_detail_more_tv).performClick();
        waitUntil(() -> "无更多信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void favouriteIconFlipsAndTheServerKeepsIt() {
        signIn("13800000001", "123456");
        Activity work = openWork("w-elise");
        RecyclerView rcv = work.findViewById(R.id.production_detail_rcv);
        waitUntil(() -> rcv.getAdapter().getItemCount() == 5);
        assertEquals(R.drawable.favorite_icon_h, favouriteIcon(rcv, 1));
        assertEquals(R.drawable.favorite_icon_n, favouriteIcon(rcv, 2));

        row(rcv, 2).findViewById(R.id.item_score_favorite_iv).performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.favorite_icon_h, favouriteIcon(rcv, 2));

        row(rcv, 1).findViewById(R.id.item_score_favorite_iv).performClick();
        waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.favorite_icon_n, favouriteIcon(rcv, 1));

        RecyclerView again = openWork("w-elise").findViewById(R.id.production_detail_rcv);
        waitUntil(() -> again.getAdapter().getItemCount() == 5);
        assertEquals(R.drawable.favorite_icon_n, favouriteIcon(again, 1));
        assertEquals(R.drawable.favorite_icon_h, favouriteIcon(again, 2));
    }

    @Test
    public void scoreMoreShowsItsCompleteInfo() {
        signIn("13800000001", "123456");
        Activity work = openWork("w-elise");
        RecyclerView rcv = work.findViewById(R.id.production_detail_rcv);
        waitUntil(() -> rcv.getAdapter().getItemCount() == 5);

        // The score dialog appears asynchronously, so the test waits until the dialog holding the
        // list exists before reading its title.
        row(rcv, 1).findViewById(R.id.item_score_more_tv).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_rcv) != null);
        assertEquals("乐谱信息", text(ShadowDialog.getLatestDialog(), R.id.dialog_bottom_list_title_tv));
        RecyclerView infoRcv = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list_rcv);
        // Settling lets the dialog's list lay out, so getChildAt(1) exists.
        settle();
        assertEquals(3, infoRcv.getAdapter().getItemCount());
        assertEquals("Sieghard Brandenburg", text(infoRcv.getChildAt(1), R.id.item_more_info_value_tv));

        row(rcv, 2).findViewById(R.id.item_score_more_tv).performClick();
        waitUntil(() -> "无更多信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scoreOpensItsPagesInTheGallery() {
        signIn("13800000001", "123456");
        Activity work = openWork("w-elise");
        RecyclerView rcv = work.findViewById(R.id.production_detail_rcv);
        waitUntil(() -> rcv.getAdapter().getItemCount() == 5);

        row(rcv, 2).performClick();
        Intent intent = waitForStart(work, GalleryActivity.class);
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals(3, ((ViewPager) gallery.findViewById(R.id.gallery_vp)).getAdapter().getCount());
        assertEquals("1/3", text(gallery, R.id.title_tv));
        ((ViewPager) gallery.findViewById(R.id.gallery_vp)).setCurrentItem(2);
        assertEquals("3/3", text(gallery, R.id.title_tv));

        row(rcv, 4).performClick();
        waitUntil(() -> "该乐谱暂无谱图".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void composerDetailShowsWorksByGroupAndOpensThem() {
        signIn("13800000001", "123456");
        Intent start = new Intent().putExtra("id", "c-beethoven");
        Activity composer = Robolectric.buildActivity(ComposerDetailActivity.class, start).setup().get();
        RecyclerView rcv = composer.findViewById(R.id.composer_detail_rcv);
        waitUntil(() -> rcv.getAdapter().getItemCount() == 6);
        assertEquals("Ludwig van Beethoven", text(composer, R.id.composer_detail_name_tv));
        assertEquals("1770-12-16 - 1827-03-26", text(composer, R.id.composer_detail_date_tv));
        assertEquals("钢琴小品", text(row(rcv, 0), R.id.item_production_group_name_tv));
        assertEquals("Für Elise, WoO 59（致爱丽丝)", text(row(rcv, 1), R.id.item_production_title_tv));
        assertEquals("奏鸣曲", text(row(rcv, 2), R.id.item_production_group_name_tv));

        row(rcv, 1).performClick();
        Intent intent = shadowOf(composer).getNextStartedActivity();
        assertEquals(ProductionDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("w-elise", intent.getStringExtra("id"));
    }

    @Test
    public void myScoresPageThroughFavouritesAndOpenTheirPages() {
        signIn("13800000002", "abc123");
        Activity mine = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
        RecyclerView rcv = mine.findViewById(R.id.my_score_rcv);
        waitUntil(() -> count(rcv) == 20);
        assertEquals("Prelude and Fugue No. 22 in B-flat minor, BWV 867（平均律钢琴曲集第一卷：第22首降b小调前奏曲与赋格)",
                text(row(rcv, 0), R.id.item_production_title_tv));
        // The returned view is not used: scrolling to the last position is what makes the list
        // request its next page.
        row(rcv, rcv.getAdapter().getItemCount() - 1);
        waitUntil(() -> count(rcv) == 22);
        assertEquals("没有更多内容", ShadowToast.getTextOfLatestToast());

        row(rcv, 21).performClick();
        Intent intent = waitForStart(mine, GalleryActivity.class);
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals("1/2", text(gallery, R.id.title_tv));

        // An account with no favourites gets the error view with the no-score hint instead of
        // rows.
        signIn("13800000003", "654321");
        Activity empty = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
        waitUntil(() -> empty.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(empty.getString(R.string.no_score_data_hint), text(empty, R.id.error_view_hint_tv));
    }

    // ----------------------------------------------------------------------------------------

    private static Activity openWork(String id) {
        Intent intent = new Intent().putExtra("id", id);
        return Robolectric.buildActivity(ProductionDetailActivity.class, intent).setup().get();
    }

    /** The row at pos, scrolled into view and laid out. */
    private static View row(RecyclerView rcv, int pos) {
        // findViewHolderForAdapterPosition only finds holders that are attached, so the list is
        // scrolled and settled before the lookup.
        rcv.scrollToPosition(pos);
        settle();
        return rcv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Rows of a list, without its load-more footer. */
    private static int count(RecyclerView rcv) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rcv.getAdapter()).getData().size();
    }

    private static int favouriteIcon(RecyclerView rcv, int pos) {
        ImageView icon = row(rcv, pos).findViewById(R.id.item_score_favorite_iv);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static Intent waitForStart(Activity from, Class<?> target) {
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent from the passing poll.
        // getNextStartedActivity removes what it returns, so calling it again would not give back
        // the same intent.
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(target.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static String text(Object parent, int id) {
        // Activity, Dialog and View each have their own findViewById, so the parent is dispatched
        // by type. Anything else is cast to View.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
