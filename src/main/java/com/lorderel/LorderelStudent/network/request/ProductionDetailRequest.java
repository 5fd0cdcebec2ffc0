/*
 * Posts the given id and the stored user's id to composer/spi/works/getWorkDetail on the new base
 * URL.
 */
package com.lorderel.LorderelStudent.network.request;

import com.lorderel.LorderelStudent.utils.SPUtils;

import okhttp3.FormBody;

public class ProductionDetailRequest extends BaseRequest {

    public ProductionDetailRequest(String id) {
        super("composer/spi/works/getWorkDetail", true);
        params = new FormBody.Builder()
                .add("id", id)
                .add("userId", SPUtils.getPersonInfo().getId())
                .build();
    }
}
