/*
 * Models a node in a score hierarchy: each item can hold child MusicItemInfo items in levelList,
 * forming a tree of any depth, plus its own MusicImageInfo pages.
 */
package com.lorderel.LorderelStudent.entity;

import java.util.ArrayList;

/**
 * 乐谱条目 根据分页层级区分层级-年级显示
 */

public class MusicItemInfo extends Entity {

    /**
     * Defaults to 0; this class does not implement MultiItemEntity, unlike ProductionInfo and
     * ScoreInfo.
     */
    private int itemType = 0;//布局type
    private ArrayList<MusicItemInfo> levelList;//	分页层级 N级
    private ArrayList<MusicImageInfo> imageList;//分页层级的谱图、封面图

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public ArrayList<MusicItemInfo> getLevelList() {
        return levelList;
    }

    public void setLevelList(ArrayList<MusicItemInfo> levelList) {
        this.levelList = levelList;
    }

    public ArrayList<MusicImageInfo> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<MusicImageInfo> imageList) {
        this.imageList = imageList;
    }
}
