package com.lorderel.LorderelStudent.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Press feedback: mode 0 leaves the view as it is, any other mode dims it while it is pressed.
     */
    public static void setOnClickMode(View view, int mode) {
        if (view == null || mode == 0) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        });
    }
}
