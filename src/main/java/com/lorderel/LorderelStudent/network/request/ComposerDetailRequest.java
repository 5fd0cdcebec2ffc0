/*
 * Posts a single id field to composer/spi/composer/composerDetail on the new base URL.
 */
package com.lorderel.LorderelStudent.network.request;

import okhttp3.FormBody;

public class ComposerDetailRequest extends BaseRequest {

    public ComposerDetailRequest(String id) {
        super("composer/spi/composer/composerDetail", true);
        params = new FormBody.Builder()
                .add("id", id)
                .build();
    }
}
