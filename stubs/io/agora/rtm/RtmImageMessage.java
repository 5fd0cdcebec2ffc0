/*
 * Stand-in for the Agora RTM SDK 1.x (io.agora.rtm): an image message (a type only here).
 */
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {
}
