/*
 * Prepares a multipart upload to /lesson/upFile: the file goes into uploadFile, and the access
 * token, lesson id and type go into params, which sendFilePost turns into separate form parts.
 */
package com.lorderel.LorderelStudent.network.request;

import com.lorderel.LorderelStudent.utils.SPUtils;

import java.io.File;

import okhttp3.FormBody;

public class UploadImageMusicRequest extends BaseRequest {

    public UploadImageMusicRequest(String lessonId, int type,File file) {
        super("/lesson/upFile", false);
        uploadFile = file;
        params = new FormBody.Builder()
                .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                .add("lessonId", lessonId)
                .add("type", String.valueOf(type))
                .build();
    }
}
