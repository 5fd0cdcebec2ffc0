/*
 * Pairs the local and remote CoursePersonScoreInfo for a course, each null until its setter is
 * called, so either side can be absent.
 */
package com.lorderel.LorderelStudent.entity;

/**
 * 课程中本地远端数据的谱信息
 */

public class CourseScoreInfo extends Entity {

    private CoursePersonScoreInfo local;
    private CoursePersonScoreInfo remote;

    public CoursePersonScoreInfo getLocal() {
        return local;
    }

    public void setLocal(CoursePersonScoreInfo local) {
        this.local = local;
    }

    public CoursePersonScoreInfo getRemote() {
        return remote;
    }

    public void setRemote(CoursePersonScoreInfo remote) {
        this.remote = remote;
    }
}
