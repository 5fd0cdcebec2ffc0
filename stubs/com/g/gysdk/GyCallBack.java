/*
 * Stand-in for the GY (Getui) one-key login SDK (com.g.gysdk), which no registry serves here: the
 * result callback of init, pre-login and one-key login; called on the main thread.
 */
package com.g.gysdk;

public interface GyCallBack {

    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
