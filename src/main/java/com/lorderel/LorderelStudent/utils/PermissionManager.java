/*
 * Checks the runtime permissions a live lesson needs and, when one is missing, asks the system for
 * the whole set at once.
 */
package com.lorderel.LorderelStudent.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Describe:权限检查，进入直播与上传图片所需的权限
 */
public class PermissionManager {

    private static final int PERMISSION_REQ_ID = 22;
    private static final String[] LIVE_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] UPLOAD_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * True only when permission is granted; otherwise a request for the whole array starts under
     * requestCode, answered later in the activity's onRequestPermissionsResult, and false is
     * returned.
     */
    public static boolean checkSelfPermission(Activity activity, String permission, int requestCode, String[] permissions) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return false;
        }

        return true;
    }

    /**
     * 进入直播所需权限（录音、相机、存储）是否都已授予，未授予时发起申请并返回 false
     */
    public static boolean havePermissions(Activity activity) {
        // The || stops at the first missing permission, so each call starts at most one request,
        // covering all three.
        if (!checkSelfPermission(activity, LIVE_PERMISSIONS[0], PERMISSION_REQ_ID, LIVE_PERMISSIONS) ||
                !checkSelfPermission(activity, LIVE_PERMISSIONS[1], PERMISSION_REQ_ID, LIVE_PERMISSIONS) ||
                !checkSelfPermission(activity, LIVE_PERMISSIONS[2], PERMISSION_REQ_ID, LIVE_PERMISSIONS)) {
            return false;
        }
        return true;
    }
}
