/*
 * Alert dialog configured through a Builder. The Builder collects the title, message, button
 * labels and callbacks, the cancelable flag and an optional custom view, and build wraps it in a
 * new dialog object. The AppCompat AlertDialog itself is created only on the first show, by
 * onCreateDialog, which copies the builder's texts at that moment. The button callbacks, by
 * contrast, are looked up on the builder at click time.
 */
package com.lorderel.LorderelStudent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class CommonAlertDialog extends BaseDialog {

    private Builder builder;

    /**
     * The constructor is private, so instances come only from Builder.build. The dialog keeps a
     * reference to the builder rather than copying it.
     */
    private CommonAlertDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected Dialog onCreateDialog(Context context, int themeResId) {

        // Title, message, labels and the cancelable flag are read once, here. Changes made to the
        // builder after the first show do not reach the dialog.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setCancelable(builder.cancelable)
                .setPositiveButton(builder.positiveBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A button with a null listener still closes the dialog, because
                        // AlertDialog dismisses itself after a button click.
                        if (CommonAlertDialog.this.builder.positiveClickListener != null) {
                            CommonAlertDialog.this.builder.positiveClickListener.onClick();
                        }
                    }
                }).setNegativeButton(builder.negativeBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (CommonAlertDialog.this.builder.negativeClickListener != null) {
                            CommonAlertDialog.this.builder.negativeClickListener.onClick();
                        }
                    }
                });
        // A custom view is shown together with any title and message, not in place of them.
        if (this.builder.view != null) {
            alertBuilder.setView(this.builder.view);
        }
        return alertBuilder.create();
    }

    public interface ClickListener {
        void onClick();
    }

    /**
     * Fields start at Java defaults, so cancelable is false unless setCancelable(true) is called.
     */
    public final static class Builder {
        private Context context;
        private String title;
        private String message;
        private String negativeBtn;
        private String positiveBtn;
        private boolean cancelable;
        private ClickListener negativeClickListener;
        private ClickListener positiveClickListener;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource id is resolved to text immediately through the context, not when the dialog
         * is shown.
         */
        public Builder setTitle(int stringResId) {
            this.title = context.getString(stringResId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int stringResId) {
            this.message = context.getString(stringResId);
            return this;
        }

        public Builder setNegativeButton(String negativeBtn, ClickListener listener) {
            this.negativeBtn = negativeBtn;
            this.negativeClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int stringResId, ClickListener listener) {
            this.negativeBtn = context.getString(stringResId);
            this.negativeClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveBtn, ClickListener listener) {
            this.positiveBtn = positiveBtn;
            this.positiveClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int stringResId, ClickListener listener) {
            this.positiveBtn = context.getString(stringResId);
            this.positiveClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Every call creates a separate dialog, and all of them share this builder's later changes
         * to their listeners.
         */
        public CommonAlertDialog build() {
            return new CommonAlertDialog(this);
        }
    }
}
