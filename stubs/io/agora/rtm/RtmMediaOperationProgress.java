/*
 * Stand-in for the Agora RTM SDK 1.x (io.agora.rtm): progress of a media upload or download (a type
 * only here).
 */
package io.agora.rtm;

public class RtmMediaOperationProgress {
}
