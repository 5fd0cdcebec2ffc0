/*
 * Describes one composer entry with an id, Chinese, English and display names, and a sort value,
 * all strings defaulting to empty.
 */
package com.lorderel.LorderelStudent.entity;

/**
 * 作曲家信息
 */

public class ComposerInfo extends Entity {

    private String id = "";
    private String composerC = "";//	作曲家中文
    private String composerE = "";//	作曲家英文
    private String composerName = "";//	作曲家名字
    /**
     * The sort position is stored as text, so comparing two values as strings orders "10" before
     * "2"; parse it first for numeric order.
     */
    private String sort = "";//	排序序号

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
