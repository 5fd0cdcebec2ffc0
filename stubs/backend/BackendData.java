/*
 * Stand-in for the lesson service's backend: its data (loaded from data.json) and what the app changes in it
 * (profile, password, tokens, favourites, uploads, lesson scores, sign-ups, account deletion, logs), with the work
 * of every path. Replies are computed from this data and the request; times are relative to the load.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;


import backend.BackendServer.Api;
import backend.BackendServer.Done;
import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.BackendServer.Route;
import backend.BackendServer.Rows;
import backend.BackendServer.Upload;

class BackendData {

    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;
    // 验证码有效期
    private static final long CODE_VALID = 5 * MINUTE;
    // 课程图片最多 10 张
    private static final int MAX_IMAGES = 10;

    static final class Student {
        String id;
        int idInInt;
        String account;
        String phone;
        String password;
        String name;
        String age;
        String sex;
        String email;
        String bank;
        String bankCard;
        String reward;
        String token;
    }

    static final class Teacher {
        String id;
        String name;
        String englishName;
        String account;
    }

    static final class Subject {
        String id;
        String name;
        String englishValue;
        String teacherImage;
        String icon;
    }

    static final class Image {
        String id;
        String lessonId;
        int type;
        String file;
    }

    static final class Lesson {
        String id;
        String studentId;
        String teacherId;
        String subjectId;
        long start;
        int duration;
        int type;
        int isTranslate;
        String comment;
        final List<Image> images = new ArrayList<>();
        final List<Image> teacherImages = new ArrayList<>();
        final List<String> teacherScores = new ArrayList<>();
        final List<String> studentScores = new ArrayList<>();

        long end() {
            return start + duration * MINUTE;
        }
    }

    static final class Composer {
        String id;
        String composerE;
        String composerC;
        String composerName;
        String birthDate;
        String dieDate;
        String sort;
    }

    static final class Group {
        String typeName;
        String groupName;
        final List<String> scores = new ArrayList<>();
    }

    static final class Work {
        String id;
        String composerId;
        String workE;
        String workC;
        String genre;
        JSONArray details;
        final List<Group> groups = new ArrayList<>();
    }

    static final class Score {
        String id;
        String workId;
        String subTitle;
        String size;
        String publisherInfo;
        final List<String> pages = new ArrayList<>();
        JSONArray details;
    }

    static final class Message {
        String id;
        String studentId;
        String title;
        String message;
        boolean read;
        long time;
    }

    static final class Purchase {
        String studentId;
        String subjectId;
        int freeAmount;
        int freeTranslaterCount;
        int integral;
        long begin;
        long end;
    }

    static final class Code {
        String code;
        long time;
    }

    private final long mLoadTime;
    private final SecureRandom mRandom = new SecureRandom();

    private final List<Student> mStudents = new ArrayList<>();
    private final Map<String, Teacher> mTeachers = new LinkedHashMap<>();
    private final Map<String, Subject> mSubjects = new LinkedHashMap<>();
    private final Map<String, Lesson> mLessons = new LinkedHashMap<>();
    private final Map<String, Composer> mComposers = new LinkedHashMap<>();
    private final Map<String, Work> mWorks = new LinkedHashMap<>();
    private final Map<String, Score> mScores = new LinkedHashMap<>();
    private final List<Message> mMessages = new ArrayList<>();
    private final List<Purchase> mPurchases = new ArrayList<>();
    // 收藏：学生 id -> 乐谱 id，按收藏顺序
    private final Map<String, List<String>> mFavourites = new HashMap<>();
    private final JSONObject mLive;
    private final JSONObject mIntroVideo;
    private final JSONObject mPages;

    // 登录凭证
    private final Map<String, Student> mTokens = new HashMap<>();
    private final Map<String, Student> mReplacedTokens = new HashMap<>();
    private final Map<String, Code> mCodes = new HashMap<>();
    private final Map<String, String> mLastCodes = new HashMap<>();
    private final Map<String, String> mOneKeyTokens = new HashMap<>();

    // 上传的文件与记录
    private final Set<String> mSeededFiles = new HashSet<>();
    private final Map<String, Upload> mUploads = new HashMap<>();
    private final List<JSONObject> mSignUps = new ArrayList<>();
    private final List<JSONObject> mAppLogs = new ArrayList<>();
    private final List<JSONObject> mCancelRequests = new ArrayList<>();
    private int mNextId = 1;
    // 时钟拨快的毫秒数（测试用 passTime），每次载入数据时归零
    private static volatile long sClockAhead;

    BackendData(JSONObject data) {
        sClockAhead = 0;
        // 整分钟，课程时间以此为准
        mLoadTime = now() / MINUTE * MINUTE;
        for (JSONObject o : objects(data, "students")) {
            Student s = new Student();
            s.id = o.getString("id");
            s.idInInt = o.getIntValue("idInInt");
            s.account = str(o, "account");
            s.phone = str(o, "phone");
            s.password = str(o, "password");
            s.name = str(o, "name");
            s.age = str(o, "age");
            s.sex = str(o, "sex");
            s.email = str(o, "email");
            s.bank = str(o, "bank");
            s.bankCard = str(o, "bankCard");
            s.reward = str(o, "reward");
            mStudents.add(s);
        }
        for (JSONObject o : objects(data, "teachers")) {
            Teacher t = new Teacher();
            t.id = o.getString("id");
            t.name = str(o, "name");
            t.englishName = str(o, "englishName");
            t.account = str(o, "account");
            mTeachers.put(t.id, t);
        }
        for (JSONObject o : objects(data, "subjects")) {
            Subject s = new Subject();
            s.id = o.getString("id");
            s.name = str(o, "name");
            s.englishValue = str(o, "englishValue");
            s.teacherImage = seed(str(o, "teacherImage"));
            s.icon = seed(str(o, "icon"));
            mSubjects.put(s.id, s);
        }
        for (JSONObject o : objects(data, "lessons")) {
            Lesson l = new Lesson();
            l.id = o.getString("id");
            l.studentId = o.getString("studentId");
            l.teacherId = o.getString("teacherId");
            l.subjectId = o.getString("subjectId");
            l.start = mLoadTime + o.getLongValue("startOffsetMinutes") * MINUTE;
            l.duration = o.getIntValue("duration");
            l.type = o.getIntValue("type");
            l.isTranslate = o.getIntValue("isTranslate");
            l.comment = str(o, "comment");
            for (JSONObject i : objects(o, "images")) {
                l.images.add(image(l, i));
            }
            for (JSONObject i : objects(o, "teacherImages")) {
                l.teacherImages.add(image(l, i));
            }
            l.teacherScores.addAll(strings(o, "teacherScores"));
            l.studentScores.addAll(strings(o, "studentScores"));
            mLessons.put(l.id, l);
        }
        for (JSONObject o : objects(data, "composers")) {
            Composer c = new Composer();
            c.id = o.getString("id");
            c.composerE = str(o, "composerE");
            c.composerC = str(o, "composerC");
            c.composerName = str(o, "composerName");
            c.birthDate = str(o, "birthDate");
            c.dieDate = str(o, "dieDate");
            c.sort = str(o, "sort");
            mComposers.put(c.id, c);
        }
        for (JSONObject o : objects(data, "works")) {
            Work w = new Work();
            w.id = o.getString("id");
            w.composerId = o.getString("composerId");
            w.workE = str(o, "workE");
            w.workC = str(o, "workC");
            w.genre = str(o, "genre");
            w.details = o.getJSONArray("details") == null ? new JSONArray() : o.getJSONArray("details");
            for (JSONObject g : objects(o, "groups")) {
                Group group = new Group();
                group.typeName = str(g, "typeName");
                group.groupName = str(g, "groupName");
                group.scores.addAll(strings(g, "scores"));
                w.groups.add(group);
            }
            mWorks.put(w.id, w);
        }
        for (JSONObject o : objects(data, "scores")) {
            Score s = new Score();
            s.id = o.getString("id");
            s.workId = o.getString("workId");
            s.subTitle = str(o, "subTitle");
            s.size = str(o, "size");
            s.publisherInfo = str(o, "publisherInfo");
            for (String page : strings(o, "pages")) {
                s.pages.add(seed(page));
            }
            s.details = o.getJSONArray("details") == null ? new JSONArray() : o.getJSONArray("details");
            mScores.put(s.id, s);
        }
        for (JSONObject o : objects(data, "favourites")) {
            favourites(o.getString("studentId")).add(o.getString("musicId"));
        }
        for (JSONObject o : objects(data, "messages")) {
            Message m = new Message();
            m.id = o.getString("id");
            m.studentId = o.getString("studentId");
            m.title = str(o, "title");
            m.message = str(o, "message");
            m.read = o.getBooleanValue("read");
            m.time = mLoadTime + o.getLongValue("offsetMinutes") * MINUTE;
            mMessages.add(m);
        }
        for (JSONObject o : objects(data, "purchases")) {
            Purchase p = new Purchase();
            p.studentId = o.getString("studentId");
            p.subjectId = o.getString("subjectId");
            p.freeAmount = o.getIntValue("freeAmount");
            p.freeTranslaterCount = o.getIntValue("freeTranslaterCount");
            p.integral = o.getIntValue("integral");
            p.begin = mLoadTime + o.getLongValue("beginOffsetDays") * DAY;
            p.end = mLoadTime + o.getLongValue("endOffsetDays") * DAY;
            mPurchases.add(p);
        }
        mLive = data.getJSONObject("live") == null ? new JSONObject() : data.getJSONObject("live");
        mIntroVideo = data.getJSONObject("introVideo") == null ? new JSONObject() : data.getJSONObject("introVideo");
        seed(mIntroVideo.getString("cover"));
        mPages = data.getJSONObject("pages") == null ? new JSONObject() : data.getJSONObject("pages");
    }

    void addRoutes(Map<String, Route> routes) {
        // 登录与用户
        routes.put("user/secondVerify", new Route(Api.OLD, false, this::secondVerify));
        routes.put("user/login", new Route(Api.OLD, false, this::codeLogin));
        routes.put("user/oneKeyLogin", new Route(Api.OLD, false, this::oneKeyLogin));
        routes.put("user/studentLogin", new Route(Api.NEW, false, this::passwordLogin));
        routes.put("user/changePassword", new Route(Api.NEW, false, this::changePassword));
        routes.put("user/update", new Route(Api.OLD, false, this::updateUser));
        routes.put("logout/insert", new Route(Api.OLD, false, this::cancelAccount));
        // 课程
        routes.put("lesson/getListForPager", new Route(Api.OLD, true, this::lessonList));
        routes.put("lesson/getById", new Route(Api.OLD, false, this::lessonDetail));
        routes.put("lesson/getLiveToken", new Route(Api.OLD, false, this::liveToken));
        routes.put("lesson/getLastTime", new Route(Api.OLD, false, this::lastTime));
        routes.put("lesson/getIFlyTekVoiceToken", new Route(Api.OLD, false, this::voiceToken));
        routes.put("lesson/upFile", new Route(Api.BOTH, false, this::uploadImage));
        routes.put("composer/spi/up/deleteLocalLessonMusic", new Route(Api.BOTH, false, this::deleteImage));
        routes.put("appLog/log", new Route(Api.OLD, false, this::appLog));
        // 科目、报名、消息、账户
        routes.put("subject/getList", new Route(Api.OLD, true, this::subjectList));
        routes.put("subject/getVideo", new Route(Api.OLD, false, this::subjectVideo));
        routes.put("sign/insert", new Route(Api.OLD, false, this::signUp));
        routes.put("message/getList", new Route(Api.OLD, true, this::messageList));
        routes.put("account/getInfo", new Route(Api.OLD, true, this::accountInfo));
        // 乐谱
        routes.put("composer/spi/works/comprehensiveSearch", new Route(Api.NEW, false, this::searchAll));
        routes.put("composer/spi/composer/composerSearch", new Route(Api.NEW, false, this::searchComposer));
        routes.put("composer/spi/works/workSearch", new Route(Api.NEW, false, this::searchWork));
        routes.put("composer/spi/composer/composerDetail", new Route(Api.NEW, false, this::composerDetail));
        routes.put("composer/spi/works/getWorkDetail", new Route(Api.NEW, false, this::workDetail));
        routes.put("composer/spi/io/preview", new Route(Api.NEW, false, this::preview));
        routes.put("composer/spi/works/getMyWorks", new Route(Api.NEW, false, this::myWorks));
        routes.put("composer/spi/works/getCompleteInfo", new Route(Api.NEW, false, this::completeInfo));
        routes.put("composer/spi/works/musicStoreUp", new Route(Api.NEW, false, this::storeUp));
        routes.put("composer/spi/up/getLessonScores", new Route(Api.NEW, false, this::lessonScores));
        routes.put("composer/spi/up/addMusicToLesson", new Route(Api.NEW, false, this::addLessonMusic));
        routes.put("composer/spi/up/deleteLessonMusic", new Route(Api.NEW, false, this::deleteLessonMusic));
    }

    // ------------------------------------------------------------------------------------------------ 登录

    private Object secondVerify(Req req) throws Fail {
        String phone = phone(req.need("phone"));
        if (studentByPhone(phone) == null) {
            throw new Fail(404, "该手机号未注册");
        }
        Code code = new Code();
        code.code = String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000));
        code.time = now();
        mCodes.put(phone, code);
        mLastCodes.put(phone, code.code);
        System.out.println("[backend] SMS code for " + phone + ": " + code.code);
        return new Done(null, "验证码已发送");
    }

    private Object codeLogin(Req req) throws Fail {
        String phone = phone(req.need("phone"));
        String checkCode = req.need("checkCode");
        Student student = studentByPhone(phone);
        if (student == null) {
            throw new Fail(404, "该手机号未注册");
        }
        Code code = mCodes.get(phone);
        if (code == null) {
            throw new Fail(400, "请先获取验证码");
        }
        if (now() - code.time > CODE_VALID) {
            mCodes.remove(phone);
            throw new Fail(400, "验证码已过期，请重新获取");
        }
        if (!code.code.equals(checkCode)) {
            throw new Fail(400, "验证码错误");
        }
        mCodes.remove(phone);
        return new Done(person(signIn(student)), "登录成功");
    }

    private Object oneKeyLogin(Req req) throws Fail {
        req.need("gyuid");
        String phone = mOneKeyTokens.remove(req.need("token"));
        if (phone == null) {
            throw new Fail(401, "一键登录失败：token无效或已过期");
        }
        Student student = studentByPhone(phone);
        if (student == null) {
            throw new Fail(404, "该手机号未注册");
        }
        return new Done(person(signIn(student)), "登录成功");
    }

    private Object passwordLogin(Req req) throws Fail {
        String account = req.need("account");
        String password = req.need("password");
        Student student = null;
        for (Student s : mStudents) {
            if (account.equals(s.account) || account.equals(s.phone)) {
                student = s;
            }
        }
        if (student == null) {
            throw new Fail(404, "账号不存在");
        }
        if (!password.equals(student.password)) {
            throw new Fail(400, "账号或密码错误");
        }
        return new Done(person(signIn(student)), "登录成功");
    }

    private Object changePassword(Req req) throws Fail {
        Student student = auth(req);
        String password = req.need("password");
        if (password.length() < 6) {
            throw new Fail(400, "密码最少需要6位");
        }
        student.password = password;
        return new Done("修改成功", "修改成功");
    }

    private Object updateUser(Req req) throws Fail {
        Student student = auth(req);
        if (!student.id.equals(req.need("id"))) {
            throw new Fail(403, "无权修改该用户");
        }
        String fields = req.need("fields");
        Map<String, String> values = new LinkedHashMap<>();
        for (String field : fields.split(",")) {
            field = field.trim();
            if (field.isEmpty()) {
                continue;
            }
            String value = req.params.get(field);
            value = value == null ? "" : value.trim();
            switch (field) {
                case "name":
                    if (value.isEmpty()) {
                        throw new Fail(400, "昵称不能为空");
                    }
                    break;
                case "age":
                    if (!value.isEmpty() && (!value.matches("\\d{1,3}") || Integer.parseInt(value) > 150)) {
                        throw new Fail(400, "年龄格式错误");
                    }
                    break;
                case "sex":
                    if (!value.isEmpty() && !value.equals("0") && !value.equals("1")) {
                        throw new Fail(400, "性别格式错误");
                    }
                    break;
                case "email":
                    if (!value.isEmpty() && !value.contains("@")) {
                        throw new Fail(400, "邮箱地址需包含@");
                    }
                    break;
                default:
                    throw new Fail(400, "不支持修改的字段：" + field);
            }
            values.put(field, value);
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            switch (entry.getKey()) {
                case "name":
                    student.name = entry.getValue();
                    break;
                case "age":
                    student.age = entry.getValue();
                    break;
                case "sex":
                    student.sex = entry.getValue();
                    break;
                default:
                    student.email = entry.getValue();
                    break;
            }
        }
        return new Done(person(student), "保存成功");
    }

    private Object cancelAccount(Req req) throws Fail {
        Student student = auth(req);
        if (!student.id.equals(req.need("userId"))) {
            throw new Fail(403, "无权注销该用户");
        }
        for (JSONObject request : mCancelRequests) {
            if (student.id.equals(request.getString("userId"))) {
                throw new Fail(400, "注销申请已提交，请勿重复提交");
            }
        }
        JSONObject request = new JSONObject(true);
        request.put("userId", student.id);
        request.put("phone", student.phone);
        request.put("time", now());
        mCancelRequests.add(request);
        return new Done(format(request.getLongValue("time"), "yyyy-MM-dd HH:mm:ss"), "已申请，7-14个工作日内会完成注销工作");
    }

    // ------------------------------------------------------------------------------------------------ 课程

    private Object lessonList(Req req) throws Fail {
        Student student = auth(req);
        String studentId = req.opt("filters[studentId]");
        if (studentId != null && !studentId.equals(student.id)) {
            throw new Fail(403, "无权查看该学生的课程");
        }
        Set<Integer> statuses = null;
        String statusFilter = req.opt("filters[status]");
        if (statusFilter != null) {
            statuses = new HashSet<>();
            Matcher matcher = Pattern.compile("-?\\d+").matcher(statusFilter);
            while (matcher.find()) {
                statuses.add(Integer.parseInt(matcher.group()));
            }
            if (statuses.isEmpty()) {
                throw new Fail(400, "参数格式错误：filters[status]");
            }
        }
        String sort = req.opt("sort") == null ? "startTime" : req.opt("sort");
        if (!sort.equals("startTime")) {
            throw new Fail(400, "不支持的排序字段：" + sort);
        }
        Comparator<Lesson> comparator = Comparator.comparingLong(l -> l.start);
        String order = req.opt("order") == null ? "asc" : req.opt("order").toLowerCase(Locale.ROOT);
        if (order.equals("desc")) {
            comparator = comparator.reversed();
        } else if (!order.equals("asc")) {
            throw new Fail(400, "参数格式错误：order");
        }
        long now = now();
        List<Lesson> lessons = new ArrayList<>();
        for (Lesson l : mLessons.values()) {
            if (l.studentId.equals(student.id) && (statuses == null || statuses.contains(status(l, now)))) {
                lessons.add(l);
            }
        }
        lessons.sort(comparator);
        List<Object> rows = new ArrayList<>();
        for (Lesson l : page(lessons, req.optInt("page", 1), req.optInt("rows", Math.max(lessons.size(), 1)))) {
            rows.add(lesson(req, l, now));
        }
        return new Rows(rows, lessons.size());
    }

    private Object lessonDetail(Req req) throws Fail {
        Student student = auth(req);
        return lesson(req, ownLesson(student, req.need("id")), now());
    }

    private Object liveToken(Req req) throws Fail {
        Student student = auth(req);
        Lesson l = ownLesson(student, req.need("id"));
        long now = now();
        long expire = Math.max(l.end(), now) / 1000 + mLive.getLongValue("tokenMinutes") * 60;
        String channel = "lesson-" + l.id;
        JSONObject live = new JSONObject(true);
        live.put("liveState", status(l, now));
        live.put("lessonId", l.id);
        live.put("teacherId", l.teacherId);
        live.put("studentId", l.studentId);
        live.put("type", l.type);
        live.put("duration", l.duration);
        live.put("agoraAppId", mLive.getString("agoraAppId"));
        live.put("channelName", channel);
        live.put("userId", student.idInInt);
        // This token is only the dash-joined fields (rtc, app id, channel, uid, expiry in
        // seconds), unlike tokens from Agora's token builder, which are signed with the project's
        // certificate.
        live.put("agoraToken", token("rtc", mLive.getString("agoraAppId"), channel, String.valueOf(student.idInInt), String.valueOf(expire)));
        live.put("rtmToken", token("rtm", mLive.getString("agoraAppId"), student.id, String.valueOf(expire)));
        live.put("boardAppId", mLive.getString("boardAppId"));
        live.put("uuid", "room-" + l.id);
        live.put("roomtoken", token("board", mLive.getString("boardAppId"), "room-" + l.id, student.id, String.valueOf(expire)));
        live.put("isTranslate", l.isTranslate);
        live.put("iFlyTekVoiceToken", l.isTranslate == 0 ? "" : token("asr", student.id, l.id, String.valueOf(expire)));
        live.put("translateAppId", l.isTranslate == 0 ? "" : mLive.getString("translateAppId"));
        live.put("translateAccesskeyId", l.isTranslate == 0 ? "" : mLive.getString("translateAccesskeyId"));
        live.put("translateAccesskeySecret", l.isTranslate == 0 ? "" : mLive.getString("translateAccesskeySecret"));
        return live;
    }

    private Object lastTime(Req req) throws Fail {
        Student student = auth(req);
        Lesson l = ownLesson(student, req.need("id"));
        long now = now();
        // 剩余毫秒数：未开始为整节课时长，结束后为 0
        long remaining = now < l.start ? l.duration * MINUTE : Math.max(0, l.end() - now);
        return remaining;
    }

    private Object voiceToken(Req req) throws Fail {
        Student student = auth(req);
        long expire = now() / 1000 + mLive.getLongValue("tokenMinutes") * 60;
        return token("asr", student.id, String.valueOf(expire));
    }

    private Object uploadImage(Req req) throws Fail {
        Student student = auth(req);
        Lesson l = ownLesson(student, req.need("lessonId"));
        int type = req.needInt("type");
        if (type < 1 || type > MAX_IMAGES) {
            throw new Fail(400, "图片位置错误：" + type);
        }
        Upload upload = req.files.get("file");
        if (upload == null || upload.bytes.length == 0) {
            throw new Fail(400, "请选择要上传的文件");
        }
        String ext = "jpg";
        int dot = upload.fileName == null ? -1 : upload.fileName.lastIndexOf('.');
        if (dot >= 0 && dot < upload.fileName.length() - 1) {
            ext = upload.fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        }
        Image image = new Image();
        image.id = "img-" + (mNextId++);
        image.lessonId = l.id;
        image.type = type;
        image.file = "files/upload/" + image.id + "." + ext;
        String contentType = upload.contentType == null || upload.contentType.isEmpty() ? "image/jpeg" : upload.contentType;
        mUploads.put(image.file, new Upload(upload.fileName, contentType, upload.bytes));
        // 同一位置的旧图片被替换
        for (int i = l.images.size() - 1; i >= 0; i--) {
            if (l.images.get(i).type == type) {
                removeImage(l, l.images.get(i));
            }
        }
        l.images.add(image);
        l.images.sort(Comparator.comparingInt(i -> i.type));
        return new Done(personScores(req, l.studentScores, l.images), "上传成功");
    }

    private Object deleteImage(Req req) throws Fail {
        String id = req.opt("id");
        if (id != null) {
            // 按图片 id 删除（新接口）
            for (Lesson l : mLessons.values()) {
                for (Image image : l.images) {
                    if (image.id.equals(id)) {
                        removeImage(l, image);
                        return new Done(image.id, "删除成功");
                    }
                }
            }
            throw new Fail(404, "图片不存在");
        }
        // 按课程与位置删除（旧接口）
        Student student = auth(req);
        Lesson l = ownLesson(student, req.need("lessonId"));
        int type = req.needInt("type");
        for (Image image : l.images) {
            if (image.type == type) {
                removeImage(l, image);
                return new Done(image.id, "删除成功");
            }
        }
        throw new Fail(404, "图片不存在");
    }

    private void removeImage(Lesson l, Image image) {
        l.images.remove(image);
        mUploads.remove(image.file);
    }

    private Object appLog(Req req) throws Fail {
        Student student = auth(req);
        String lessonId = req.need("lessonId");
        ownLesson(student, lessonId);
        Upload upload = req.files.get("file");
        if (upload == null) {
            throw new Fail(400, "请选择要上传的文件");
        }
        JSONObject log = new JSONObject(true);
        log.put("id", "log-" + (mNextId++));
        log.put("userId", student.id);
        log.put("lessonId", lessonId);
        log.put("fileName", upload.fileName);
        log.put("size", upload.bytes.length);
        log.put("text", new String(upload.bytes, StandardCharsets.UTF_8));
        log.put("time", now());
        mAppLogs.add(log);
        return new Done(log.getString("id"), "上传成功");
    }

    // ------------------------------------------------------------------------------------------------ 科目等

    private Object subjectList(Req req) throws Fail {
        auth(req);
        List<Object> rows = new ArrayList<>();
        for (Subject s : mSubjects.values()) {
            JSONObject o = new JSONObject(true);
            o.put("id", s.id);
            o.put("name", s.name);
            o.put("englishValue", s.englishValue);
            o.put("path1", req.url(s.teacherImage));
            o.put("path2", req.url(s.icon));
            rows.add(o);
        }
        return new Rows(rows, rows.size());
    }

    private Object subjectVideo(Req req) throws Fail {
        auth(req);
        JSONObject o = new JSONObject(true);
        o.put("path1", req.url(mIntroVideo.getString("video")));
        o.put("path2", req.url(mIntroVideo.getString("cover")));
        return o;
    }

    private Object signUp(Req req) throws Fail {
        Student student = auth(req);
        String name = req.need("name");
        String phone = req.need("phone");
        if (!phone.matches("\\d{11}")) {
            throw new Fail(400, "请输入11位手机号");
        }
        int age = req.needInt("age");
        if (age < 0 || age > 100) {
            throw new Fail(400, "请输入正确的年龄");
        }
        int musicHas = req.needInt("musicHas");
        int englishHas = req.needInt("englishHas");
        if ((musicHas != 0 && musicHas != 1) || (englishHas != 0 && englishHas != 1)) {
            throw new Fail(400, "参数格式错误");
        }
        Subject subject = mSubjects.get(req.need("subjectId"));
        if (subject == null) {
            throw new Fail(404, "科目不存在");
        }
        JSONObject signUp = new JSONObject(true);
        signUp.put("id", "sign-" + (mNextId++));
        signUp.put("userId", student.id);
        signUp.put("name", name);
        signUp.put("phone", phone);
        signUp.put("age", age);
        signUp.put("musicHas", musicHas);
        signUp.put("englishHas", englishHas);
        signUp.put("subjectId", subject.id);
        signUp.put("subjectName", subject.name);
        signUp.put("time", now());
        mSignUps.add(signUp);
        return new Done(true, "报名成功");
    }

    private Object messageList(Req req) throws Fail {
        Student student = auth(req);
        String userId = req.opt("userId");
        if (userId != null && !userId.equals(student.id)) {
            throw new Fail(403, "无权查看该用户的消息");
        }
        List<Message> messages = new ArrayList<>();
        for (Message m : mMessages) {
            if (m.studentId.equals(student.id)) {
                messages.add(m);
            }
        }
        messages.sort((a, b) -> Long.compare(b.time, a.time));
        List<Object> rows = new ArrayList<>();
        for (Message m : messages) {
            JSONObject o = new JSONObject(true);
            o.put("id", m.id);
            o.put("title", m.title);
            o.put("message", m.message);
            o.put("read", m.read);
            o.put("time", m.time);
            rows.add(o);
        }
        return new Rows(rows, rows.size());
    }

    private Object accountInfo(Req req) throws Fail {
        Student student = auth(req);
        String userId = req.opt("userId");
        if (userId != null && !userId.equals(student.id)) {
            throw new Fail(403, "无权查看该用户的账户");
        }
        long now = now();
        List<Object> rows = new ArrayList<>();
        for (Purchase p : mPurchases) {
            if (!p.studentId.equals(student.id)) {
                continue;
            }
            // 已开始与未开始的课程数由该科目的课程算出
            int started = 0;
            int unStarted = 0;
            for (Lesson l : mLessons.values()) {
                if (l.studentId.equals(student.id) && l.subjectId.equals(p.subjectId)) {
                    if (status(l, now) == 0) {
                        unStarted++;
                    } else {
                        started++;
                    }
                }
            }
            Subject subject = mSubjects.get(p.subjectId);
            JSONObject o = new JSONObject(true);
            o.put("subjectId", p.subjectId);
            o.put("subjectName", subject == null ? "" : subject.name);
            o.put("freeAmount", p.freeAmount);
            o.put("freeTranslaterCount", p.freeTranslaterCount);
            o.put("startedNumber", started);
            o.put("unStartedNumber", unStarted);
            o.put("integral", p.integral);
            o.put("beginTime", p.begin);
            o.put("endTime", p.end);
            rows.add(o);
        }
        return new Rows(rows, rows.size());
    }

    // ------------------------------------------------------------------------------------------------ 乐谱

    private Object searchAll(Req req) throws Fail {
        String word = req.need("keyWord");
        List<JSONObject> found = new ArrayList<>();
        for (Composer c : mComposers.values()) {
            if (matches(word, c.composerE, c.composerC, c.composerName)) {
                JSONObject o = new JSONObject(true);
                o.put("id", c.id);
                o.put("eName", c.composerE);
                o.put("cName", c.composerC);
                o.put("flag", 1);
                found.add(o);
            }
        }
        for (Work w : mWorks.values()) {
            if (matches(word, w.workE, w.workC)) {
                JSONObject o = new JSONObject(true);
                o.put("id", w.id);
                o.put("eName", w.workE);
                o.put("cName", w.workC);
                o.put("flag", 2);
                found.add(o);
            }
        }
        return pageInfo(req, found);
    }

    private Object searchComposer(Req req) throws Fail {
        String word = req.need("keyWord");
        List<JSONObject> found = new ArrayList<>();
        for (Composer c : mComposers.values()) {
            if (matches(word, c.composerE, c.composerC, c.composerName)) {
                found.add(composer(c));
            }
        }
        return pageInfo(req, found);
    }

    private Object searchWork(Req req) throws Fail {
        String word = req.need("keyWord");
        List<JSONObject> found = new ArrayList<>();
        for (Work w : mWorks.values()) {
            if (matches(word, w.workE, w.workC)) {
                found.add(production(w, null));
            }
        }
        return pageInfo(req, found);
    }

    private Object composerDetail(Req req) throws Fail {
        Composer c = mComposers.get(req.need("id"));
        if (c == null) {
            throw new Fail(404, "作曲家不存在");
        }
        JSONObject o = composer(c);
        o.put("birthDate", c.birthDate);
        o.put("dieDate", c.dieDate);
        // 作品按体裁分组，组的顺序按第一次出现
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (Work w : mWorks.values()) {
            if (w.composerId.equals(c.id)) {
                groups.computeIfAbsent(w.genre, k -> new ArrayList<>()).add(production(w, null));
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> entry : groups.entrySet()) {
            JSONObject group = new JSONObject(true);
            group.put("workTitleName", entry.getKey());
            group.put("itemList", entry.getValue());
            list.add(group);
        }
        o.put("list", list);
        return o;
    }

    private Object workDetail(Req req) throws Fail {
        Work w = mWorks.get(req.need("id"));
        if (w == null) {
            throw new Fail(404, "作品不存在");
        }
        List<String> favourites = Collections.emptyList();
        if (req.opt("userId") != null) {
            favourites = favourites(user(req).id);
        }
        Composer c = mComposers.get(w.composerId);
        JSONObject o = new JSONObject(true);
        o.put("id", w.id);
        o.put("workE", w.workE);
        o.put("workC", w.workC);
        o.put("workTitle", w.genre);
        o.put("composerE", c == null ? "" : c.composerE);
        o.put("composerC", c == null ? "" : c.composerC);
        o.put("composerName", c == null ? "" : c.composerName);
        o.put("scoreDetail", w.details);
        List<JSONObject> groups = new ArrayList<>();
        for (Group g : w.groups) {
            JSONObject group = new JSONObject(true);
            group.put("typeName", g.typeName);
            group.put("groupName", g.groupName);
            List<JSONObject> items = new ArrayList<>();
            for (String musicId : g.scores) {
                Score s = mScores.get(musicId);
                if (s == null) {
                    continue;
                }
                JSONObject item = new JSONObject(true);
                item.put("musicId", s.id);
                item.put("subTitle", s.subTitle);
                item.put("status", favourites.contains(s.id) ? 1 : 0);
                item.put("size", s.size);
                item.put("pageNum", s.pages.size());
                item.put("publisherInfo", s.publisherInfo);
                items.add(item);
            }
            group.put("itemList", items);
            groups.add(group);
        }
        o.put("list", groups);
        return o;
    }

    private Object preview(Req req) throws Fail {
        Score s = score(req.need("id"));
        if (req.opt("userId") != null) {
            user(req);
        }
        if (s.pages.isEmpty()) {
            throw new Fail(404, "该乐谱暂无谱图");
        }
        JSONObject o = new JSONObject(true);
        o.put("index", 0);
        o.put("list", pages(req, s));
        return o;
    }

    private Object myWorks(Req req) throws Fail {
        Student student = user(req);
        List<String> favourites = new ArrayList<>(favourites(student.id));
        // 最近收藏的在前
        Collections.reverse(favourites);
        List<JSONObject> found = new ArrayList<>();
        for (String musicId : favourites) {
            Score s = mScores.get(musicId);
            Work w = s == null ? null : mWorks.get(s.workId);
            if (w != null) {
                found.add(production(w, s));
            }
        }
        return pageInfo(req, found);
    }

    private Object completeInfo(Req req) throws Fail {
        Score s = score(req.need("id"));
        if (req.opt("userId") != null) {
            user(req);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", s.details);
        return o;
    }

    private Object storeUp(Req req) throws Fail {
        Score s = score(req.need("id"));
        Student student = user(req);
        List<String> favourites = favourites(student.id);
        int flag = req.optInt("flag", favourites.contains(s.id) ? 2 : 1);
        if (flag == 1) {
            if (!favourites.contains(s.id)) {
                favourites.add(s.id);
            }
            return new Done("1", "收藏成功");
        } else if (flag == 2) {
            favourites.remove(s.id);
            return new Done("0", "取消成功");
        }
        throw new Fail(400, "参数格式错误：flag");
    }

    private Object lessonScores(Req req) throws Fail {
        Student student = user(req);
        Lesson l = ownLesson(student, req.need("lessonId"));
        JSONObject o = new JSONObject(true);
        o.put("local", personScores(req, l.studentScores, l.images));
        o.put("remote", personScores(req, l.teacherScores, l.teacherImages));
        return o;
    }

    private Object addLessonMusic(Req req) throws Fail {
        Student student = user(req);
        Lesson l = ownLesson(student, req.need("lessonId"));
        Score s = score(req.need("musicId"));
        if (l.studentScores.contains(s.id)) {
            throw new Fail(400, "该乐谱已在课程中");
        }
        l.studentScores.add(s.id);
        return new Done(s.id, "增加成功");
    }

    private Object deleteLessonMusic(Req req) throws Fail {
        Student student = user(req);
        Lesson l = ownLesson(student, req.need("lessonId"));
        String musicId = req.need("musicId");
        if (!l.studentScores.remove(musicId)) {
            throw new Fail(404, "课程中没有该乐谱");
        }
        return new Done(musicId, "删除成功");
    }

    // ------------------------------------------------------------------------------------------------ 视图

    private JSONObject person(Student s) {
        JSONObject o = new JSONObject(true);
        o.put("idInInt", s.idInInt);
        o.put("id", s.id);
        o.put("accessToken", s.token == null ? "" : s.token);
        o.put("name", s.name);
        o.put("sex", s.sex);
        o.put("age", s.age);
        o.put("phone", s.phone);
        o.put("email", s.email);
        o.put("bankCard", s.bankCard);
        o.put("bank", s.bank);
        o.put("account", s.account);
        o.put("password", s.password);
        o.put("reward", s.reward);
        return o;
    }

    private JSONObject lesson(Req req, Lesson l, long now) {
        Teacher t = mTeachers.get(l.teacherId);
        Subject subject = mSubjects.get(l.subjectId);
        JSONObject o = new JSONObject(true);
        o.put("id", l.id);
        o.put("teacherId", l.teacherId);
        o.put("studentId", l.studentId);
        o.put("teacherName", t == null ? "" : t.name);
        o.put("teacherEnglishName", t == null ? "" : t.englishName);
        o.put("teacherAccount", t == null ? "" : t.account);
        o.put("subjectId", l.subjectId);
        o.put("subject", subject == null ? "" : subject.name);
        o.put("comment", l.comment);
        o.put("startTime", l.start);
        o.put("endTime", l.end());
        o.put("startTimeInDate", l.start);
        o.put("endTimeInDate", l.end());
        o.put("systemTime", now);
        o.put("status", status(l, now));
        o.put("type", l.type);
        o.put("duration", l.duration);
        o.put("fileList", images(req, l.images));
        return o;
    }

    private List<JSONObject> images(Req req, List<Image> images) {
        List<JSONObject> list = new ArrayList<>();
        for (Image image : images) {
            JSONObject o = new JSONObject(true);
            o.put("id", image.id);
            o.put("lessonId", image.lessonId);
            o.put("type", image.type);
            o.put("path", req.url(image.file));
            o.put("imgPath", req.url(image.file));
            list.add(o);
        }
        return list;
    }

    private JSONObject personScores(Req req, List<String> musicIds, List<Image> images) {
        List<JSONObject> scores = new ArrayList<>();
        for (String musicId : musicIds) {
            Score s = mScores.get(musicId);
            Work w = s == null ? null : mWorks.get(s.workId);
            if (w != null) {
                scores.add(production(w, s));
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("yuepuList", scores);
        o.put("imgList", images(req, images));
        return o;
    }

    private List<JSONObject> pages(Req req, Score s) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < s.pages.size(); i++) {
            JSONObject o = new JSONObject(true);
            o.put("id", s.id + "-p" + (i + 1));
            o.put("type", i + 1);
            o.put("path", req.url(s.pages.get(i)));
            o.put("imgPath", req.url(s.pages.get(i)));
            list.add(o);
        }
        return list;
    }

    private static JSONObject composer(Composer c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.id);
        o.put("composerC", c.composerC);
        o.put("composerE", c.composerE);
        o.put("composerName", c.composerName);
        o.put("sort", c.sort);
        return o;
    }

    /** A work (ProductionInfo); with a score it also names the score (musicId). */
    private static JSONObject production(Work w, Score s) {
        JSONObject o = new JSONObject(true);
        o.put("id", w.id);
        o.put("workId", w.id);
        o.put("musicId", s == null ? "" : s.id);
        o.put("workC", w.workC);
        o.put("workE", w.workE);
        o.put("workTitleName", w.genre);
        return o;
    }

    /** One page of a search or favourite list, with the last-page flag. */
    private static Object pageInfo(Req req, List<JSONObject> all) throws Fail {
        int pageNum = req.optInt("pageNum", 1);
        int pageSize = req.optInt("pageSize", 20);
        if (pageNum < 1 || pageSize < 1) {
            throw new Fail(400, "分页参数错误");
        }
        JSONObject o = new JSONObject(true);
        o.put("pageNum", pageNum);
        o.put("pageSize", pageSize);
        o.put("total", all.size());
        o.put("lastPage", (long) pageNum * pageSize >= all.size());
        o.put("list", page(all, pageNum, pageSize));
        return o;
    }

    private static <E> List<E> page(List<E> all, int pageNum, int pageSize) throws Fail {
        if (pageNum < 1 || pageSize < 1) {
            throw new Fail(400, "分页参数错误");
        }
        long from = (long) (pageNum - 1) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + pageSize)));
    }

    // ------------------------------------------------------------------------------------------------ 查找

    /** The student of the request's accessToken; a token replaced by a newer login is "signed in elsewhere". */
    private Student auth(Req req) throws Fail {
        String token = req.opt("accessToken");
        if (token == null) {
            throw new Fail(401, "请先登录");
        }
        Student student = mTokens.get(token);
        if (student != null) {
            return student;
        }
        if (mReplacedTokens.containsKey(token)) {
            throw new Fail(401, "你已在其他端登录，请重新登录", true);
        }
        throw new Fail(401, "登录已失效，请重新登录");
    }

    /** The student named by userId (new API paths carry no token). */
    private Student user(Req req) throws Fail {
        String userId = req.need("userId");
        for (Student s : mStudents) {
            if (s.id.equals(userId)) {
                return s;
            }
        }
        throw new Fail(404, "用户不存在");
    }

    private Lesson ownLesson(Student student, String id) throws Fail {
        Lesson l = mLessons.get(id);
        if (l == null || !l.studentId.equals(student.id)) {
            throw new Fail(404, "课程不存在");
        }
        return l;
    }

    private Score score(String id) throws Fail {
        Score s = mScores.get(id);
        if (s == null) {
            throw new Fail(404, "乐谱不存在");
        }
        return s;
    }

    private Student studentByPhone(String phone) {
        for (Student s : mStudents) {
            if (phone.equals(s.phone)) {
                return s;
            }
        }
        return null;
    }

    private static String phone(String phone) throws Fail {
        if (!phone.matches("\\d{11}")) {
            throw new Fail(400, "请输入11位手机号");
        }
        return phone;
    }

    private List<String> favourites(String studentId) {
        return mFavourites.computeIfAbsent(studentId, k -> new ArrayList<>());
    }

    /** 0 未开始, 1 进行中, -1 已结束, from the lesson's times. */
    private static int status(Lesson l, long now) {
        if (now < l.start) {
            return 0;
        }
        return now < l.end() ? 1 : -1;
    }

    /**
     * The server's clock. Clock.systemUTC() is read rather than System.currentTimeMillis(), which Robolectric
     * rewrites to its paused device clock when the server runs inside a test's sandbox.
     */
    static long now() {
        return java.time.Clock.systemUTC().millis() + sClockAhead;
    }

    private static boolean matches(String word, String... names) {
        String key = word.toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (name != null && name.toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** A new token for the student; the one it replaces now answers "signed in elsewhere". */
    private Student signIn(Student student) {
        if (student.token != null) {
            mTokens.remove(student.token);
            mReplacedTokens.put(student.token, student);
        }
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        student.token = hex(bytes);
        mTokens.put(student.token, student);
        return student;
    }

    /** A plain token naming what it grants; no stand-in checks it. */
    private static String token(String... parts) {
        return String.join("-", parts);
    }

    // ------------------------------------------------------------------------------------------------ 文件与页面

    /** A stored file: an upload, or a generated picture for an image the data names. */
    Upload file(String path) {
        Upload upload = mUploads.get(path);
        if (upload != null) {
            return upload;
        }
        if (mSeededFiles.contains(path) && path.endsWith(".png")) {
            return new Upload(path, "image/png", png(path));
        }
        return null;
    }

    /** The protocol, privacy and copyright pages as HTML, or null for other paths. */
    String page(String path) {
        JSONObject page = mPages.getJSONObject(path);
        if (page == null) {
            return null;
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(escape(page.getString("title"))).append("</title></head><body>")
                .append("<h2>").append(escape(page.getString("title"))).append("</h2>");
        for (String paragraph : strings(page, "paragraphs")) {
            html.append("<p>").append(escape(paragraph)).append("</p>");
        }
        html.append("<hr><p>");
        boolean first = true;
        for (String other : mPages.keySet()) {
            if (!first) {
                html.append(" · ");
            }
            first = false;
            html.append("<a href=\"/").append(other).append("\">")
                    .append(escape(mPages.getJSONObject(other).getString("title"))).append("</a>");
        }
        html.append("</p></body></html>");
        return html.toString();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A small score-like picture (staff lines on a tinted page), its tint taken from the path. */
    private static byte[] png(String path) {
        int width = 120;
        int height = 160;
        int hash = path.hashCode();
        int r = 200 + (hash & 0x37);
        int g = 200 + ((hash >> 8) & 0x37);
        int b = 200 + ((hash >> 16) & 0x37);
        byte[] raw = new byte[height * (width * 3 + 1)];
        int pos = 0;
        for (int y = 0; y < height; y++) {
            raw[pos++] = 0;
            boolean line = y >= 20 && y < 150 && (y - 20) % 26 < 20 && (y - 20) % 26 % 4 == 0;
            for (int x = 0; x < width; x++) {
                boolean ink = line && x >= 10 && x < width - 10;
                raw[pos++] = (byte) (ink ? 40 : r);
                raw[pos++] = (byte) (ink ? 40 : g);
                raw[pos++] = (byte) (ink ? 40 : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        int length = deflater.deflate(buffer);
        deflater.end();
        byte[] idat = java.util.Arrays.copyOf(buffer, length);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        ihdr[8] = 8;
        ihdr[9] = 2;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = new byte[8];
        putInt(head, 0, data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(name, 0, head, 4, 4);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        byte[] tail = new byte[4];
        putInt(tail, 0, (int) crc.getValue());
        out.write(head, 0, 8);
        out.write(data, 0, data.length);
        out.write(tail, 0, 4);
    }

    private static void putInt(byte[] bytes, int at, int value) {
        bytes[at] = (byte) (value >>> 24);
        bytes[at + 1] = (byte) (value >>> 16);
        bytes[at + 2] = (byte) (value >>> 8);
        bytes[at + 3] = (byte) value;
    }

    // ------------------------------------------------------------------------------------------------ 测试用

    String getLastCode(String phone) {
        synchronized (this) {
            return mLastCodes.get(phone);
        }
    }

    String signInElsewhere(String phone) {
        synchronized (this) {
            Student student = studentByPhone(phone);
            if (student == null) {
                throw new IllegalArgumentException("no student with phone " + phone);
            }
            return signIn(student).token;
        }
    }

    String issueOneKeyToken(String phone) {
        synchronized (this) {
            if (studentByPhone(phone) == null) {
                throw new IllegalArgumentException("no student with phone " + phone);
            }
            byte[] bytes = new byte[16];
            mRandom.nextBytes(bytes);
            String token = "gy-" + hex(bytes);
            mOneKeyTokens.put(token, phone);
            return token;
        }
    }

    void passTime(long minutes) {
        sClockAhead += minutes * MINUTE;
    }

    List<JSONObject> getSignUps() {
        synchronized (this) {
            return copies(mSignUps);
        }
    }

    List<JSONObject> getAppLogs() {
        synchronized (this) {
            return copies(mAppLogs);
        }
    }

    List<JSONObject> getCancelRequests() {
        synchronized (this) {
            return copies(mCancelRequests);
        }
    }

    private static List<JSONObject> copies(List<JSONObject> list) {
        List<JSONObject> copy = new ArrayList<>();
        for (JSONObject o : list) {
            copy.add(new JSONObject(new LinkedHashMap<>(o)));
        }
        return copy;
    }

    // ------------------------------------------------------------------------------------------------ 读取数据

    private Image image(Lesson l, JSONObject o) {
        Image image = new Image();
        image.id = "img-" + (mNextId++);
        image.lessonId = l.id;
        image.type = o.getIntValue("type");
        image.file = seed(o.getString("file"));
        return image;
    }

    private String seed(String file) {
        if (file != null && !file.isEmpty()) {
            mSeededFiles.add(file);
        }
        return file;
    }

    private static List<JSONObject> objects(JSONObject o, String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = o.getJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getJSONObject(i));
            }
        }
        return list;
    }

    private static List<String> strings(JSONObject o, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = o.getJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getString(i));
            }
        }
        return list;
    }

    private static String str(JSONObject o, String key) {
        String value = o.getString(key);
        return value == null ? "" : value;
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
