/*
 * Lists the whiteboard room's pages in a drawer RecyclerView and turns pages through
 * Room.setSceneIndex. Nothing here moves the highlight itself: the list redraws from mSceneState,
 * which the caller passes in through setSceneState after the room reports a change. Until setRoom
 * and setSceneState have been called, the page methods do nothing and the list is empty.
 */
package com.lorderel.LorderelStudent.utils;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.herewhite.sdk.Room;
import com.herewhite.sdk.domain.Scene;
import com.herewhite.sdk.domain.SceneState;
import com.lorderel.LorderelStudent.R;

/**
 * Describe:白板页面列表，位于右侧抽屉 live_white_list_view 中，负责翻页与跳转到指定页
 */
public class SlidesTable {

    private AppCompatActivity mActivity;
    private RecyclerView mListView;
    private SlidesAdapter mAdapter;

    private Room mRoom;
    private SceneState mSceneState;
    /**
     * 抽屉打开时才刷新列表；关闭期间只记录最新的页面状态
     */
    private boolean mShouldRefresh;

    public SlidesTable(AppCompatActivity activity) {
        this.mActivity = activity;
        // The view must already be in the activity's layout, so this runs after setContentView.
        mListView = activity.findViewById(R.id.live_white_list_view);
        mListView.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new SlidesAdapter();
        mListView.setAdapter(mAdapter);
    }

    public void setRoom(Room room) {
        this.mRoom = room;
    }

    /**
     * The room reports the new state after a page change, so the list follows the room.
     */
    public void setSceneState(SceneState sceneState) {
        this.mSceneState = sceneState;
        if (mShouldRefresh) {
            // While the drawer is closed, only the state is stored and the list is not redrawn.
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setShouldRefresh(boolean shouldRefresh) {
        this.mShouldRefresh = shouldRefresh;
        if (shouldRefresh) {
            // Opening the drawer redraws at once, to show any state stored while it was closed.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 上一页，已是第一页时不动
     */
    public void goToPreviousPage() {
        if (mRoom == null || mSceneState == null) {
            return;
        }
        int index = mSceneState.getIndex();
        if (index > 0) {
            // No callback is passed. The highlight changes only when the room reports the new
            // state through setSceneState.
            mRoom.setSceneIndex(index - 1, null);
        }
    }

    /**
     * 下一页，已是最后一页时不动
     */
    public void goToNextPage() {
        if (mRoom == null || mSceneState == null) {
            return;
        }
        int index = mSceneState.getIndex();
        // With 5 pages and index 4, 4 < 4 fails, so nothing moves.
        if (index < getSceneCount() - 1) {
            mRoom.setSceneIndex(index + 1, null);
        }
    }

    private int getSceneCount() {
        if (mSceneState == null || mSceneState.getScenes() == null) {
            // A count of 0 empties the list and blocks goToNextPage, since any index is then not
            // below -1.
            return 0;
        }
        return mSceneState.getScenes().length;
    }

    private class SlidesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(mActivity);
            // 12 dp converted to pixels for the display's density.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    mActivity.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            Scene scene = mSceneState.getScenes()[position];
            // Pages are numbered from 1. Position 0 named "a" shows "第1页  a".
            textView.setText("第" + (position + 1) + "页  " + scene.getName());
            // 当前页高亮
            textView.setTextColor(position == mSceneState.getIndex()
                    ? ContextCompat.getColor(mActivity, R.color.colorAccent) : Color.BLACK);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRoom != null) {
                        // The position is read at click time, so a rebound row jumps to its
                        // current page, not the one it was bound to.
                        mRoom.setSceneIndex(holder.getAdapterPosition(), null);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Item count follows the stored scene array, so the rows match what onBindViewHolder
            // indexes.
            return getSceneCount();
        }
    }
}
