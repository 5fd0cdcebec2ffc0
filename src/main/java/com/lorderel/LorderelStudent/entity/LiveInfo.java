package com.lorderel.LorderelStudent.entity;

/**
 * 直播间信息
 */

public class LiveInfo extends Entity {

    /**
     * liveState 0 or 1 lets the student enter; -1 means the lesson has ended.
     */
    private int liveState;//直播状态：0未开始，1进行中，-1已结束
    /**
     * The lesson fields are copied from the lesson card before LiveActivity starts.
     */
    private String lessonId = "";//课程 id
    private String teacherId = "";//老师 id
    private String studentId = "";//学生 id
    private int type;//课程类型，3为横屏
    private int duration;//课时（分钟）
    /**
     * The string fields start as "". userId is the numeric uid that joins the channel.
     */
    private String agoraAppId = "";//声网 appId
    private String agoraToken = "";//声网 token
    private String channelName = "";//频道名
    private int userId;//声网用户 id
    private String rtmToken = "";//声网消息 token
    private String boardAppId = "";//白板 appId
    private String uuid = "";//白板房间 uuid
    private String roomtoken = "";//白板房间 token
    /**
     * isTranslate 0 (or absent) turns subtitles and translation off.
     */
    private int isTranslate;//是否开启翻译，0未开启
    private String iFlyTekVoiceToken = "";//语音识别 token
    private String translateAppId = "";//翻译 appId
    private String translateAccesskeyId = "";//翻译 accesskeyId
    private String translateAccesskeySecret = "";//翻译 accesskeySecret
    /**
     * Only read in a debug build with test mode on; ClassRoomActivity sets them from its test panel.
     */
    private int viewType;//测试用视频参数
    private int voiceType;//测试用音频参数
    private boolean privateDouble;//测试用音频私有参数
    private boolean private128;//测试用音频私有参数

    public int getLiveState() {
        return liveState;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAgoraAppId() {
        return agoraAppId;
    }

    public void setAgoraAppId(String agoraAppId) {
        this.agoraAppId = agoraAppId;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRtmToken() {
        return rtmToken;
    }

    public void setRtmToken(String rtmToken) {
        this.rtmToken = rtmToken;
    }

    public String getBoardAppId() {
        return boardAppId;
    }

    public void setBoardAppId(String boardAppId) {
        this.boardAppId = boardAppId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRoomtoken() {
        return roomtoken;
    }

    public void setRoomtoken(String roomtoken) {
        this.roomtoken = roomtoken;
    }

    public int getIsTranslate() {
        return isTranslate;
    }

    public void setIsTranslate(int isTranslate) {
        this.isTranslate = isTranslate;
    }

    public String getiFlyTekVoiceToken() {
        return iFlyTekVoiceToken;
    }

    public void setiFlyTekVoiceToken(String iFlyTekVoiceToken) {
        this.iFlyTekVoiceToken = iFlyTekVoiceToken;
    }

    public String getTranslateAppId() {
        return translateAppId;
    }

    public void setTranslateAppId(String translateAppId) {
        this.translateAppId = translateAppId;
    }

    public String getTranslateAccesskeyId() {
        return translateAccesskeyId;
    }

    public void setTranslateAccesskeyId(String translateAccesskeyId) {
        this.translateAccesskeyId = translateAccesskeyId;
    }

    public String getTranslateAccesskeySecret() {
        return translateAccesskeySecret;
    }

    public void setTranslateAccesskeySecret(String translateAccesskeySecret) {
        this.translateAccesskeySecret = translateAccesskeySecret;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public boolean isPrivateDouble() {
        return privateDouble;
    }

    public void setPrivateDouble(boolean privateDouble) {
        this.privateDouble = privateDouble;
    }

    public boolean isPrivate128() {
        return private128;
    }

    public void setPrivate128(boolean private128) {
        this.private128 = private128;
    }
}
