/*
 * Carries a byte frame stored as given; TranslateModule sends type 1 to the student socket and all
 * others to the teacher socket.
 */
package com.lorderel.LorderelStudent.entity.eventbus;

public class VoiceFrameAction {
    public int type;
    public byte[] contentByte;

    public VoiceFrameAction(int type, byte[] contentByte) {
        this.type = type;
        this.contentByte = contentByte;
    }
}
