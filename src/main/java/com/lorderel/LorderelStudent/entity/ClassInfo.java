/*
 * Holds one timetable entry: a lesson id and its start time, with id defaulting to "" and
 * startTime to 0.
 */
package com.lorderel.LorderelStudent.entity;

/**
 * 课程表中的一节课
 */

public class ClassInfo extends Entity {

    /**
     * id defaults to "" so it is never null unless a setter passes null.
     */
    private String id = "";//课程 id
    /**
     * startTime is in milliseconds.
     */
    private long startTime;//开始时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
