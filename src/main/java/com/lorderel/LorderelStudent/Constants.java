/*
 * Holds backend host addresses, endpoint paths, and shared keys and codes. getCurrentBaseUrl and
 * getCurrentNewBaseUrl pick a host the same way: a non-null system property wins, and otherwise
 * SPUtils.getNetWorkEnvironment() selects the release host when true and the debug host when
 * false. Callers such as AppService append the endpoint paths to the chosen host, and getVerifyUrl
 * does this itself. The remaining keys and codes are plain values shared across screens and
 * requests.
 */
package com.lorderel.LorderelStudent;

import com.lorderel.LorderelStudent.utils.SPUtils;

public class Constants {

    /**
     * The debug and release hosts come in pairs. The "new" pair differs from the plain one only by
     * port 10090.
     */
    public static final String BASE_DEBUG_URL = "http://203.0.113.10";

    public static final String BASE_RELEASE_URL = "https://www.edu-app.example";

    public static final String BASE_DEBUG_NEW_URL = "http://203.0.113.10:10090";

    public static final String BASE_RELEASE_NEW_URL = "https://www.edu-app.example:10090";

    /**
     * Settings (system properties) that point both environments at another host, e.g. a local
     * server: "lorderel.baseUrl" for the hosts above and "lorderel.newBaseUrl" for port 10090.
     */
    public static final String BASE_URL_SETTING = "lorderel.baseUrl";

    public static final String NEW_BASE_URL_SETTING = "lorderel.newBaseUrl";

    /**
     * Settings that point the live class's speech recognition socket (e.g. "ws://127.0.0.1:40123/ast")
     * and its translation service (e.g. "http://127.0.0.1:40124/translation") at another host.
     */
    public static final String SPEECH_URL_SETTING = "lorderel.speechUrl";

    public static final String TRANSLATE_URL_SETTING = "lorderel.translateUrl";

    /**
     * Example: with lorderel.baseUrl unset and getNetWorkEnvironment() returning false, this
     * returns BASE_DEBUG_URL. Setting the property to any value overrides both environments.
     */
    public static String getCurrentBaseUrl() {
        if (System.getProperty(BASE_URL_SETTING) != null) {
            return System.getProperty(BASE_URL_SETTING);
        }
        if (SPUtils.getNetWorkEnvironment()) {
            return BASE_RELEASE_URL;
        } else {
            return BASE_DEBUG_URL;
        }
    }

    /**
     * Same decision order as getCurrentBaseUrl, but it reads lorderel.newBaseUrl and returns the
     * port-10090 hosts.
     */
    public static String getCurrentNewBaseUrl() {
        if (System.getProperty(NEW_BASE_URL_SETTING) != null) {
            return System.getProperty(NEW_BASE_URL_SETTING);
        }
        if (SPUtils.getNetWorkEnvironment()) {
            return BASE_RELEASE_NEW_URL;
        } else {
            return BASE_DEBUG_NEW_URL;
        }
    }


    // 验证页面地址
    public static final String IMAGE_VERIFY_URL = "https://v-sea.vaptcha.com/app/android.html";

    // 验证码请求地址
    public static final String GET_VERIFY = "/user/androidVerify";

    /**
     * Re-evaluates the host on every call, so it follows the current environment, unlike
     * AppService's BASE_URL field, which is fixed at construction.
     */
    public static String getVerifyUrl() {
        return getCurrentBaseUrl() + GET_VERIFY;
    }

    public static final String GET_USER_INFO = "user/getByAccount";

    // 获取验证码
    public static final String GET_CODE_URL = "/user/secondVerify";

    // 登录
    public static final String LOGIN_CODE_URL = "/user/login";

    // 一键登录
    public static final String E_LOGIN_URL = "/user/oneKeyLogin";

    // 账号密码登录
    public static final String LOGIN_PASSWORD_URL = "user/studentLogin";

    // 设置新密码
    public static final String SET_NEW_PASSWORD = "user/changePassword";

