/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * the room's pages: the scenes and the current one's index.
 */
package com.herewhite.sdk.domain;

public class SceneState {

    private Scene[] scenes;
    private int index;

    public SceneState(Scene[] scenes, int index) {
        this.scenes = scenes;
        this.index = index;
    }

    public Scene[] getScenes() {
        return scenes;
    }

    public int getIndex() {
        return index;
    }
}
