/*
 * Holds one lesson with its teacher, subject, timing, status and images. Its string fields start
 * as "" and its numbers start at zero, so a field the server leaves out reads as empty or zero
 * rather than null. fileList is the one field left null by default. Getters and setters only store
 * and return the fields.
 */
package com.lorderel.LorderelStudent.entity;

import java.util.List;

/**
 * 课程详情，课程列表的每一行也用它
 */

public class ClassDetailInfo extends Entity {

    /**
     * The string fields start as "", so comment can be trimmed even when the server leaves it out.
     */
    private String id = "";//课程 id
    /**
     * Like id and comment, these string fields start as "", so display code can use them without a
     * null check.
     */
    private String teacherId = "";//老师 id
    private String studentId = "";//学生 id
    private String teacherName = "";//老师名字
    private String teacherEnglishName = "";//老师英文名
    private String teacherAccount = "";//老师账号
    private String subject = "";//科目
    private String comment = "";//课后评价
    /**
     * Times are milliseconds. systemTime is the server's clock when it answered.
     */
    private long startTimeInDate;//开始时间
    /**
     * endTimeInDate uses the same millisecond scale as startTimeInDate.
     */
    private long endTimeInDate;//结束时间
    /**
     * systemTime puts the lesson times and the current time on one clock, the server's.
     */
    private long systemTime;//服务器时间
    /**
     * status is 0 not started, 1 in progress, -1 finished.
     */
    private int status;//课程状态
    /**
     * type is a plain integer code with no range check here.
     */
    private int type;//课程类型
    /**
     * duration is in minutes while the times are in milliseconds, so 45 minutes is 45 × 60 000 = 2
     * 700 000 ms on the time scale.
     */
    private int duration;//课时（分钟）
    /**
     * fileList is null until set.
     */
    private List<MusicImageInfo> fileList;//课程图片

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherEnglishName() {
        return teacherEnglishName;
    }

    public void setTeacherEnglishName(String teacherEnglishName) {
        this.teacherEnglishName = teacherEnglishName;
    }

    public String getTeacherAccount() {
        return teacherAccount;
    }

    public void setTeacherAccount(String teacherAccount) {
        this.teacherAccount = teacherAccount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getStartTimeInDate() {
        return startTimeInDate;
    }

    public void setStartTimeInDate(long startTimeInDate) {
        this.startTimeInDate = startTimeInDate;
    }

    public long getEndTimeInDate() {
        return endTimeInDate;
    }

    public void setEndTimeInDate(long endTimeInDate) {
        this.endTimeInDate = endTimeInDate;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    /**
     * Returns null when no list was set, so callers must check before iterating.
     */
    public List<MusicImageInfo> getFileList() {
        return fileList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getFileList.
     */
    public void setFileList(List<MusicImageInfo> fileList) {
        this.fileList = fileList;
    }
}
