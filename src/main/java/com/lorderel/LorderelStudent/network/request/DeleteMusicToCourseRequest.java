/*
 * Sends the same userId, lessonId and musicId fields as AddMusicToCourseRequest, but to
 * composer/spi/up/deleteLessonMusic on the new base URL.
 */
package com.lorderel.LorderelStudent.network.request;

import com.lorderel.LorderelStudent.utils.SPUtils;

import okhttp3.FormBody;

public class DeleteMusicToCourseRequest extends BaseRequest {

    public DeleteMusicToCourseRequest(String lessonId, String musicId) {
        super("composer/spi/up/deleteLessonMusic", true);
        params = new FormBody.Builder()
                .add("userId", SPUtils.getPersonInfo().getId())
                .add("lessonId", lessonId)
                .add("musicId", musicId)
                .build();
    }
}
