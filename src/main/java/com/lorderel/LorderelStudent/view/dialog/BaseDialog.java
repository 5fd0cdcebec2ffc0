/*
 * Builds its Android Dialog lazily through the subclass's onCreateDialog on the first show, then
 * reuses that same instance for every later show. A dismiss listener set before that point is
 * stored and attached at creation; one set afterwards goes straight to the dialog. Before the
 * first show, isShowing returns false and dismiss does nothing.
 */
package com.lorderel.LorderelStudent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class BaseDialog {
    private Context mContext;
    private DialogInterface.OnDismissListener mDismissListener;

    private boolean mCreated;
    private int mThemeResId;
    protected Dialog dialog;

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        this.mContext = context;
        this.mThemeResId = themeResId;
    }

    public void show() {
        // Only the first call creates the dialog, so a subclass's onCreateDialog runs once per
        // instance.
        if (!mCreated) {

            dialog = onCreateDialog(mContext, mThemeResId);
            if (mDismissListener != null) {
                dialog.setOnDismissListener(mDismissListener);
            }
            mCreated = true;
        }
        dialog.show();
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    public void dismiss() {
        if (dialog != null) {
            // Any exception thrown while dismissing is caught here and not passed to the caller.
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        } else {
            //如果调用这个方法时，dialog还没有实例化
            mDismissListener = listener;
        }
    }

    protected abstract Dialog onCreateDialog(Context context, int themeResId);


}
