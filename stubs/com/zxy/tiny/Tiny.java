/*
 * Replacement for the Tiny image compression library (com.zxy.tiny), which no registry serves
 * here. Tiny.getInstance().source(path).asFile().withOptions(options).compressSync() decodes the
 * image, scales it down to the options' bounds when they are set and writes it as a JPEG at the
 * options' quality to a new file in the app's cache dir.
 */
package com.zxy.tiny;

import android.app.Application;

import com.zxy.tiny.core.CompressEngine;

public class Tiny {

    private static Tiny sInstance;

    private Application mApplication;

    private Tiny() {
    }

    public static synchronized Tiny getInstance() {
        if (sInstance == null) {
            sInstance = new Tiny();
        }
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * @param path 待压缩图片的文件路径
     */
    public CompressEngine source(String path) {
        return new CompressEngine(path);
    }

    /**
     * 文件压缩参数：width/height 为 0 时不缩放，quality 为 JPEG 质量 (0-100)
     */
    public static class FileCompressOptions {
        public int width;
        public int height;
        public int quality = 76;
    }
}
