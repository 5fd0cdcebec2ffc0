/*
 * Holds one response of the new API. It keeps both message and msg as separate fields. data is
 * held as a plain Object, and getData casts it to whatever type the caller assigns it to.
 */
package com.lorderel.LorderelStudent.entity;

/**
 * Envelope of the new API: success, code (-1 = signed in elsewhere), message, msg and data.
 */
public class BaseNewEntity extends Entity {

    private boolean success;
    private int code;
    private String message;
    private String msg;
    private Object data;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @SuppressWarnings("unchecked")
    public <D> D getData() {
        // The cast is unchecked and erased, so a wrong expected type fails with ClassCastException
        // at the caller's assignment, not here.
        return (D) data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
