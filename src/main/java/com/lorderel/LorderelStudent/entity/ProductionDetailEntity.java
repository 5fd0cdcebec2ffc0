/*
 * Holds the detail of one work: its English, Chinese and title names, its composer's Chinese,
 * English and display names, a list of DetailInfo rows and a list of ScoreGroupInfo groups. All
 * six strings start empty and both lists start null, so the string getters return non-null text
 * unless set to null, while the list getters need a null check.
 */
package com.lorderel.LorderelStudent.entity;

import java.util.List;

/**
 * 作品详情信息
 */

public class ProductionDetailEntity extends Entity {

    private String workE = "";
    private String workC = "";
    private String workTitle = "";
    private String composerC = "";
    private String composerE = "";
    private String composerName = "";
    /**
     * scoreDetail and list are separate collections with different element types, and each setter
     * stores the reference it is given.
     */
    private List<DetailInfo> scoreDetail;
    private List<ScoreGroupInfo> list;

    public String getWorkE() {
        return workE;
    }

    public void setWorkE(String workE) {
        this.workE = workE;
    }

    public String getWorkC() {
        return workC;
    }

    public void setWorkC(String workC) {
        this.workC = workC;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public String getComposerC() {
        return composerC;
    }

    public void setComposerC(String composerC) {
        this.composerC = composerC;
    }

    public String getComposerE() {
        return composerE;
    }

    public void setComposerE(String composerE) {
        this.composerE = composerE;
    }

    public String getComposerName() {
        return composerName;
    }

    public void setComposerName(String composerName) {
        this.composerName = composerName;
    }

    public List<DetailInfo> getScoreDetail() {
        return scoreDetail;
    }

    public void setScoreDetail(List<DetailInfo> scoreDetail) {
        this.scoreDetail = scoreDetail;
    }

    public List<ScoreGroupInfo> getList() {
        return list;
    }

    public void setList(List<ScoreGroupInfo> list) {
        this.list = list;
    }
}
