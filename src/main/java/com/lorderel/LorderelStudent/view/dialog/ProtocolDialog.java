/*
 * Shows a consent dialog built from a layout with cancel and agree buttons and two links. Cancel
 * and agree close the dialog and then report to the listener. The links open TextActivity with one
 * of two text type constants and leave the dialog open. show resizes the window after the base
 * class has created and displayed the dialog.
 */
package com.lorderel.LorderelStudent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.login.TextActivity;
import com.lorderel.LorderelStudent.utils.ScreenUtils;

public class ProtocolDialog extends BaseDialog {

    private View rootView;//父布局

    private ProtocolClickListener mProtocolClickListener;

    public interface ProtocolClickListener{
        void onCancelClick();

        void onAgreedClick();
    }

    /**
     * The listener is called without a null check on cancel and agree, so it must be non-null.
     */
    public ProtocolDialog(Context context, ProtocolClickListener protocolClickListener) {
        super(context);
        this.mProtocolClickListener=protocolClickListener;
    }

    @Override
    protected Dialog onCreateDialog(final Context context, int themeResId) {
        rootView = LayoutInflater.from(context).inflate(R.layout.first_hint_private_dialog, null);
        View cancel = rootView.findViewById(R.id.first_hint_private_cancel_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener always sees it
                // closed.
                dismiss();
                mProtocolClickListener.onCancelClick();
            }
        });
        View agreed = rootView.findViewById(R.id.first_hint_private_ok_2_tv);
        agreed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mProtocolClickListener.onAgreedClick();
            }
        });
        rootView.findViewById(R.id.first_hint_private_protocol_1_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open, so the user returns to it after reading the text.
                TextActivity.start(context, Constants.TEXT_TYPE_1);
            }
        });
        rootView.findViewById(R.id.first_hint_private_protocol_2_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextActivity.start(context, Constants.TEXT_TYPE_2);
            }
        });
        // Because the dialog is not cancelable, the back key and outside taps do not close it.
        // Only the cancel and agree buttons do.
        return new AlertDialog.Builder(context).setCancelable(false).setView(rootView).create();
    }

    @Override
    public void show() {
        super.show();
        // This must follow super.show, because the dialog field is null until the first show
        // creates it. The width is set on every show, since it is a fixed 300dp converted to
        // pixels.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenUtils.dp2Px(dialog.getContext(), 300);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }


}
