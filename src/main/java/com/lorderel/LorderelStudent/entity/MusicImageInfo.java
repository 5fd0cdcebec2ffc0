package com.lorderel.LorderelStudent.entity;

/**
 * 图片信息：课程图片用 path，谱图用 imgPath
 */

public class MusicImageInfo extends Entity {

    /**
     * The string fields start as "", so a new instance is an empty slot.
     */
    private String id = "";//图片 id
    private String lessonId = "";//课程 id
    private String path = "";//课程图片地址
    private String imgPath = "";//谱图图片地址
    /**
     * type is the 1-based slot number the image was uploaded to.
     */
    private int type;//图片位置

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
