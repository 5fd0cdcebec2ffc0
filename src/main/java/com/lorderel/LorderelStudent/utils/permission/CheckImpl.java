/*
 * Implements ICheck with the AndroidX permission helpers. It checks whether any listed permission
 * is missing, asks the system for permissions, and reports whether a rationale applies to all of
 * them.
 */
package com.lorderel.LorderelStudent.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class CheckImpl implements ICheck {
    @Override
    public boolean lacksPermissions(Context context, String... permissions) {
        // A null array counts as nothing missing. The loop stops at the first permission not
        // granted.
        if (permissions != null) {
            for (String permission : permissions) {
                if (lacksPermission(context, permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void requestPermission(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        // Starts true and becomes false at the first permission without a rationale, then stays
        // false. So an empty array yields true, and for two permissions true comes back only if
        // both want one.
        boolean isRequestRationale = true;
        for (String permission : permissions) {
            if (isRequestRationale) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    isRequestRationale = true;
                } else {
                    isRequestRationale = false;
                }
            } else {
                isRequestRationale = false;
            }
        }
        return isRequestRationale;
    }


    private boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
