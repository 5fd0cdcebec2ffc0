package com.lorderel.LorderelStudent.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorderel.LorderelStudent.AppService;
import com.lorderel.LorderelStudent.R;

/**
 * Base activity: beforeOnCreate runs before the content view is set, then setContentViewId,
 * initVariables, initView and loadData run in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected AppService mService;
    protected View mErrorView;

    private Dialog mLoadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeOnCreate();
        super.onCreate(savedInstanceState);
        setContentView(setContentViewId());
        mContext = this;
        mService = new AppService();
        initVariables();
        initView();
        loadData();
    }

    public void beforeOnCreate() {
    }

    public abstract int setContentViewId();

    public abstract void initVariables();

    public void initView() {
        // Layouts without error_view leave this null, and the error-view methods then do nothing.
        mErrorView = findViewById(R.id.error_view);
    }

    public void loadData() {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public String getStringText(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Colours the status bar and the content behind it; lightText false asks for dark status-bar
     * icons (for a light bar), true for light ones (for a dark bar).
     */
    public void setTopPadding(int color, boolean lightText) {
        getWindow().setStatusBarColor(color);
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (lightText) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setBackgroundColor(color);
        }
    }

    public void showErrorView(int resId) {
        if (mErrorView != null && mErrorView.getVisibility() != View.VISIBLE) {
            TextView errorViewTv = mErrorView.findViewById(R.id.error_view_hint_tv);
            errorViewTv.setText(resId);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Safe from any thread: the dialog is shown on the main thread.
     */
    public void showLoadingDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::showLoadingDialog);
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this);
            mLoadingDialog.setContentView(new ProgressBar(this));
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    /**
     * Safe from any thread, since network callbacks call it on OkHttp's threads.
     */
    public void hideLoadingDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::hideLoadingDialog);
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }
}
