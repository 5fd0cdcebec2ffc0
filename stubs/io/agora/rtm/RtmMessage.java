/*
 * Stand-in for the Agora RTM SDK 1.x (io.agora.rtm): a text message, made by
 * RtmClient.createMessage().
 */
package io.agora.rtm;

public class RtmMessage {

    private String text;

    protected RtmMessage() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
