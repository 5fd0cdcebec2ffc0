/*
 * Provides static Glide helpers that put images into ImageViews, either as content or as
 * background, with optional circle crop, rounding, GIF decoding, and placeholder or error
 * drawables. Nearly every loader first checks isContextAlive and returns quietly when the context
 * is null or is a destroyed Activity. Most requests apply the shared options (center crop, high
 * priority, RGB_565 decoding), the big-image loaders use bigImgOptions, and the "NewOptions"
 * variants use neither. The blocking helpers wait on a FutureTarget and clear it in finally, and
 * the cache-clearing helpers move their work to the thread Glide requires.
 */
package com.lorderel.LorderelStudent.utils.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class ImageUtils {
    /**
     * Shared defaults. autoClone makes any later change on this instance, such as
     * options.error(...) below, act on a copy, so one call cannot alter the options that other
     * calls see.
     */
    private static RequestOptions options                  = new RequestOptions().centerCrop()
            .priority(Priority.HIGH)
            .format(DecodeFormat.PREFER_RGB_565)
            .autoClone();
    private static TransitionOptions drawableTransitionOptions = new DrawableTransitionOptions().crossFade(600);
    //URL获取大图使用，不使用内存缓存
    public static RequestOptions bigImgOptions = new RequestOptions()
            .skipMemoryCache(true)
            .priority(Priority.LOW);

    /**
     * 加载URL或本地图片(无任何占位图)
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        if (!isContextAlive(context)) return;

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载大图
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadBigImage(Context context, String url, final ImageView imageView) {
        if (!isContextAlive(context)) return;

        Glide.with(context)
                .load(url)
                .apply(bigImgOptions)
                .into(imageView);
    }

    /**
     * 加载大图，可传入加载监听
     *
     * @param context
     * @param url
     * @param imageView
     * @param listener
     */
    public static void loadBigImage(Context context, String url, final ImageView imageView, RequestListener listener) {
        // The listener sees the load result before the view is updated, and its return value
        // decides whether Glide still sets the image on the view.
        if (!isContextAlive(context)) return;

        Glide.with(context)
                .load(url)
                .listener(listener)
                .apply(bigImgOptions)
                .into(imageView);
    }

    /**
     * Sets the loaded drawable as the view's background rather than its content, decoded for the
     * given width and height. Because the target is a plain SimpleTarget, Glide does not bind this
     * request to the view.
     */
    public static void loadImageToBackground(Context context, String url, final ImageView imageView, int width, int height) {
        if (!isContextAlive(context)) return;

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Drawable>(width, height) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        imageView.setBackground(resource);
                    }
                });
    }

    /**
     * 加载URL或本地图片（fallback：占位图）
     *
     * @param context
     * @param url
     * @param fallback
     * @param imageView
     */
    public static void loadImage(Context context, String url, @DrawableRes int fallback, ImageView imageView) {
        if (!isContextAlive(context)) return;

        // An empty or null url loads the fallback resource itself, so the view ends up showing the
        // fallback image instead of waiting on a placeholder.
        if (TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(fallback)
                    .apply(options)
                    .placeholder(fallback)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .placeholder(fallback)
                    .into(imageView);
        }
    }

    /**
     * fallback is shown while loading, and error is shown if loading fails.
     */
    public static void loadImage(Context context, String url, @DrawableRes int fallback, @DrawableRes int error, ImageView imageView) {
        if (!isContextAlive(context)) return;

        // With an empty url the error drawable is never used and the fallback is loaded instead;
        // with a url, a failed load shows error.
        if (TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(fallback)
                    .apply(options)
                    .placeholder(fallback)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .placeholder(fallback)
                    .error(error)
                    .into(imageView);
        }
    }

    /**
     * 去除"priority(Priority.HIGH).format(DecodeFormat.PREFER_RGB_565).autoClone()"
     * @param context
     * @param url
     * @param fallback
     * @param error
     * @param imageView
     */
    public static void loadImageWithNewOptions(Context context, String url, @DrawableRes int fallback, @DrawableRes int error, ImageView imageView) {
        // Applies no shared options, so there is no center crop, priority or RGB_565 decoding. An
        // empty url loads the error drawable, not the fallback as loadImage does.
        if (!isContextAlive(context)) return;

        if (TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(error)
                    .placeholder(fallback)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .placeholder(fallback)
                    .error(error)
                    .into(imageView);
        }
    }

    /**
     * Same flow as loadImageWithNewOptions, with a circle crop as the only transformation.
     */
    public static void loadCircleImageWithNewOptions(Context context, String url, @DrawableRes int fallback, @DrawableRes int error, ImageView imageView) {
        if (!isContextAlive(context)) return;

        if (TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(error)
                    .placeholder(fallback)
                    .circleCrop()
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .placeholder(fallback)
                    .error(error)
                    .circleCrop()
                    .into(imageView);
        }
    }

    /**
     * 加载res文件夹下图片
     *
     * @param context
     * @param res
     * @param imageView
     */
    public static void loadLocalImage(Context context, @DrawableRes int res, ImageView imageView) {
        if (!isContextAlive(context)) return;

        Glide.with(context)
                .load(res)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载圆形图片（无任何占位图）
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        if (!isContextAlive(context)) return;

        // The circleCrop set after the shared options replaces their center crop as the
        // transformation.
        Glide.with(context)
                .load(url)
                .apply(options)
                .circleCrop()
                .into(imageView);
    }

    /**
     * 加载圆形图片
     *
     * @param context
     * @param url
     * @param res
     * @param imageView
     */
    public static void loadCircleImageToBackground(Context context, String url, @DrawableRes int res, final ImageView imageView) {
        if (!isContextAlive(context)) return;

        // An empty url sets res directly as the background with no Glide request; otherwise the
        // circle-cropped image becomes the background.
        if (TextUtils.isEmpty(url)) {
            imageView.setBackgroundResource(res);
        } else {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .circleCrop()
                    .placeholder(res)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            imageView.setBackground(resource);
                        }
                    });
        }

    }

    /**
     * Same flow as loadCircleImageToBackground, but the image keeps the center crop from the
     * shared options instead of being circle-cropped.
     */
    public static void loadImageToBackground(Context context, String url, @DrawableRes int res, final ImageView imageView) {
        if (!isContextAlive(context)) return;

        if (TextUtils.isEmpty(url)) {
            imageView.setBackgroundResource(res);
        } else {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .placeholder(res)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            imageView.setBackground(resource);
                        }
                    });
        }

    }

    /**
     * 加载圆形图片
     *
     * @param context
     * @param url
     * @param fallback
     * @param imageView
     */
    public static void loadCircleImage(Context context, String url, @DrawableRes int fallback, ImageView imageView) {
        if (!isContextAlive(context)) return;

        if (TextUtils.isEmpty(url)) {
            Glide.with(context).load(fallback)
                    .apply(options)
                    .circleCrop()
                    .placeholder(fallback)
                    .into(imageView);
        } else {
            Glide.with(context).load(url)
                    .apply(options)
                    .circleCrop()
                    .placeholder(fallback)
                    .into(imageView);
        }

    }

    /**
     * 加载圆形图片
     *
     * @param context
     * @param url
     * @param fallback
     * @param error
     * @param imageView
     */
    public static void loadCircleImage(Context context, String url, @DrawableRes int fallback, @DrawableRes int error, ImageView imageView) {
        if (!isContextAlive(context)) return;

        if (TextUtils.isEmpty(url)) {
            Glide.with(context).load(fallback)
                    .apply(options.error(error))
                    .circleCrop()
                    .placeholder(fallback)
                    .into(imageView);
        } else {
            Glide.with(context).load(url)
                    .apply(options.error(error))
                    .circleCrop()
                    .placeholder(fallback)
                    .into(imageView);
        }

    }

    /**
     * 加载res文件夹下图片
     *
     * @param context
     * @param res
     * @param imageView
     */
    public static void loadLocalCircleImage(Context context, @DrawableRes int res, ImageView imageView) {
        if (!isContextAlive(context)) return;

        Glide.with(context)
                .load(res)
                .apply(options)
                .circleCrop()
                .into(imageView);
    }

    /**
     * 加载GIF（无任何占位图）
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadGifImage(Context context, String url, ImageView imageView) {
        if (!isContextAlive(context)) return;

        // asGif makes the request decode a GIF; a source that is not a GIF fails to load.
        Glide.with(context)
                .asGif()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载res文件夹下GIF图片
     *
     * @param context
     * @param res
     * @param imageView
     */
    public static void loadLocalGifImage(Context context, @DrawableRes int res, ImageView imageView) {
        // Unlike loadGifImage, this applies no shared options, so the GIF is neither
        // center-cropped nor decoded as RGB_565.
        if (!isContextAlive(context)) return;

        Glide.with(context)
                .asGif()
                .load(res)
                .into(imageView);
    }

    /**
     * 加载本地file类型图片(无其他占位图)
     *
     * @param context
     * @param file
     * @param imageView
     */
    public static void loadFileImage(Context context, File file, ImageView imageView) {
        // Loads the file with Glide's defaults: no shared options, placeholder or error drawable.
        if (!isContextAlive(context)) return;

        Glide.with(context)
                .load(file)
                .into(imageView);
    }

    /**
     * 加载本地file类型图片
     *
     * @param context
     * @param path
     * @param imageView
     * @param placeholder
     */
    public static void loadLocalFileImage(Context context, String path, final ImageView imageView, @DrawableRes int placeholder) {
        if (!isContextAlive(context)) return;

        // The same drawable serves as both placeholder and error, so an unreadable path leaves the
        // placeholder showing.
        Glide.with(context)
                .load(path)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    /**
     * 预加载图片
     *
     * @param context
     * @param url
     */
    public static void preloadImage(Context context, String url) {
        if (!isContextAlive(context)) return;

        // Starts a load with the shared options but no view, so the image is fetched into Glide's
        // caches before anything displays it.
        Glide.with(context).load(url).apply(options).preload();
    }

    /**
     * 判定图片是否在缓存中
     * @param context
     * @param url
     * @return
     */
    public static boolean isImageInCache(Context context, String url) {
        // Blocks the calling thread until Glide answers. onlyRetrieveFromCache makes the request
        // fail instead of downloading, so a cache miss surfaces as an exception, leaves file null
        // and returns false. Unlike the loaders, this method does not call isContextAlive.
        File file = null;
        FutureTarget<File> futureTarget = Glide.with(context).downloadOnly().load(url)
                .apply(new RequestOptions().onlyRetrieveFromCache(true))
                .submit();
        try {
            file = futureTarget.get();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing the target in finally releases the request whether get succeeded or threw.
            Glide.with(context).clear(futureTarget);
        }
        return file != null;
    }

    /**
     * 清除磁盘缓存
     * <p>
     * warn: 如果在主线程，将会放到单独线程中处理
     */
    private static void clearImageDiskCache(final Context context) {
        // Glide's clearDiskCache must run off the main thread. A main-thread call therefore hands
        // it to a new thread and returns before the clearing finishes.
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除内存缓存
     * <p>
     * warn:只在主线程中执行，其他线程调用时不做处理
     */
    private static void clearImageMemoryCache(Context context) {
        // Glide's clearMemory has to run on the main thread, which is why the Looper is checked.
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guards Glide.with, which rejects a destroyed Activity. A null context returns false, an
     * Activity returns whether it is not yet destroyed, and any other context, such as an
     * Application, counts as alive.
     */
    public static boolean isContextAlive(Context context) {
        if (null == context) {
            return false;
        }
        if (context instanceof Activity) {
            return !((Activity) context).isDestroyed();
        }
        return true;
    }

    /**
     * 1.使用了submit需要进行释放，否则会有内存泄露风险
     * 2.使用get会阻塞线程,get不能在主线程,可能会有anr问题
     * @param context
     * @param url
     * @return
     */
    @Deprecated
    public static Bitmap getBitmap(Context context, String url) {
        Bitmap bitmap = null;
        if(context==null){
            return null;
        }
        // Blocks until the bitmap is loaded. Any failure, including from get, is swallowed, and
        // the method then returns null.
        FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap().load(url).submit();
        try {
            // A copy is returned, since clearing the target below hands the loaded bitmap back to
            // Glide's pool.
            bitmap = futureTarget.get().copy(Bitmap.Config.ARGB_8888, false);
        } catch (Exception e) {

        }finally {
            Glide.with(context).clear(futureTarget);
        }
        return bitmap;
    }

    /**
     * Applies the shared options and then a RoundedTransform built from the context and the dp
     * value. This method does not call isContextAlive before Glide.with.
     */
    public static void loadRoundedImage(Context context, String url, int placeholder, ImageView imageView,
                                        int dp){
        Glide.with(context)
                .load(url)
                .apply(options)
                .placeholder(placeholder)
                .transform(new RoundedTransform(context, dp))
                .into(imageView);
    }
}
