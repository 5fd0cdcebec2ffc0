/*
 * Describes one work, with ids, Chinese, English and title names and its score page images, and
 * reports a layout type so it can sit in a multi-type list.
 */
package com.lorderel.LorderelStudent.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 作品信息
 */

public class ProductionInfo extends Entity implements MultiItemEntity {

    /**
     * id, musicId and workId are three separate fields, each defaulting to empty text; setting one
     * never changes the others.
     */
    private String id = "";//作品 id
    private String musicId = "";//音乐 id
    private String workId = "";//	作品 id
    private String workC = "";//	作品中文
    private String workE = "";//	作品英文
    private String workTitleName = "";//	作品名称
    /**
     * Null until set, unlike the string fields, so callers must check it before iterating.
     */
    private List<MusicImageInfo> pdfMxList = null;//谱图图片集合
    /**
     * Returned by getItemType for MultiItemEntity; a multi-type adapter picks the row layout from
     * it, and 0 is the default.
     */
    private int itemType = 0;

    public String getWorkId() {
        return workId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkC() {
        return workC;
    }

    public void setWorkC(String workC) {
        this.workC = workC;
    }

    public String getWorkE() {
        return workE;
    }

    public void setWorkE(String workE) {
        this.workE = workE;
    }

    public String getWorkTitleName() {
        return workTitleName;
    }

    public void setWorkTitleName(String workTitleName) {
        this.workTitleName = workTitleName;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<MusicImageInfo> getPdfMxList() {
        return pdfMxList;
    }

    public void setPdfMxList(List<MusicImageInfo> pdfMxList) {
        this.pdfMxList = pdfMxList;
    }
}
