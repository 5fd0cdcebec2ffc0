/*
 * Base for live-screen modules bound to an Activity, supplying no-op init/destroy and lifecycle
 * hooks for subclasses to override. The three-argument constructor also keeps the root view and
 * LiveInfo and creates an AppService. Helpers show toasts, find views in the activity and log
 * under a fixed "Live" tag.
 */
package com.lorderel.LorderelStudent.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorderel.LorderelStudent.AppService;
import com.lorderel.LorderelStudent.entity.LiveInfo;
import com.lorderel.LorderelStudent.utils.log.LogUtils;

public abstract class BaseModule implements ILiveModuleRules, View.OnClickListener {

    /**
     * Uses the runtime subclass name, so each module logs under its own class name.
     */
    public final String TAG = this.getClass().getSimpleName();

    public Activity mContext;

    protected AppService mService;
    protected ViewGroup mRootView;
    protected LiveInfo mLiveInfo;

    public BaseModule(Activity context) {
        this.mContext = context;
    }

    /**
     * Only this constructor sets mRootView, mLiveInfo and mService; the one-argument form leaves
     * all three null.
     */
    public BaseModule(Activity context, ViewGroup rootView, LiveInfo info) {
        this.mContext = context;
        this.mRootView = rootView;
        this.mLiveInfo = info;
        this.mService = new AppService();
    }

    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }

    /**
     * start, pause, resume and stop are empty hooks that subclasses override to follow the host's
     * lifecycle.
     */
    public void start() {

    }

    public void pause() {

    }

    public void resume() {

    }

    public void stop() {

    }

    /**
     * Searches the whole activity, not mRootView. The result is unchecked, so a wrong target type
     * fails at the caller's assignment.
     */
    protected <T extends View> T findViewById(int viewId) {
        return mContext.findViewById(viewId);
    }

    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Logs an error with tag "Live", passing value, key and msg through unchanged.
     */
    public void e(String value,String key,String msg){
        LogUtils.e("Live",value,key,msg);
    }

    public void i(String value,String key,String msg){
        LogUtils.i("Live",value,key,msg);
    }
}
