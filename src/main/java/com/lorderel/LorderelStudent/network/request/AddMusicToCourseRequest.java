/*
 * Posts the stored user's id, the lesson id and the music id to composer/spi/up/addMusicToLesson
 * on the new base URL.
 */
package com.lorderel.LorderelStudent.network.request;

import com.lorderel.LorderelStudent.utils.SPUtils;

import okhttp3.FormBody;

public class AddMusicToCourseRequest extends BaseRequest {

    public AddMusicToCourseRequest(String lessonId, String musicId) {
        super("composer/spi/up/addMusicToLesson", true);
        params = new FormBody.Builder()
                .add("userId", SPUtils.getPersonInfo().getId())
                .add("lessonId", lessonId)
                .add("musicId", musicId)
                .build();
    }
}
