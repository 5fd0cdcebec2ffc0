/*
 * Holds a translation reply: a numeric code and, in the nested Biz, the translated text dst.
 */
package com.lorderel.LorderelStudent.entity;

/**
 * 翻译接口返回结果
 */

public class TranslateResponse extends Entity {

    /**
     * code 0 means the translation succeeded.
     */
    private int code;//返回码
    /**
     * biz stays null when the reply has no result object.
     */
    private Biz biz;//翻译结果

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Biz getBiz() {
        return biz;
    }

    public void setBiz(Biz biz) {
        this.biz = biz;
    }

    public static class Biz extends Entity {

        /**
         * Defaults to "", so a Biz without dst yields empty text.
         */
        private String dst = "";//译文

        public String getDst() {
            return dst;
        }

        public void setDst(String dst) {
            this.dst = dst;
        }
    }
}
