/*
 * Requests one page of composer/spi/works/getMyWorks for the stored user on the new base URL, with
 * the page size fixed at 20.
 */
package com.lorderel.LorderelStudent.network.request;

import com.lorderel.LorderelStudent.utils.SPUtils;

import okhttp3.FormBody;

public class MyScoresRequest extends BaseRequest {

    public MyScoresRequest(int pageNum) {
        super("composer/spi/works/getMyWorks", true);
        params = new FormBody.Builder()
                .add("userId", SPUtils.getPersonInfo().getId())
                .add("pageNum", String.valueOf(pageNum))
                .add("pageSize", String.valueOf(20))
                .build();
    }
}
