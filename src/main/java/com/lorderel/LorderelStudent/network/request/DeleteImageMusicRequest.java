/*
 * Posts only the given id to composer/spi/up/deleteLocalLessonMusic on the new base URL.
 */
package com.lorderel.LorderelStudent.network.request;

import okhttp3.FormBody;

public class DeleteImageMusicRequest extends BaseRequest {

    public DeleteImageMusicRequest(String id) {
        super("composer/spi/up/deleteLocalLessonMusic", true);
        params = new FormBody.Builder()
                .add("id", id)
                .build();
    }
}
