/*
 * Holds one subject: its id, its Chinese and English names and two image paths. Every field is a
 * String defaulting to "". It has plain getters and setters.
 */
package com.lorderel.LorderelStudent.entity;

/**
 * 科目信息
 */

public class SubjectInfo extends Entity {

    /**
     * id is text, because it is passed on as a String extra.
     */
    private String id = "";//科目 id
    private String name = "";//科目名称
    /**
     * Kept apart from name so both languages can be shown.
     */
    private String englishValue = "";//科目英文名
    /**
     * path1 is the teacher's avatar image path.
     */
    private String path1 = "";//老师头像
    /**
     * path2 is the subject icon path.
     */
    private String path2 = "";//科目图标

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishValue() {
        return englishValue;
    }

    public void setEnglishValue(String englishValue) {
        this.englishValue = englishValue;
    }

    public String getPath1() {
        return path1;
    }

    public void setPath1(String path1) {
        this.path1 = path1;
    }

    public String getPath2() {
        return path2;
    }

    public void setPath2(String path2) {
        this.path2 = path2;
    }
}
