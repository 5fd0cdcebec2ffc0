/*
 * Posts the account and password as form fields to user/studentLogin on the original base URL; no
 * stored person info is read.
 */
package com.lorderel.LorderelStudent.network.request;

import okhttp3.FormBody;

public class LoginForPasswordRequest extends BaseRequest {

    public LoginForPasswordRequest(String account, String password) {
        super("user/studentLogin", false);
        params = new FormBody.Builder()
                .add("account", account)
                .add("password", password)
                .build();
    }
}
