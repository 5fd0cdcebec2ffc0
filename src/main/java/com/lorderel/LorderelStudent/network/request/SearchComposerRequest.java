/*
 * Posts a keyword search to composer/spi/composer/composerSearch on the new base URL, with pageNum
 * passed through and pageSize fixed at 20.
 */
package com.lorderel.LorderelStudent.network.request;

import okhttp3.FormBody;

public class SearchComposerRequest extends BaseRequest {

    public SearchComposerRequest(String keyWord,int pageNum) {
        super("composer/spi/composer/composerSearch", true);
        params = new FormBody.Builder()
                .add("keyWord", keyWord)
                .add("pageNum", String.valueOf(pageNum))
                .add("pageSize", String.valueOf(20))
                .build();
    }
}
