package com.lorderel.LorderelStudent.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The subject carousel: the same cards as ClassroomAdapter, and it reports the selected page to
 * its listener so the indicator bars can follow.
 */
public class SubjectAdapter extends ClassroomAdapter {

    public interface OnPageSelectListener {
        void select(int position);
    }

    private OnPageSelectListener mListener;

    public SubjectAdapter(List<View> views, Context context) {
        super(views, context);
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (mListener != null) {
            mListener.select(position);
        }
    }
}
