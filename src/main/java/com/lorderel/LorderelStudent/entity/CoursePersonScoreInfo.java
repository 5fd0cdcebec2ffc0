/*
 * Groups one side's score data for a course: a list of ProductionInfo works and a list of
 * MusicImageInfo pages.
 */
package com.lorderel.LorderelStudent.entity;

import java.util.List;

/**
 * 本地、远端数据的谱信息
 */

public class CoursePersonScoreInfo extends Entity {

    /**
     * Both lists are null until set, so readers must check for null before iterating.
     */
    private List<ProductionInfo> yuepuList;//谱对象集合专用
    private List<MusicImageInfo> imgList;//谱图集合专用

    public List<ProductionInfo> getYuepuList() {
        return yuepuList;
    }

    public void setYuepuList(List<ProductionInfo> yuepuList) {
        this.yuepuList = yuepuList;
    }

    public List<MusicImageInfo> getImgList() {
        return imgList;
    }

    public void setImgList(List<MusicImageInfo> imgList) {
        this.imgList = imgList;
    }
}
