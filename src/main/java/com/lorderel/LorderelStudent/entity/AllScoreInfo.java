package com.lorderel.LorderelStudent.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 综合搜索条目：作曲家或作品
 */

public class AllScoreInfo extends Entity implements MultiItemEntity {

    private String id = "";//作曲家或作品 id
    private String eName = "";//英文名
    private String cName = "";//中文名
    /**
     * flag is 1 for a composer and 2 for a work. It is also the adapter's item type.
     */
    private int flag = 0;//1作曲家，2作品

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String geteName() {
        return eName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public int getItemType() {
        return flag;
    }
}
