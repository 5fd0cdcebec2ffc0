/*
 * Posts a keyword search to composer/spi/works/workSearch on the new base URL, with pageNum passed
 * through and pageSize fixed at 20.
 */
package com.lorderel.LorderelStudent.network.request;

import okhttp3.FormBody;

public class SearchProductRequest extends BaseRequest {

    public SearchProductRequest(String keyWord, int pageNum) {
        super("composer/spi/works/workSearch", true);
        params = new FormBody.Builder()
                .add("keyWord", keyWord)
                .add("pageNum", String.valueOf(pageNum))
                .add("pageSize", String.valueOf(20))
                .build();
    }
}
