/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * a magix event of the room (a type only here).
 */
package com.herewhite.sdk.domain;

public class EventEntry {
}
