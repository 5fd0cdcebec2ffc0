/*
 * Wraps the AndPermission library in a lazily created, process-wide singleton that checks runtime
 * permissions and requests missing ones, reporting through the nested PermissionResult callback.
 * Each request takes a fresh request code from a shared counter. If every permission is already
 * held, onGranted is called at once with a copy of the requested names and no request is made.
 * Otherwise the library's listener forwards its granted or denied lists. The deep variant also
 * re-checks grants, and for permissions the library reports as always denied it shows a dialog
 * whose buttons drive the library's settings handle.
 */
package com.lorderel.LorderelStudent.utils.permission;

import android.content.Context;

import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.view.dialog.CommonAlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.SettingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Helper for checking and requesting runtime permissions.
 */

public class PermissionUtils {
    /**
     * Created on first call to get() and then shared by every caller.
     */
    private static PermissionUtils instance;
    /**
     * Serializes the second null check and the construction in get(), so callers that race past
     * the first check do not each build an instance.
     */
    private static Lock mLock = new ReentrantLock();

    /**
     * Private, so get() is the only way to obtain an instance.
     */
    private PermissionUtils() {
    }

    /**
     * Counter for request codes: getAndIncrement hands out 0, 1, 2 and so on, so overlapping
     * requests get distinct codes. After Integer.MAX_VALUE it wraps to negative values.
     */
    private AtomicInteger mRequestCode = new AtomicInteger();

    public static PermissionUtils get() {
        // The unlocked check skips taking the lock once the instance exists.
        if (instance == null) {
            mLock.lock();
            if (instance == null)
                instance = new PermissionUtils();
            mLock.unlock();
        }
        return instance;
    }

    /**
     * Whether all given permissions are granted.
     */
    public boolean checkPermission(Context context, String... permissions) {
        // Delegates to AndPermission. The List overload below behaves the same way.
        return AndPermission.hasPermission(context, permissions);
    }

    /**
     * Whether all given permissions are granted.
     */
    public boolean checkPermission(Context context, List<String> permissions) {
        return AndPermission.hasPermission(context, permissions);
    }

    /**
     * Requests the given permissions and reports the outcome.
     */
    public void applyPermission(Context context, PermissionResult permissionResult, String... permissions) {
        // A code is taken even when no request follows, so the codes actually sent can skip
        // numbers.
        int requestCode = mRequestCode.getAndIncrement();
        if (checkPermission(context, permissions)) {
            // Already granted: this reports synchronously on the caller's thread with a mutable
            // copy of the requested names, and no prompt is shown.
            permissionResult.onGranted(new ArrayList<>(Arrays.asList(permissions)));
        } else {
            // start() launches the system request, and the outcome arrives later through the
            // listener, not as a return value.
            AndPermission.with(context)
                    .permission(permissions)
                    .requestCode(requestCode)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, List<String> grantPermissions) {
                            // A null callback is tolerated here, so the request still runs and the
                            // result is dropped.
                            if (permissionResult != null) {
                                permissionResult.onGranted(grantPermissions);
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, List<String> deniedPermissions) {
                            if (permissionResult != null) {
                                permissionResult.onDenied(deniedPermissions);
                            }
                        }
                    }).start();
        }
    }

    /**
     * Requests the given permissions; if some are permanently denied, offers a dialog leading to the settings.
     */
    public void applyPermissionDeeply(String title, String content, Context context, PermissionResult permissionResult, String... permissions) {
        int requestCode = mRequestCode.getAndIncrement();
        if (checkPermission(context, permissions)) {
            permissionResult.onGranted(new ArrayList<>(Arrays.asList(permissions)));
        } else {
            AndPermission.with(context)
                    .permission(permissions)
                    .requestCode(requestCode)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, List<String> grantPermissions) {
                            // The library's success list is checked again against the system. If
                            // any listed permission is still not held, the whole list goes to
                            // onFailed, which reports it as denied and may offer the settings
                            // dialog.
                            if (!AndPermission.hasPermission(context, grantPermissions))
                                onFailed(requestCode, grantPermissions);
                            else {
                                if (permissionResult != null) {
                                    permissionResult.onGranted(grantPermissions);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, List<String> deniedPermissions) {
                            // The denial is reported before any dialog, so the caller hears of it
                            // whether or not the dialog appears.
                            if (permissionResult != null) {
                                permissionResult.onDenied(deniedPermissions);
                            }
                            // The settings handle is created before the check so both dialog
                            // buttons can share it.
                            SettingService settingHandle = AndPermission.defineSettingDialog(context);
                            // The dialog appears only when at least one denied permission is one
                            // the library reports as always denied. Other denials end after
                            // onDenied.
                            if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                                CommonAlertDialog commonAlertDialog = new CommonAlertDialog.Builder(context)
                                        .setTitle(title)
                                        .setMessage(content)
                                        .setPositiveButton(context.getString(R.string.common_setting), new CommonAlertDialog.ClickListener() {
                                            @Override
                                            public void onClick() {
                                                // Hands control to the library's settings handle,
                                                // and the negative button below tells the same
                                                // handle the user declined.
                                                settingHandle.execute();
                                            }
                                        })
                                        .setNegativeButton(context.getString(R.string.common_cancel), new CommonAlertDialog.ClickListener() {
                                            @Override
                                            public void onClick() {
                                                settingHandle.cancel();
                                            }
                                        })
                                        .build();
                                commonAlertDialog.show();
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * Builds a message listing the permissions to request.
     * @param permissions   permission set
     * @return the message
     */
    private String getMessageByPermission(String... permissions) {
        // Builds a fixed prefix, then the names joined by "、", then a fixed suffix. For ("CAMERA",
        // "RECORD_AUDIO") the middle part is "CAMERA、RECORD_AUDIO". With no names, the prefix is
        // followed directly by the suffix.
        StringBuilder message = new StringBuilder();
        message.append("需要申请");
        // Puts the separator between names only, never before the first one.
        boolean afterFirst = false;
        for (String permission : permissions) {
            if (afterFirst) {
                message.append("、");
            } else {
                afterFirst = true;
            }
            message.append(permission);
        }
        message.append("权限");
        return message.toString();
    }


    /**
     * result callback.
     */
    public interface PermissionResult {

        /**
         * Called with the granted permissions.
         */
        void onGranted(List<String> grantPermissions);

        /**
         * Called with the denied permissions.
         */
        void onDenied(List<String> deniedPermissions);
    }
}
