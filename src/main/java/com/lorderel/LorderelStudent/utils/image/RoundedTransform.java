/*
 * A Glide bitmap transformation that centre-crops to the target size, then rounds the corners with
 * a radius fixed in pixels at construction. equals, hashCode and updateDiskCacheKey all use only
 * the class id and the radius. Glide's caches therefore treat instances with the same radius as
 * one transformation, and different radii as different.
 */
package com.lorderel.LorderelStudent.utils.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Describe:Glide 圆角变换，先居中裁剪再圆角（transform 会替换 options 里的 centerCrop）
 */
public class RoundedTransform extends BitmapTransformation {
    private static final String ID = "com.lorderel.LorderelStudent.utils.image.RoundedTransform";
    /**
     * The id bytes are computed once and fed into every disk cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    /**
     * 圆角半径，单位 px
     */
    private int mRadius;

    /**
     * @param context
     * @param dp      圆角半径，单位 dp
     */
    public RoundedTransform(Context context, int dp) {
        // The radius is rounded to the nearest pixel. For example, 8 dp at density 2.75 gives 22.
        mRadius = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first puts the rounded corners on the edges of the target size.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, mRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is added as four big-endian bytes, so 22 adds 00 00 00 16.
        messageDigest.update(ByteBuffer.allocate(4).putInt(mRadius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedTransform && ((RoundedTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        // Built from the same radius that equals compares, so equal instances hash alike.
        return ID.hashCode() * 31 + mRadius;
    }
}
