/*
 * Sends asynchronous HTTP POST requests to the app's backend, one method per endpoint. Each method
 * appends a path from Constants to BASE_URL and takes the shared OkHttpClient from
 * HttpClientUtils. It then builds a form-encoded or multipart body and enqueues the call, so no
 * method blocks or returns a result. The outcome reaches the caller's HttpRequestListener through
 * HttpRequestListenerWrap, together with a Class naming the expected response type. Every method
 * except eLoginRequest, getCodeRequest, loginRequest and uploadLogFile reads the user id or access
 * token from SPUtils.getPersonInfo(), so those calls need a stored login first.
 */
package com.lorderel.LorderelStudent;

import com.lorderel.LorderelStudent.network.HttpClientUtils;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.network.HttpRequestListenerWrap;
import com.lorderel.LorderelStudent.utils.SPUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 服务类
 */
public class AppService<T> {

    /**
     * Resolved once, when the instance is constructed. Switching the environment or setting the
     * base-URL system property afterwards only affects AppService objects created later.
     */
    private String BASE_URL = Constants.getCurrentBaseUrl();

    /**
     * 一键登录请求
     *
     * @param gyuid
     * @param token
     * @param listener
     */
    public void eLoginRequest(String gyuid, String token, HttpRequestListener listener, Class<T> cls) {
        String url = BASE_URL + Constants.E_LOGIN_URL;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        // Both values go into the form-encoded body unchanged, under the field names gyuid and
        // token. No stored login is needed, so this can run before SPUtils holds any person info.
        FormBody formBody = new FormBody.Builder()
                .add("gyuid", gyuid)
                .add("token", token)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once. OkHttp later calls the wrapper from its dispatcher thread, not
        // from the caller's thread, with either the response or the failure.
        call.enqueue(new HttpRequestListenerWrap(listener, cls));
    }

