/*
 * Holds one name and value pair for a detail list, both defaulting to "".
 */
package com.lorderel.LorderelStudent.entity;

/**
 * 详情条目：名称和值
 */

public class DetailInfo extends Entity {

    /**
     * The label shown for the entry.
     */
    private String name = "";//名称
    /**
     * The text shown beside the label.
     */
    private String value = "";//值

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
