/*
 * Holds one string set by the constructor, exposed read-only through getContent.
 */
package com.lorderel.LorderelStudent.entity.eventbus;

public class RtcTransAction {
    private String content = "";

    public RtcTransAction(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

}
