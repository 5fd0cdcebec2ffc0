package com.lorderel.LorderelStudent.entity;

import java.util.List;

/**
 * 乐谱更多信息
 */

public class ScoreMoreInfo extends Entity {

    /**
     * list is null until set.
     */
    private List<DetailInfo> list;//信息条目

    public List<DetailInfo> getList() {
        return list;
    }

    public void setList(List<DetailInfo> list) {
        this.list = list;
    }
}
