/*
 * Replacement for the Tiny image compression library (com.zxy.tiny): compresses an image file to a
 * new JPEG file in the app's cache dir (cache/tiny/), on the calling thread.
 */
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.FileResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decodes the source image, shrinks it to fit the options' width and height without ever enlarging
 * it, and writes it as a JPEG into cache/tiny on the calling thread. Unlike Tiny, which also
 * offers compress with a callback, it has only compressSync.
 */
public class FileCompressEngine {

    private final String mSource;
    private Tiny.FileCompressOptions mOptions = new Tiny.FileCompressOptions();

    FileCompressEngine(String source) {
        mSource = source;
    }

    public FileCompressEngine withOptions(Tiny.FileCompressOptions options) {
        if (options != null) {
            mOptions = options;
        }
        return this;
    }

    public FileResult compressSync() {
        FileResult result = new FileResult();
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(mSource);
            if (bitmap == null) {
                throw new IOException("cannot decode image: " + mSource);
            }
            Bitmap scaled = scale(bitmap);

            File dir = new File(Tiny.getInstance().getApplication().getCacheDir(), "tiny");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File outFile = File.createTempFile("tiny-" + System.currentTimeMillis() + "-", ".jpg", dir);
            try (OutputStream out = new FileOutputStream(outFile)) {
                if (!scaled.compress(Bitmap.CompressFormat.JPEG, mOptions.quality, out)) {
                    throw new IOException("cannot write " + outFile);
                }
            }
            result.success = true;
            result.outfile = outFile.getAbsolutePath();
        } catch (Exception e) {
            result.success = false;
            result.throwable = e;
        }
        return result;
    }

    /**
     * 按比例缩小到 width/height 之内，未设置的边不限制，不放大
     */
    private Bitmap scale(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float ratio = 1f;
        if (mOptions.width > 0 && w > mOptions.width) {
            ratio = Math.min(ratio, (float) mOptions.width / w);
        }
        if (mOptions.height > 0 && h > mOptions.height) {
            ratio = Math.min(ratio, (float) mOptions.height / h);
        }
        if (ratio >= 1f) {
            return bitmap;
        }
        int newW = Math.max(1, Math.round(w * ratio));
        int newH = Math.max(1, Math.round(h * ratio));
        return Bitmap.createScaledBitmap(bitmap, newW, newH, true);
    }
}
