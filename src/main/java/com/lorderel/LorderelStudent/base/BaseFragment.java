/*
 * Base fragment whose lifecycle runs a fixed template: onCreateView inflates the layout id from
 * setContentViewId, then onViewCreated calls initVariables, initView and loadData in that order.
 * initView looks up a shared error view, which the show and hide helpers toggle with text and
 * image. Loading-dialog calls are forwarded to the host activity.
 */
package com.lorderel.LorderelStudent.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorderel.LorderelStudent.AppService;
import com.lorderel.LorderelStudent.R;

public abstract class BaseFragment extends Fragment {

    protected View mErrorView;
    protected AppService mService;

    private Dialog mLoadingDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the fragment framework attaches the returned
        // view.
        return inflater.inflate(setContentViewId(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Variables are set before views are bound, and data loads only after both, so loadData
        // can use fields and views.
        initVariables();
        initView(view);
        loadData();
    }

    public abstract int setContentViewId();

    public abstract void initVariables();

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Subclasses overriding this must call super, or mErrorView stays null and the error helpers
     * do nothing.
     */
    public void initView(View contentView) {
        mErrorView = contentView.findViewById(R.id.error_view);
    }

    public void loadData() {
    }

    /**
     * Does nothing if the layout has no error_view or it is already visible, so the first message
     * shown wins until hideErrorView runs.
     */
    public void showErrorView(int resId) {
        if (mErrorView != null) {
            if (mErrorView.getVisibility() != View.VISIBLE) {
                TextView errorViewTv = mErrorView.findViewById(R.id.error_view_hint_tv);
                errorViewTv.setText(resId);
                mErrorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same as the single-argument version, but also sets the error image; both are skipped when
     * the view is already visible.
     */
    public void showErrorView(int resId, int imgId) {
        if (mErrorView != null) {
            if (mErrorView.getVisibility() != View.VISIBLE) {
                TextView errorViewTv = mErrorView.findViewById(R.id.error_view_hint_tv);
                errorViewTv.setText(resId);
                ImageView iv = mErrorView.findViewById(R.id.error_view_image_iv);
                iv.setImageResource(imgId);
                mErrorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideErrorView() {
        if (mErrorView != null) {
            if (mErrorView.getVisibility() != View.GONE) {
                mErrorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The host activity must be a BaseActivity or the cast throws; a detached fragment skips the
     * call.
     */
    public void showLoadingDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    public void hideLoadingDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideLoadingDialog();
        }
    }

}