    /**
     * 获取验证码请求
     *
     * @param phone
     * @param listener
     */
    public void getCodeRequest(String phone, String server, String token, HttpRequestListener listener, Class<T> cls) {
        String url = BASE_URL + Constants.GET_CODE_URL;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        // Unlike most requests here, the token is taken from the argument, not from SPUtils.
        FormBody formBody = new FormBody.Builder()
                .add("phone", phone)
                .add("server", server)
                .add("token", token)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, cls));
    }

    /**
     * 登录请求
     *
     * @param phone
     * @param code
     * @param listener
     */
    public void loginRequest(String phone, String code, HttpRequestListener listener, Class<T> cls) {
        String url = BASE_URL + Constants.LOGIN_CODE_URL;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        // The code argument is sent under the field name checkCode, not code.
        FormBody formBody = new FormBody.Builder()
                .add("phone", phone)
                .add("checkCode", code)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, cls));
    }

    /**
     * 按照状态获取课程列表
     *
     * @param status 1：即将开始的课程 2：已完成的课程
     * @param listener
     * @param cls
     */
    public void getClassLessonList(int status, HttpRequestListener listener, Class<T> cls) {
        String url = BASE_URL + Constants.GET_LESSON_LIST;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        FormBody formBody;
        // Only status 1 takes this branch. Any other value falls through to the finished-lesson
        // query, not just 2; for example, status 0 or 3 also sends ('-1') sorted descending.
        if (status == 1) {
            // The status filter is sent as the literal string ('0','1'), and results are sorted by
            // startTime from earliest to latest.
            formBody = new FormBody.Builder()
                    .add("filters[status]", "('0','1')")
                    .add("sort", "startTime")
                    .add("order", "asc")
                    .add("filters[studentId]", SPUtils.getPersonInfo().getId())
                    .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                    .build();
        } else {
            // The finished-lesson list uses status ('-1') and sorts by startTime descending, so
            // the most recent lessons come first.
            formBody = new FormBody.Builder()
                    .add("filters[status]", "('-1')")
                    .add("sort", "startTime")
                    .add("order", "desc")
                    .add("filters[studentId]", SPUtils.getPersonInfo().getId())
                    .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                    .build();
        }
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, cls));
    }

    /**
     * 根据id获取课程详情
     *
     * @param id
     * @param listener
     * @param cls
     */
    public void getClassDetailInfo(String id, HttpRequestListener listener, Class<T> cls) {
        String url = BASE_URL + Constants.GET_LESSON_DETAIL;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        // Sends the lesson id together with the stored access token.
        FormBody formBody = new FormBody.Builder()
                .add("id", id)
                .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, cls));
    }

    /**
     * 获取课程直播信息
     *
     * @param id
     * @param listener
     * @param cls
     */
    public void getLiveInfo(String id, HttpRequestListener listener, Class<T> cls) {
        String url = BASE_URL + Constants.GET_LESSON_LIVE;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        // Same two fields as getClassDetailInfo, sent to the live-token endpoint instead.
        FormBody formBody = new FormBody.Builder()
                .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                .add("id", id)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, cls));
    }

    /**
     * 上传课程使用图片
     *
     * @param id
     * @param file
     * @param listener
     * @param cls
     */
    public void uploadImage(String id, int type, File file, HttpRequestListener listener, Class<T> cls) {
        String url = BASE_URL + Constants.UPLOAD_IMAGE;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        // The file part is always labelled image/jpg, whatever the file's real format or
        // extension. It is sent under the form field name file, with the file's own name as the
        // filename.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody);
        //增加其他参数
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", SPUtils.getPersonInfo().getAccessToken());
        params.put("lessonId", id);
        // The int type is sent as its decimal string; for example, 2 becomes "2".
        params.put("type", String.valueOf(type));
        if (!params.isEmpty()) {
            for (String key : params.keySet()) {
                // Each field becomes its own part, with a Content-Disposition header carrying the
                // key as the form name. The body is created with a null media type, so OkHttp
                // sends the part without a Content-Type header.
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                        RequestBody.create(null, params.get(key)));
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, cls));
    }

    /**
     * 删除课件图片
     *
     * @param id
     * @param listener
     * @param cls
     */
    public void deleteImage(String id, int type, HttpRequestListener listener, Class<T> cls) {
        String url = BASE_URL + Constants.DELETE_IMAGE;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        // Identifies the image by lessonId and type, the same two fields uploadImage sends, and
        // uses a form-encoded body rather than multipart.
        FormBody formBody = new FormBody.Builder()
                .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                .add("lessonId", id)
                .add("type", String.valueOf(type))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, cls));
    }

    /**
     * Takes no Class argument: the response type is fixed to Long, whatever T is.
     */
    public void getClassTime(String id, HttpRequestListener listener) {
        String url = BASE_URL + Constants.GET_CLASS_TIME;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        FormBody formBody = new FormBody.Builder()
                .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                .add("id", id)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, Long.class));
    }

    /**
     * 上传日志
     *
     * @param id
     * @param token
     * @param file
     * @param listener
     * @param cls
     */
    public void uploadLogFile(String id, String token, File file, HttpRequestListener listener, Class<T> cls) {
        // Uses the token argument instead of SPUtils, so it can run with any token the caller
        // holds.
        String url = BASE_URL + Constants.UPLOAD_APP_LOG;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        // Log files are labelled text/plain. Apart from that and the missing type field, the
        // multipart layout matches uploadImage.
        RequestBody fileBody = RequestBody.create(MediaType.parse("text/plain"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody);
        //增加其他参数
        Map<String, String> params = new HashMap<>();
        // Only two text fields are added here, and like uploadImage their part order follows
        // HashMap iteration.
        params.put("accessToken", token);
        params.put("lessonId", id);
        if (!params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                        RequestBody.create(null, params.get(key)));
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, cls));
    }

    /**
     * 获取授权
     *
     * @param listener
     */
    public void getTeacherWebSocketToken(HttpRequestListener listener) {
        String url = BASE_URL + Constants.GET_TEACHER_WEB_SOCKET_TOKEN;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        FormBody formBody = new FormBody.Builder()
                .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // The response type is fixed to String for this endpoint.
        call.enqueue(new HttpRequestListenerWrap(listener, String.class));
    }

    /**
     * 用户注销
     *
     * @param listener
     */
    public void setUserCancel(HttpRequestListener listener) {
        String url = BASE_URL + Constants.SET_USER_CANCEL;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        // Sends both the stored user id and the access token. The response type below is fixed to
        // String.
        FormBody formBody = new FormBody.Builder()
                .add("userId", SPUtils.getPersonInfo().getId())
                .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, String.class));
    }

    /**
     * 修改用户信息
     *
     * @param name
     * @param age
     * @param sex
     * @param email
     * @param listener
     */
    public void updatePersonInfo(String name, String age, String sex,String email, HttpRequestListener listener, Class<String> cls) {
        String url = BASE_URL + Constants.UPDATE_USER;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        // The fields value lists the four names sent below. A field added to or removed from the
        // update must change in both places.
        FormBody formBody = new FormBody.Builder()
                .add("id", SPUtils.getPersonInfo().getId())
                .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                .add("fields", "name,age,sex,email")
                .add("name", name)
                .add("age", age)
                .add("sex", sex)
                .add("email", email)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // The response type is fixed to String, whatever class is passed in.
        call.enqueue(new HttpRequestListenerWrap(listener, String.class));
    }

    /**
     * 获取科目列表
     *
     * @param listener
     * @param cls
     */
    public void getSubjectListRequest(HttpRequestListener listener, Class<T> cls) {
        String url = BASE_URL + Constants.GET_SUBJECT_LIST;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        FormBody formBody = new FormBody.Builder()
                .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, cls));
    }

    /**
     * 获取科目介绍视频地址
     *
     * @param listener
     * @param cls
     */
    public void getVideoUrl(HttpRequestListener listener, Class<T> cls) {
        String url = BASE_URL + Constants.GET_SUBJECT_VIDEO;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        FormBody formBody = new FormBody.Builder()
                .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, cls));
    }

    /**
     * 报名
     *
     * @param name
     * @param phone
     * @param age
     * @param musicHas   1：学过音乐 0：没学过
     * @param englishHas 1：学过英语 0：没学过
     * @param subjectId
     * @param listener
     * @param cls
     */
    public void signRequest(String name, String phone, String age, int musicHas, int englishHas, String subjectId,
                            HttpRequestListener listener, Class<T> cls) {
        String url = BASE_URL + Constants.SIGN_UP;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        // musicHas and englishHas are sent as decimal strings; for example, musicHas 1 becomes "1"
        // and englishHas 0 becomes "0".
        FormBody formBody = new FormBody.Builder()
                .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                .add("name", name)
                .add("phone", phone)
                .add("age", age)
                .add("musicHas", String.valueOf(musicHas))
                .add("englishHas", String.valueOf(englishHas))
                .add("subjectId", subjectId)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, cls));
    }

    /**
     * 获取消息列表
     *
     * @param listener
     * @param cls
     */
    public void getMessageList(HttpRequestListener listener, Class<T> cls) {
        String url = BASE_URL + Constants.GET_MESSAGE_LIST;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        // Sends the stored user id with the access token; getAccountInfo uses the same two fields.
        FormBody formBody = new FormBody.Builder()
                .add("userId", SPUtils.getPersonInfo().getId())
                .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, cls));
    }

    /**
     * 获取账号信息（已购课程）
     *
     * @param listener
     * @param cls
     */
    public void getAccountInfo(HttpRequestListener listener, Class<T> cls) {
        String url = BASE_URL + Constants.GET_ACCOUNT_INFO;
        OkHttpClient okHttpClient = HttpClientUtils.getInstance();
        // Same user id and access token pair as getMessageList, sent to the account-info endpoint.
        FormBody formBody = new FormBody.Builder()
                .add("userId", SPUtils.getPersonInfo().getId())
                .add("accessToken", SPUtils.getPersonInfo().getAccessToken())
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new HttpRequestListenerWrap(listener, cls));
    }
}
