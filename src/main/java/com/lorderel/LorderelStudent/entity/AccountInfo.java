/*
 * Holds account figures as plain fields with paired getters and setters and no logic. It stores a
 * subject name, counters for free balance, free translations, started and unstarted lessons and
 * points, and a begin and end time.
 */
package com.lorderel.LorderelStudent.entity;

/**
 * 账号信息
 */

public class AccountInfo extends Entity {

    private String subjectName; // 科目
    /**
     * Held as an int, and this class does no unit conversion or range check.
     */
    private int freeAmount; //零钱余额
    private int freeTranslaterCount;//免费翻译次数
    private int startedNumber;//开始使用的课程次数
    private int unStartedNumber;//未开始的课程次数
    private int integral;//积分
    /**
     * beginTime and endTime are long, wide enough for epoch-millisecond values; this class does no
     * conversion, and both stay 0 when never set.
     */
    private long beginTime;//	开始时间
    private long endTime;//	结束时间

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getFreeAmount() {
        return freeAmount;
    }

    public void setFreeAmount(int freeAmount) {
        this.freeAmount = freeAmount;
    }

    public int getFreeTranslaterCount() {
        return freeTranslaterCount;
    }

    public void setFreeTranslaterCount(int freeTranslaterCount) {
        this.freeTranslaterCount = freeTranslaterCount;
    }

    public int getStartedNumber() {
        return startedNumber;
    }

    public void setStartedNumber(int startedNumber) {
        this.startedNumber = startedNumber;
    }

    public int getUnStartedNumber() {
        return unStartedNumber;
    }

    public void setUnStartedNumber(int unStartedNumber) {
        this.unStartedNumber = unStartedNumber;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
