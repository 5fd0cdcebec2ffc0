package com.lorderel.LorderelStudent.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品分组
 */

public class ProductionGroupInfo extends Entity {

    private String workTitleName = "";//分组名称
    /**
     * itemList starts empty, so a group without works adds only its header.
     */
    private List<ProductionInfo> itemList = new ArrayList<>();//分组内的作品

    public String getWorkTitleName() {
        return workTitleName;
    }

    public void setWorkTitleName(String workTitleName) {
        this.workTitleName = workTitleName;
    }

    public List<ProductionInfo> getItemList() {
        return itemList;
    }

    public void setItemList(List<ProductionInfo> itemList) {
        this.itemList = itemList;
    }
}