    // 获取用户协议
    public static final String GET_USER_PROTOCOL = "/userProtocol";

    // 获取隐私条款
    public static final String GET_USER_PRIVACY = "/privacy";

    // 获取版权说明
    public static final String GET_USER_COPYRIGHT = "/copyright";

    /**
     * AppService.getClassLessonList posts status, sort and order filters to this path.
     */
    public static final String GET_LESSON_LIST = "/lesson/getListForPager";

    // 获取课程
    public static final String GET_LESSON_DETAIL = "/lesson/getById";

    // 获取课程直播地址
    public static final String GET_LESSON_LIVE = "/lesson/getLiveToken";

    // 获取课程可用时间
    public static final String GET_CLASS_TIME = "/lesson/getLastTime";

    // 上传图片
    public static final String UPLOAD_IMAGE = "/lesson/upFile";

    // 删除图片
    public static final String DELETE_IMAGE = "/composer/spi/up/deleteLocalLessonMusic";

    // 获取教师授权
    public static final String GET_TEACHER_WEB_SOCKET_TOKEN = "/lesson/getIFlyTekVoiceToken";

    // 日志上传
    public static final String UPLOAD_APP_LOG = "/appLog/log";

    // 用户注销
    public static final String SET_USER_CANCEL = "/logout/insert";

    // 个人信息修改
    public static final String UPDATE_USER = "/user/update";

    // 获取科目列表
    public static final String GET_SUBJECT_LIST = "/subject/getList";

    // 获取科目介绍视频
    public static final String GET_SUBJECT_VIDEO = "/subject/getVideo";

    // 报名
    public static final String SIGN_UP = "/sign/insert";

    // 获取消息列表
    public static final String GET_MESSAGE_LIST = "/message/getList";

    // 获取账号信息
    public static final String GET_ACCOUNT_INFO = "/account/getInfo";

    // 搜索 搜索所有
    public static final String GET_SEARCH_ALL = "composer/spi/works/comprehensiveSearch";

    // 搜索 搜索作曲家
    public static final String GET_SEARCH_COMPOSER = "composer/spi/composer/composerSearch";

    // 搜索 搜索作品
    public static final String GET_SEARCH_PRODUCTION = "composer/spi/works/workSearch";

    // 获取作曲家详情
    public static final String GET_COMPOSER_DETAIL = "composer/spi/composer/composerDetail";

    // 获取作品详情
    public static final String GET_PRODUCTION_DETAIL = "composer/spi/works/getWorkDetail";

    // 获取曲谱信息
    public static final String GET_SCORE_IMAGE_LIST = "composer/spi/io/preview";

    // 获取我的曲谱
    public static final String GET_MY_SCORE = "composer/spi/works/getMyWorks";

    // 获取曲谱详情
    public static final String GET_SCORE_DETAIL = "composer/spi/works/getCompleteInfo";

    // 谱收藏
    public static final String SET_SCORE_FAVORITE = "composer/spi/works/musicStoreUp";

    // 获取曲谱课程列表
    public static final String GET_COURSE_SCORE_LIST = "composer/spi/up/getLessonScores";

    // 添加乐谱到课程
    public static final String ADD_MUSIC_TO_COURSE = "composer/spi/up/addMusicToLesson";

    // 从课程中删除乐谱
    public static final String REMOVE_MUSIC_FOR_COURSE = "composer/spi/up/deleteLessonMusic";

    public static final int TEXT_TYPE_1 = 1;

    public static final int TEXT_TYPE_2 = 2;

    public static final int TEXT_TYPE_3 = 3;

    public static final String KEY_TEXT_TYPE = "KEY_TEXT_TYPE";

    // 网络请求超时时间
    public static final int TIME_OUT_VALUE = 10;

    // 没网
    public static final int NO_NETWORK = -200;

    // 课程ID
    public static final String KEY_LESSON_ID = "LESSON_ID";
}
