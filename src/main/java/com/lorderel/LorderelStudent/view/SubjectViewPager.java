/*
 * Wraps a ViewPager that fills this RelativeLayout and feeds it pages built from caller views,
 * each placed in a shrunk, half-transparent FrameLayout. The SubjectAdapter shares the page list,
 * is also registered as the pager's page-change listener, and reports selections back through
 * select, which this class relays to its own optional listener. Touches anywhere on the layout are
 * handed to the pager.
 */
package com.lorderel.LorderelStudent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorderel.LorderelStudent.adapter.SubjectAdapter;

import java.util.ArrayList;
import java.util.List;

public class SubjectViewPager extends RelativeLayout implements SubjectAdapter.OnPageSelectListener{




    private ViewPager mViewPager;
    private SubjectAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so setViewList changes it in place and then notifies
     * the adapter.
     */
    private List<View> mViewList = new ArrayList<>();

    public SubjectViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mViewPager = new ViewPager(getContext());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAdapter = new SubjectAdapter(mViewList, getContext());
        mAdapter.setOnPageSelectListener(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mAdapter);
        mViewPager.setOffscreenPageLimit(5);
        // forward touches on the whole layout to the pager
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
    }

    public void setViewList(List<View> list){
        // A null list is ignored and the old pages stay, while an empty list clears them.
        if(list==null)
            return;
        mViewList.clear();
        for(View view: list){
            FrameLayout frameLayout = new FrameLayout(getContext());
            // Every wrapper starts at 83% scale and half opacity, whatever its position.
            frameLayout.setScaleX(0.83f);
            frameLayout.setScaleY(0.83f);
            frameLayout.setAlpha(0.5f);
            frameLayout.addView(view);
            mViewList.add(frameLayout);
        }
        mAdapter.notifyDataSetChanged();
        if(!mViewList.isEmpty())
            mViewList.get(0).bringToFront();
    }


    private SubjectAdapter.OnPageSelectListener listener;
    public void setOnPageSelectListener(SubjectAdapter.OnPageSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void select(int position) {
        // With no listener set, selections reported by the adapter are dropped.
        if(listener!=null)
            listener.select(position);
    }
}
