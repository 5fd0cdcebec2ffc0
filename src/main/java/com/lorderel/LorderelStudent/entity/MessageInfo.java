package com.lorderel.LorderelStudent.entity;

/**
 * 消息信息
 */

public class MessageInfo extends Entity {

    private String title = "";//标题
    private String message = "";//消息内容
    /**
     * isRead defaults to false, so a message without it shows as unread.
     */
    private boolean isRead = false;//是否已读

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
