/*
 * Posts the given id and the stored user's id to composer/spi/io/preview on the new base URL.
 */
package com.lorderel.LorderelStudent.network.request;

import com.lorderel.LorderelStudent.utils.SPUtils;

import okhttp3.FormBody;

public class ScoreImageListRequest extends BaseRequest {

    public ScoreImageListRequest(String id) {
        super("composer/spi/io/preview", true);
        params = new FormBody.Builder()
                .add("id", id)
                .add("userId", SPUtils.getPersonInfo().getId())
                .build();
    }
}
