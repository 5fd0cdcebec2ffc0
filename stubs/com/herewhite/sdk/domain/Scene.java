/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * one page (scene) of the whiteboard.
 */
package com.herewhite.sdk.domain;

public class Scene {

    private String name;

    public Scene(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
