package com.lorderel.LorderelStudent.utils.permission;

import android.app.Activity;
import android.content.Context;

/**
 * Permission check and request operations used by the proxy activity.
 */
public interface ICheck {

    /**
     * 检查是否有权限
     * @param context 参数
     * @param permissions 权限组
     * @return true 没有权限, false 有权限
     */
    boolean lacksPermissions(Context context, String...permissions);

    /**
     * The outcome arrives in the activity's onRequestPermissionsResult.
     */
    void requestPermission(Activity activity, int requestCode, String...permissions);

    /**
     * True only when a rationale applies to every listed permission.
     */
    boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions);
}
