/*
 * Posts the lesson id and the stored user's id to composer/spi/up/getLessonScores on the new base
 * URL.
 */
package com.lorderel.LorderelStudent.network.request;

import com.lorderel.LorderelStudent.utils.SPUtils;

import okhttp3.FormBody;

public class CourseScoreInfoRequest extends BaseRequest {

    public CourseScoreInfoRequest(String lessonId) {
        super("composer/spi/up/getLessonScores", true);
        params = new FormBody.Builder()
                .add("lessonId", lessonId)
                .add("userId", SPUtils.getPersonInfo().getId())
                .build();
    }
}
