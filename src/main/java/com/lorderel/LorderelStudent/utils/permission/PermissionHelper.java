/*
 * Entry points for the permission flow. start launches a PermissionSafelyStateProxy subclass for a
 * result, passing the PermissionAction fields and an optional caller Bundle as Intent extras.
 * processPermissionResult maps the proxy's result code back to one IProceed call. The caller's
 * onActivityResult must forward its arguments there itself. lacksPermissions is a direct check
 * that bypasses the proxy.
 */
package com.lorderel.LorderelStudent.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lorderel.LorderelStudent.R;

/**
 * 权限门面
 */
public class PermissionHelper {

    /**
     * requestCode and data are ignored, so the caller must match the request code first when
     * several flows share onActivityResult. Any code other than the three proxy codes calls
     * nothing. A back press, for example, yields RESULT_CANCELED.
     */
    public static void processPermissionResult(int requestCode, int resultCode, Intent data, IProceed proceed) {
        switch (resultCode) {
            case PermissionSafelyStateProxy.RESULT_CODE_PERMISSION_GRANTED:
                proceed.granted();
                break;
            case PermissionSafelyStateProxy.RESULT_CODE_PERMISSION_DENIED:
                proceed.denied();
                break;
            case PermissionSafelyStateProxy.RESULT_CODE_PERMISSION_CANCEL:
                proceed.cancel();
                break;
            default:break;
        }
    }

    public static boolean lacksPermissions(Context context, String... permissions) {
        // Uses a fresh CheckImpl, which holds no state, so the answer matches what the proxy
        // itself checks.
        return new CheckImpl().lacksPermissions(context, permissions);
    }

    /**
     * The proxy returns its own launch Intent as result data, so the Bundle given to a
     * five-argument start comes back here. A null data Intent throws NullPointerException.
     */
    public static Bundle getUserDefineData(Intent data) {
        return data.getBundleExtra("extra_user_data");
    }

    /**
     * The extras use the proxy's key constants. A null permission array still stores the
     * EXTRA_PERMISSIONS key, so the proxy starts, finds nothing missing and reports granted at
     * once.
     */
    public static void start(Activity activity, Class targetActivity, PermissionAction permissionAction, int requestCode) {
        // On a null activity or action it returns silently, and the caller gets no result callback
        // at all.
        if (activity == null || permissionAction == null) return;
        Intent intent = new Intent(activity, targetActivity);
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_PERMISSIONS, permissionAction.getPermission());
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_PERMISSION_DESCRIBE_MSG, permissionAction.getPermissionDescribeMsg());
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_GO_SETTING_DESCRIBE_MSG, permissionAction.getGoSettingDescribeMsg());
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_SAVE_STATE, permissionAction.isSaveState());
        activity.startActivityForResult(intent, requestCode);
        // The proxy's finish applies the same fade pair on exit.
        activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * The fragment itself starts the request, so the result arrives in the fragment's
     * onActivityResult. A fragment not attached to an activity makes this a no-op.
     */
    public static void start(Fragment fragment, Class targetActivity, PermissionAction permissionAction, int requestCode) {
        if (fragment == null || permissionAction == null || fragment.getActivity() == null) return;
        Intent intent = new Intent(fragment.getActivity(), targetActivity);
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_PERMISSIONS, permissionAction.getPermission());
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_PERMISSION_DESCRIBE_MSG, permissionAction.getPermissionDescribeMsg());
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_GO_SETTING_DESCRIBE_MSG, permissionAction.getGoSettingDescribeMsg());
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_SAVE_STATE, permissionAction.isSaveState());
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * A null bundle still stores the EXTRA_USER_DATA key. Any bundle travels through the proxy and
     * returns in the result Intent.
     */
    public static void start(Activity activity, Class targetActivity, PermissionAction permissionAction, Bundle bundle, int requestCode) {
        if (activity == null || permissionAction == null) return;
        Intent intent = new Intent(activity, targetActivity);
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_USER_DATA, bundle);
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_PERMISSIONS, permissionAction.getPermission());
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_PERMISSION_DESCRIBE_MSG, permissionAction.getPermissionDescribeMsg());
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_GO_SETTING_DESCRIBE_MSG, permissionAction.getGoSettingDescribeMsg());
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_SAVE_STATE, permissionAction.isSaveState());
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    public static void start(Fragment fragment, Class targetActivity, PermissionAction permissionAction, Bundle bundle, int requestCode) {
        if (fragment == null || permissionAction == null || fragment.getActivity() == null) return;
        Intent intent = new Intent(fragment.getActivity(), targetActivity);
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_USER_DATA, bundle);
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_PERMISSIONS, permissionAction.getPermission());
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_PERMISSION_DESCRIBE_MSG, permissionAction.getPermissionDescribeMsg());
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_GO_SETTING_DESCRIBE_MSG, permissionAction.getGoSettingDescribeMsg());
        intent.putExtra(PermissionSafelyStateProxy.EXTRA_SAVE_STATE, permissionAction.isSaveState());
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
}
