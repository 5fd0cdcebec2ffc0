/*
 * Full-screen live-class screen that takes a LiveInfo from its launch intent and passes it,
 * together with the root layout, to video, whiteboard, translation and view-control modules. start
 * stores the LiveInfo under the "liveInfo" extra. beforeOnCreate reads it back and sets the window
 * flags, setContentViewId picks the layout from its type, and initView creates and initialises the
 * modules. setContentViewId reads mLiveInfo and onDestroy uses the module fields, so both rely on
 * beforeOnCreate and initView having run first. Back presses are routed to the exit dialog.
 */
package com.lorderel.LorderelStudent.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.entity.LiveInfo;
import com.lorderel.LorderelStudent.live.module.TranslateModule;
import com.lorderel.LorderelStudent.live.module.VideoModule;
import com.lorderel.LorderelStudent.live.module.ViewControllerModule;
import com.lorderel.LorderelStudent.live.module.WhiteBoardModule;
import com.lorderel.LorderelStudent.utils.log.LogUtils;

public class LiveActivity extends BaseActivity {
    public static void start(Context context, LiveInfo liveInfo) {
        Intent intent = new Intent(context, LiveActivity.class);
        // The "liveInfo" key must match the one beforeOnCreate reads with getSerializableExtra.
        intent.putExtra("liveInfo", liveInfo);
        context.startActivity(intent);
    }

    private LiveInfo mLiveInfo;

    private ViewGroup mRootView;

    private VideoModule mVideoModule;
    private WhiteBoardModule mWhiteBoardModule;
    private TranslateModule mTranslateModule;
    private ViewControllerModule mViewControllerModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("Live", "operation", "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("Live", "operation", "onResume");
    }

    @Override
    public int setContentViewId() {
        // Type 3 gets the landscape layout and is locked to landscape; every other type gets
        // portrait. Orientation is requested only when it differs from the current request, so a
        // repeated call requests nothing new.
        if (mLiveInfo.getType() == 3) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            return R.layout.activity_live_land;
        }
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return R.layout.activity_live_port;
    }

    @Override
    public void beforeOnCreate() {
        super.beforeOnCreate();
        // This may be null if the activity is started without the extra, which is why the type-3
        // check below tests for null first.
        mLiveInfo = (LiveInfo) getIntent().getSerializableExtra("liveInfo");

        if (mLiveInfo != null && mLiveInfo.getType() == 3) {
            // Android requires window features to be requested before content is added, so this
            // has to stay in the pre-content step.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hides the status and navigation bars; with immersive sticky a swipe shows them only
        // briefly before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    @Override
    public void initVariables() {

    }

    @Override
    public void initView() {
        mRootView = findViewById(R.id.activity_live);

        // All modules share the same root view and LiveInfo, and each is created and then
        // init()-ed before the next one starts.
        mVideoModule = new VideoModule(this, mRootView, mLiveInfo);
        mVideoModule.init();

        mWhiteBoardModule = new WhiteBoardModule(this, mRootView, mLiveInfo);
        mWhiteBoardModule.init();

        mTranslateModule = new TranslateModule(this, mRootView, mLiveInfo);
        mTranslateModule.init();

        mViewControllerModule = new ViewControllerModule(this, mRootView, mLiveInfo);
        mViewControllerModule.init();
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i("Live", "operation", "onPause");

    }

    @Override
    protected void onDestroy() {
        LogUtils.i("Live", "operation", "onDestroy");

        // Modules are torn down before super.onDestroy; the translation module's destroy also
        // unregisters from EventBus and closes its sockets.
        mVideoModule.destroy();
        mWhiteBoardModule.destroy();
        mTranslateModule.destroy();
        mViewControllerModule.destroy();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity directly; leaving goes through
        // the controller's exit dialog.
        mViewControllerModule.showExitDialog();
    }
}
