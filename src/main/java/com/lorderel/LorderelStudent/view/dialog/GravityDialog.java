package com.lorderel.LorderelStudent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A Dialog holding a custom view, placed by gravity in its window (e.g. a bottom sheet with a
 * slide-in animation). Built through BaseBuilder.
 */
public class GravityDialog extends Dialog {

    private GravityDialog(Context context, BaseBuilder<?> builder) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(builder.dialogView);
        // As on any Dialog, a true cancelOnTouchOutside also makes the dialog cancelable.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelOnTouchOutside);

        Window window = getWindow();
        if (window != null) {
            // The default dialog background has padding and insets, so it is cleared to let the
            // view reach the window's edges.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = builder.layoutWidth;
            lp.height = builder.layoutHeight;
            lp.gravity = builder.gravity;
            window.setAttributes(lp);
            if (builder.animation != 0) {
                window.setWindowAnimations(builder.animation);
            }
        }
    }

    public static class BaseBuilder<T extends BaseBuilder<T>> {
        private View dialogView;
        private int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int gravity = Gravity.CENTER;
        /**
         * Window animation style resource; 0 keeps the default.
         */
        private int animation;
        private boolean cancelable = true;
        private boolean cancelOnTouchOutside = true;

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        public T dialogView(View dialogView) {
            this.dialogView = dialogView;
            return self();
        }

        public T layoutWidth(int layoutWidth) {
            this.layoutWidth = layoutWidth;
            return self();
        }

        public T layoutHeight(int layoutHeight) {
            this.layoutHeight = layoutHeight;
            return self();
        }

        public T gravity(int gravity) {
            this.gravity = gravity;
            return self();
        }

        public T animation(int styleResId) {
            this.animation = styleResId;
            return self();
        }

        public T cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return self();
        }

        public T cancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return self();
        }

        public Dialog build(Context context) {
            return new GravityDialog(context, this);
        }
    }
}
