/*
 * Holds one response of the old API. The single type parameter T serves both data, for one object,
 * and each element of rows, so a caller names the element type once for either shape. Every field
 * has a plain getter and setter, and the class extends the shared Entity base.
 */
package com.lorderel.LorderelStudent.base;

import com.lorderel.LorderelStudent.entity.Entity;

import java.util.List;

/**
 * Envelope of the old API: success, code (-4 = signed in elsewhere), msg, data and rows.
 */
public class BaseEntity<T> extends Entity {

    private boolean success;
    private int code;
    private String msg;
    private T data;
    /**
     * rows is null until set, so a response that carries only data leaves it null.
     */
    private List<T> rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
