/*
 * Posts the new password together with the access token read from the stored person info to
 * user/changePassword on the original base URL.
 */
package com.lorderel.LorderelStudent.network.request;

import com.lorderel.LorderelStudent.utils.SPUtils;

import okhttp3.FormBody;

public class ChangePasswordRequest extends BaseRequest {

    public ChangePasswordRequest(String password) {
        super("user/changePassword", false);
        params = new FormBody.Builder()
                .add("password", password)
                .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                .build();
    }
}
