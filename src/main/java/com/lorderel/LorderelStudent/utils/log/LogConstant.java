/*
 * Holds the fixed strings that name a log record's module, sub-module and event. They fit the
 * module, subModule and event parameters of the LogUtils methods, which write them as fields of
 * the uploaded module_info JSON. The class has no behaviour. The constants are grouped by module,
 * and the banners split them into main, secondary and error tracking.
 */
package com.lorderel.LorderelStudent.utils.log;

public class LogConstant {
    // 模块
    public static final String MODULE_MAIN = "Main";
    public static final String MODULE_LIVE = "Live";
    public static final String MODULE_BASE = "Base";
    public static final String MODULE_COURSE = "Course";
    // 子模块———Main
    public static final String SUB_MODULE_APP = "APP";
    public static final String SUB_MODULE_SETTING = "Setting";
    public static final String SUB_MODULE_MINE = "Mine";
    public static final String SUB_MODULE_RECORDS = "Records";
    public static final String SUB_MODULE_CREATE_COURSE = "CreateCourse";
    // 子模块——Base
    public static final String SUB_MODULE_LOGIN = "Login";
    public static final String SUB_MODULE_LOGIN_FOR_CODE = "LoginForCode";
    public static final String SUB_MODULE_LOGIN_FOR_PASSWORD = "LoginForPassword";
    public static final String SUB_MODULE_LOGIN_FOR_ONE_KEY = "LoginForOneKey";
    public static final String SUB_MODULE_LOGOUT = "Logout";

    // 子模块——Live
    public static final String SUB_MODULE_VIDEO = "Video";
    public static final String SUB_MODULE_TRANS = "Trans";
    public static final String SUB_MODULE_WHITE = "White";

    //子模块——Course
    public static final String SUB_MODULE_CLASS_ROOM = "Classroom";
    public static final String SUB_MODULE_MUSIC_SCORE = "MusicScore";

    // 事件
    public static final String EVENT_APP_START = "start";
 // -------------------------------------APP主要行为跟踪---------------------------------------------
    public static final String EVENT_EDIT_MINE_INFO = "editMineInfo";
    public static final String EVENT_EDIT_PASSWORD = "editPassword";
    public static final String EVENT_VERIFY = "verify";
    public static final String EVENT_COMMON_REQUEST = "request";
// -------------------------------------APP次要行为跟踪---------------------------------------------
    public static final String EVENT_COMMON_DELETE = "delete";
    public static final String EVENT_OPERATION = "operation";

// -------------------------------------LIVE主要行为跟踪---------------------------------------------
    // video模块
    public static final String EVENT_VIDEO_JOIN = "join";
    // trans模块
    public static final String EVENT_TRANS_REQUEST = "transRequest";
    public static final String EVENT_CONNECTION = "connection";
// -------------------------------------LIVE次要行为跟踪---------------------------------------------
    // trans模块
    public static final String EVENT_RTM = "Rtm";
// -------------------------------------LIVE异常跟踪---------------------------------------------
    // trans模块
    public static final String EVENT_WEB_SOCKET = "WebSocket";
// -------------------------------------BASE主要行为跟踪---------------------------------------------
    public static final String EVENT_GET_CODE = "getCode";
    public static final String EVENT_PRE_LOGIN = "ePreLogin";
    public static final String EVENT_ACCOUNT_LOGIN = "eAccountLogin";

// -------------------------------------LIVE主要行为跟踪---------------------------------------------
    public static final String EVENT_VIDEO_JOIN_RESULT = "join_result";
    public static final String EVENT_VIDEO_LOG_UPLOAD = "logUpload";

 // -------------------------------------LIVE异常跟踪---------------------------------------------
    public static final String EVENT_WHITE_ERROR = "error";
    // video模块
    public static final String EVENT_VIDEO_ERROR = "error";
}
