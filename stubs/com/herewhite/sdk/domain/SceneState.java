/*
 * Stand-in for the Netless whiteboard SDK 2.x (com.herewhite.sdk), which no registry serves here:
 * the room's pages: the scenes of the current directory, the current one's index and path.
 */
package com.herewhite.sdk.domain;

public class SceneState {

    private Scene[] scenes;
    private String scenePath;
    private int index;

    public SceneState(Scene[] scenes, String scenePath, int index) {
        this.scenes = scenes;
        this.scenePath = scenePath;
        this.index = index;
    }

    public Scene[] getScenes() {
        return scenes;
    }

    public String getScenePath() {
        return scenePath;
    }

    public int getIndex() {
        return index;
    }
}
