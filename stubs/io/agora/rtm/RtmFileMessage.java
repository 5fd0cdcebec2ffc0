/*
 * Stand-in for the Agora RTM SDK 1.x (io.agora.rtm): a file message (a type only here).
 */
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {
}
