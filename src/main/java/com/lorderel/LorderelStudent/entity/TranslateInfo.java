/*
 * Holds a translation text and a flag marking it final, both set in the constructor and changeable
 * through setters.
 */
package com.lorderel.LorderelStudent.entity;

/**
 * 翻译结果类
 */

public class TranslateInfo {

    /**
     * Unlike the other entities here, this class does not extend Entity and has no no-argument
     * constructor.
     */
    private boolean isFinally;
    private String content;

    public TranslateInfo(boolean isFinally, String content) {
        this.isFinally = isFinally;
        this.content = content;
    }

    public boolean isFinally() {
        return isFinally;
    }

    public void setFinally(boolean aFinally) {
        isFinally = aFinally;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
