/*
 * Holds a set of score images and the index at which a full-size viewer starts. The no-argument
 * constructor leaves index at 0 and list null. The two-argument one sets both.
 */
package com.lorderel.LorderelStudent.entity;

import java.util.List;

/**
 * 谱图集合，index 为大图浏览开始的位置
 */

public class ScoreImageListInfo extends Entity {

    /**
     * 0 opens the viewer on the first image.
     */
    private int index = 0;//开始位置
    /**
     * list is null until set.
     */
    private List<MusicImageInfo> list;//谱图集合

    public ScoreImageListInfo() {
    }

    public ScoreImageListInfo(int index, List<MusicImageInfo> list) {
        this.index = index;
        // Keeps the caller's list rather than a copy.
        this.list = list;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<MusicImageInfo> getList() {
        return list;
    }

    public void setList(List<MusicImageInfo> list) {
        this.list = list;
    }
}
