/*
 * Describes one sample score entry: music id, subtitle, favourite status, size, page count,
 * publisher, page images and extra DetailInfo rows, plus a layout type for a multi-type list.
 * Strings default to empty, numbers to 0 and both lists to null.
 */
package com.lorderel.LorderelStudent.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 样谱条目信息
 */

public class ScoreInfo extends Entity implements MultiItemEntity {

    private String musicId = "";//音乐 id
    private String subTitle = "";//副标题
    /**
     * Only 0 and 1 are documented, and setStatus stores any int it is given.
     */
    private int status = 0;//	0未收藏，1收藏
    private String size = "";//	尺寸
    /**
     * Defaults to 0 and is independent of pdfMxList's size; nothing here keeps the two in step.
     */
    private int pageNum = 0;//	页数
    private String publisherInfo = "";//	出版社
    private List<MusicImageInfo> pdfMxList = null;//谱图图片集合
    private List<DetailInfo> moreInfoList;//更多信息集合
    private int itemType = 0;

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getPublisherInfo() {
        return publisherInfo;
    }

    public void setPublisherInfo(String publisherInfo) {
        this.publisherInfo = publisherInfo;
    }

    public List<MusicImageInfo> getPdfMxList() {
        return pdfMxList;
    }

    public void setPdfMxList(List<MusicImageInfo> pdfMxList) {
        this.pdfMxList = pdfMxList;
    }

    public List<DetailInfo> getMoreInfoList() {
        return moreInfoList;
    }

    public void setMoreInfoList(List<DetailInfo> moreInfoList) {
        this.moreInfoList = moreInfoList;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Required by MultiItemEntity; a multi-type adapter uses this value, 0 by default, to choose
     * the row layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
