/*
 * Posts the id, the stored user's id and the flag as a decimal string to
 * composer/spi/works/musicStoreUp; unlike the other requests here, it keeps BaseRequest's type
 * parameter.
 */
package com.lorderel.LorderelStudent.network.request;

import com.lorderel.LorderelStudent.utils.SPUtils;

import okhttp3.FormBody;

public class ScoreFavoriteRequest<T> extends BaseRequest<T> {

    public ScoreFavoriteRequest(String id, int flag) {
        super("composer/spi/works/musicStoreUp", true);
        params = new FormBody.Builder()
                .add("id", id)
                .add("userId", SPUtils.getPersonInfo().getId())
                .add("flag", String.valueOf(flag))
                .build();
    }
}
