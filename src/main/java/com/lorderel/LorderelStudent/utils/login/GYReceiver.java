/*
 * Receives callbacks from the gysdk login SDK: init completion and errors are only logged, while
 * the uid callback announces to the rest of the app that the SDK is ready.
 */
package com.lorderel.LorderelStudent.utils.login;

import android.content.Context;
import android.util.Log;

import com.g.gysdk.GYResponse;
import com.g.gysdk.GyMessageReceiver;
import com.lorderel.LorderelStudent.entity.eventbus.ELoginSdkInitAction;

import org.greenrobot.eventbus.EventBus;

public class GYReceiver extends GyMessageReceiver {
  private static final String TAG = "GYReceiver";
  @Override
  public void onInit(Context context, boolean result) {
    Log.e("eLogin", "初始化完成");
  }
  @Override
  public void onError(Context context, GYResponse response) {
    Log.d(TAG, "onError:" + response);
  }
  @Override
  public void onGyUidReceived(Context context, String uid) {
    // 注意：在此方回调回的uid就是SDK的gyuid（用户标识）
    Log.e("eLogin", "初始化完成，获得gyuid");
    // Readiness is signalled here rather than in onInit, so subscribers only hear of it once a uid
    // exists.
    EventBus.getDefault().post(new ELoginSdkInitAction(true));
  }
}
