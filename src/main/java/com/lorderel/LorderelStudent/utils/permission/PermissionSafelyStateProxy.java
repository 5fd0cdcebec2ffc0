/*
 * Base for a short-lived activity that runs one permission request and reports the outcome through
 * setResult, leaving the explanation and settings prompts to subclasses. On first creation it
 * reports granted if every permission is held. If a rationale applies it asks the subclass to
 * explain; otherwise it shows the system dialog. The system's answer, the subclass's
 * InterceptCallBack choice or the return from settings ends in granted, denied or cancel. Each
 * returns the launch Intent with one of three result codes and finishes. isFirstInit and
 * isSaveState decide whether a recreated instance may still report.
 */
package com.lorderel.LorderelStudent.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lorderel.LorderelStudent.R;

public abstract class PermissionSafelyStateProxy extends FragmentActivity {

    public static final String EXTRA_PERMISSION_DESCRIBE_MSG = "extra_permission_describe_msg";
    public static final String EXTRA_GO_SETTING_DESCRIBE_MSG = "extra_go_setting_describe_msg";
    public static final String EXTRA_PERMISSIONS = "extra_permissions";
    public static final String EXTRA_SAVE_STATE = "extra_save_state";
    public static final String EXTRA_USER_DATA = "extra_user_data";
    /**
     * Read by PermissionHelper.processPermissionResult. A plain finish without a result yields
     * RESULT_CANCELED, which matches none of them.
     */
    public static final int RESULT_CODE_PERMISSION_GRANTED = 201;
    public static final int RESULT_CODE_PERMISSION_DENIED = 202;
    public static final int RESULT_CODE_PERMISSION_CANCEL = 203;
    /**
     * The result handlers act only on the permission and system-setting codes, which tag the two
     * requests this activity starts.
     */
    public static final int REQUEST_PERMISSION_CODE = 100;
    public static final int REQUEST_ACTIVITY_PROXY_CODE = 101;
    public static final int REQUEST_SYSTEM_SETTING_CODE = 102;

    private ICheck check = new CheckImpl();

    /**
     * True only when created without saved state. Together with isSaveState it decides whether
     * granted, denied and cancel may set a result and finish.
     */
    private boolean isFirstInit = true;

    private boolean isSaveState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //必须携带数据未携带拒绝执行
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            // A launch through PermissionHelper.start always carries this key, so this check
            // passes for it.
            throw new RuntimeException("permission_system_setting");
        }

        setContentView(getLayout());

        // A recreated instance does not repeat the request. Without the save-state flag it closes
        // at once, and the caller receives RESULT_CANCELED.
        isFirstInit = savedInstanceState == null;
        isSaveState = getIntent().getBooleanExtra(EXTRA_SAVE_STATE, false);
        if (isFirstInit) {
            lacksPermissionsAndTryRequest(getPermissions());
        } else if(!isSaveState){
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (hasAllPermissionsGranted(grantResults)) {
                granted();

            } else {
                //判断是静默禁用还是用户禁用
                if (check.shouldShowRequestPermissionRationale(this,permissions)) {
                    interceptPermissionDescribe(this, getPermissionDescribeMsg());
                } else {
                    interceptGoSetting(this, getGoSettingDescribeMsg());
                }
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SYSTEM_SETTING_CODE) {
            //判断是否有权限
            if (!check.lacksPermissions(this, getPermissions())) {
                granted();
            } else {
                denied();
            }
        }
    }

    private void lacksPermissionsAndTryRequest(String... permissions) {
        if (!check.lacksPermissions(this, permissions)) {
            granted();
        } else {
            //判断是静默禁用还是用户禁用
            if (check.shouldShowRequestPermissionRationale(this,permissions)) {
                interceptPermissionDescribe(this, getPermissionDescribeMsg());
            } else {
                check.requestPermission(this, REQUEST_PERMISSION_CODE, permissions);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, so the exit uses the same fade as PermissionHelper's launch.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Only an explicit PERMISSION_DENIED entry fails this check, so an empty results array counts
     * as all granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private String getPermissionDescribeMsg() {
        return getIntent().getStringExtra(EXTRA_PERMISSION_DESCRIBE_MSG);
    }

    private String getGoSettingDescribeMsg() {
        return getIntent().getStringExtra(EXTRA_GO_SETTING_DESCRIBE_MSG);
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    protected abstract void interceptGoSetting(Context context, String describeMsg);

    protected abstract void interceptPermissionDescribe(Context context, String describeMsg);

    private void granted() {
        // When neither flag is set, nothing is reported and the activity is not finished here.
        if (isFirstInit || isSaveState) {
            // Returns the launch Intent as data, so extras such as EXTRA_USER_DATA reach the
            // caller's onActivityResult.
            setResult(RESULT_CODE_PERMISSION_GRANTED, getIntent());
            finish();
        }
    }

    private void denied() {
        if (isFirstInit || isSaveState) {
            setResult(RESULT_CODE_PERMISSION_DENIED, getIntent());
            finish();
        }
    }

    private void cancel() {
        if (isFirstInit || isSaveState) {
            setResult(RESULT_CODE_PERMISSION_CANCEL, getIntent());
            finish();
        }

    }

    /**
     * Subclasses may override this to supply their own layout, which is set before any permission
     * logic runs.
     */
    protected int getLayout() {
        return R.layout.activity_permissions;
    }

    /**
     * Subclasses hand this object to their explanation UI. agree shows the system dialog again,
     * and refuse reports denied. goSetting opens settings for result with
     * REQUEST_SYSTEM_SETTING_CODE, which onActivityResult matches. dimiss reports cancel.
     */
    protected InterceptCallBack intercept = new InterceptCallBack() {
        @Override
        public void agree() {
            check.requestPermission(PermissionSafelyStateProxy.this, REQUEST_PERMISSION_CODE, getPermissions());
        }

        @Override
        public void refuse() {
            denied();
        }

        @Override
        public void goSetting() {
            PermissionSettingUtils.startPermissionSettingsPage(PermissionSafelyStateProxy.this, REQUEST_SYSTEM_SETTING_CODE);
        }

        @Override
        public void dimiss() {
            cancel();
        }
    };

}
