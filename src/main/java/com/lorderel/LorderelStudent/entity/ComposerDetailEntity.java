/*
 * Carries one composer's detail: English name, birth and death dates as text, and a list of
 * ProductionGroupInfo groups.
 */
package com.lorderel.LorderelStudent.entity;

import java.util.List;

/**
 * 作曲家详情
 */

public class ComposerDetailEntity extends Entity {

    /**
     * The string fields start as empty strings, so their getters return non-null text unless a
     * setter stores null, while list stays null until set.
     */
    private String composerE = "";
    private String dieDate = "";
    private String birthDate = "";
    private List<ProductionGroupInfo> list;

    public String getComposerE() {
        return composerE;
    }

    public void setComposerE(String composerE) {
        this.composerE = composerE;
    }

    public String getDieDate() {
        return dieDate;
    }

    public void setDieDate(String dieDate) {
        this.dieDate = dieDate;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public List<ProductionGroupInfo> getList() {
        return list;
    }

    public void setList(List<ProductionGroupInfo> list) {
        this.list = list;
    }
}
