/*
 * Hosts ClassFragment inside a MainActivity built by Robolectric and checks the started and
 * finished lesson grids that the server fills. Setup adds the fragment to the content view and
 * waits until the started grid shows four lessons, so each test begins from a loaded list;
 * teardown destroys the activity. Tests switch tabs by clicking the tab layouts, open a lesson by
 * clicking its row, and post a LiveFinishAction on the default EventBus to trigger a reload. The
 * helpers read each RecyclerView's adapter and its data list.
 */
package com.lorderel.LorderelStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorderel.LorderelStudent.course.ClassRoomActivity;
import com.lorderel.LorderelStudent.entity.ClassInfo;
import com.lorderel.LorderelStudent.entity.eventbus.LiveFinishAction;
import com.lorderel.LorderelStudent.main.ClassFragment;
import com.lorderel.LorderelStudent.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * ClassFragment (started and finished lessons), hosted by MainActivity, against the server.
 */
public class LessonGridTest extends AppTestCase {

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    /**
     * The fragment's root view; tabs and grids are looked up from here.
     */
    private View mView;

    @Before
    public void openGrid() {
        signIn("13800000001", "123456");
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        ClassFragment fragment = new ClassFragment();
        // commitNow runs the transaction at once, so getView on the next line returns the created
        // view.
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        mView = fragment.getView();
        // Every test relies on these four started lessons being loaded already.
        waitUntil(() -> grid(R.id.class_start_rcv).getItemCount() == 4);
    }

    @After
    public void closeGrid() {
        // unregisters the screens from EventBus
        mController.pause().stop().destroy();
    }

    @Test
    public void tabsShowStartedAndFinishedLessons() {
        assertEquals(View.VISIBLE, mView.findViewById(R.id.class_start_rcv).getVisibility());
        assertEquals("30001", lessons(R.id.class_start_rcv).get(0).getId());

        // Tapping the finished tab fills its grid with three lessons and hides the started grid.
        mView.findViewById(R.id.class_over_rl).performClick();
        waitUntil(() -> grid(R.id.class_over_rcv).getItemCount() == 3);
        assertEquals(View.GONE, mView.findViewById(R.id.class_start_rcv).getVisibility());
        // newest first
        assertEquals("30005", lessons(R.id.class_over_rcv).get(0).getId());

        mView.findViewById(R.id.class_start_rl).performClick();
        // Switching back reloads or reshows the started grid, and it must again hold four lessons.
        waitUntil(() -> grid(R.id.class_start_rcv).getItemCount() == 4);
        // a tap on the tab already shown keeps its lessons
        mView.findViewById(R.id.class_start_rl).performClick();
        // The condition holds at once, so this is a single pass through waitUntil before the count
        // is read again.
        waitUntil(() -> true);
        assertEquals(4, grid(R.id.class_start_rcv).getItemCount());
    }

    @Test
    public void lessonOpensItsDetail() {
        RecyclerView grid = mView.findViewById(R.id.class_start_rcv);
        // Row 1 has to be laid out before it can be clicked.
        waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ClassRoomActivity.class.getName(), next.getComponent().getClassName());
        // The second started lesson is 30002, and its id reaches ClassRoomActivity as the
        // LESSON_ID extra.
        assertEquals("30002", next.getStringExtra("LESSON_ID"));
    }

    @Test
    public void liveFinishReloadsTheGrid() {
        // The list instance is kept so the reload can be detected by identity: the adapter ends up
        // holding a new list that still has four lessons.
        List<ClassInfo> before = lessons(R.id.class_start_rcv);
        EventBus.getDefault().post(new LiveFinishAction());
        waitUntil(() -> lessons(R.id.class_start_rcv) != before);
        assertNotSame(before, lessons(R.id.class_start_rcv));
        assertEquals(4, lessons(R.id.class_start_rcv).size());
    }

    private RecyclerView.Adapter<?> grid(int id) {
        // Returns null if the RecyclerView has no adapter yet.
        return ((RecyclerView) mView.findViewById(id)).getAdapter();
    }

    @SuppressWarnings("unchecked")
    private List<ClassInfo> lessons(int id) {
        return ((BaseQuickAdapter<ClassInfo, ?>) grid(id)).getData();
    }
}
