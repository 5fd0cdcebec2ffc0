/*
 * ViewPager whose touch swiping is off until setSlide(true) is called. While it is off, both touch
 * hooks return false, so the pager neither takes touches from its children nor scrolls.
 */
package com.lorderel.LorderelStudent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSlideViewPager extends ViewPager {

    private boolean isSlide = false;

    public NoSlideViewPager(Context context) {
        super(context);
    }

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置viewpager是否可以滑动
     */
    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Because of the short-circuit, the superclass is not consulted at all while sliding is
        // disabled.
        return isSlide && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSlide && super.onTouchEvent(event);
    }

}
