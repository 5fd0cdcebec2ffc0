/*
 * Holds one group of scores: a category name, a group name and the scores in that group. The names
 * default to "" and the list to a new empty ArrayList.
 */
package com.lorderel.LorderelStudent.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐谱分组
 */

public class ScoreGroupInfo extends Entity {

    /**
     * The category name is kept apart from the group name.
     */
    private String typeName = "";//分类名称
    private String groupName = "";//分组名称
    /**
     * itemList starts empty, so a group without scores adds nothing.
     */
    private List<ScoreInfo> itemList = new ArrayList<>();//分组内的乐谱

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ScoreInfo> getItemList() {
        return itemList;
    }

    /**
     * Passing null here replaces the empty default, so later getItemList calls return null.
     */
    public void setItemList(List<ScoreInfo> itemList) {
        this.itemList = itemList;
    }
}
