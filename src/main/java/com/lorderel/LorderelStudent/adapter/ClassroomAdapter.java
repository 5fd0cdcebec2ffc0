package com.lorderel.LorderelStudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Card carousel: shows the given views as pages and, as a page listener of the same pager, grows
 * the current card to full size and opacity while its neighbours shrink back to 83% and half
 * opacity, the look the callers give every page when they build it.
 */
public class ClassroomAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private static final float MIN_SCALE = 0.83f;
    private static final float MIN_ALPHA = 0.5f;

    /**
     * Kept as the caller's list, so a caller that changes it and calls notifyDataSetChanged sees
     * the new pages.
     */
    protected List<View> mViews;
    protected Context mContext;

    public ClassroomAdapter(List<View> views, Context context) {
        mViews = views;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can only have one parent, so it is taken off a pager it was left on.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Views no longer in the list are dropped after notifyDataSetChanged.
        int index = mViews.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The page at position fades out as the next one fades in; every other page stays small.
        // position can be outside the list when this adapter is an old listener of a reloaded
        // pager, and then every card of its list is just kept small.
        for (int i = 0; i < getCount(); i++) {
            float fraction;
            if (i == position) {
                fraction = 1 - positionOffset;
            } else if (i == position + 1) {
                fraction = positionOffset;
            } else {
                fraction = 0;
            }
            View view = mViews.get(i);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * fraction;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * fraction);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
