/*
 * Wraps one page of AllScoreInfo results with a flag saying whether it is the last page.
 */
package com.lorderel.LorderelStudent.entity;

import java.util.List;

/**
 * 所有谱信息集合
 */

public class SearchAllListInfo extends Entity {
    /**
     * Fixed version number that Java serialization uses for this class's serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false, meaning more pages follow until a setter marks this page as the last.
     */
    private boolean isLastPage = false;//数据是否分页结束
    private List<AllScoreInfo> list;

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public List<AllScoreInfo> getList() {
        return list;
    }

    public void setList(List<AllScoreInfo> list) {
        this.list = list;
    }
}
