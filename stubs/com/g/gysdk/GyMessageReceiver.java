/*
 * Stand-in for the GY (Getui) one-key login SDK (com.g.gysdk): the receiver of the SDK's broadcasts
 * (action ACTION, sent to the app's own package), dispatched from onReceive to onInit, onError and
 * onGyUidReceived. To receive them, the app's subclass is declared in the manifest with an
 * intent-filter for ACTION.
 */
package com.g.gysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GyMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.g.gysdk.action.MESSAGE";

    private static final String EXTRA_TYPE = "gy_type";
    private static final String EXTRA_RESULT = "gy_result";
    private static final String EXTRA_CODE = "gy_code";
    private static final String EXTRA_GYUID = "gy_gyuid";
    private static final String EXTRA_MSG = "gy_msg";
    private static final int TYPE_INIT = 1;
    private static final int TYPE_ERROR = 2;
    private static final int TYPE_GYUID = 3;

    public abstract void onInit(Context context, boolean result);

    public abstract void onError(Context context, GYResponse response);

    public abstract void onGyUidReceived(Context context, String gyuid);

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_INIT:
                onInit(context, intent.getBooleanExtra(EXTRA_RESULT, false));
                break;
            case TYPE_ERROR:
                onError(context, new GYResponse(false, intent.getIntExtra(EXTRA_CODE, 0),
                        intent.getStringExtra(EXTRA_GYUID), intent.getStringExtra(EXTRA_MSG)));
                break;
            case TYPE_GYUID:
                onGyUidReceived(context, intent.getStringExtra(EXTRA_GYUID));
                break;
            default:
                break;
        }
    }

    static Intent initIntent(Context context, boolean result) {
        return newIntent(context, TYPE_INIT).putExtra(EXTRA_RESULT, result);
    }

    static Intent gyuidIntent(Context context, String gyuid) {
        return newIntent(context, TYPE_GYUID).putExtra(EXTRA_GYUID, gyuid);
    }

    private static Intent newIntent(Context context, int type) {
        return new Intent(ACTION).setPackage(context.getPackageName()).putExtra(EXTRA_TYPE, type);
    }
}
