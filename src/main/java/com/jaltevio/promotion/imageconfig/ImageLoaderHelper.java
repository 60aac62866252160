/*
 * Builds settings for the Universal Image Loader: display options for each request, and one global
 * loader configuration that is created on the first request and then reused. createDisplayOptions
 * uses one placeholder resource for the loading, empty-URI and failure states, and fades each
 * loaded image in. getImageLoaderConfig keeps its result in a static field, so every later call
 * returns that same instance, built with the Context from the first call.
 */
package com.jaltevio.promotion.imageconfig;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaltevio.promotion.PromotionConfig;
import com.common.util.storage.StorageHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class ImageLoaderHelper {

    /**
     * Null until the first getImageLoaderConfig call, then shared by every caller for the life of
     * the process.
     */
    private static ImageLoaderConfiguration configuration = null;

    public static DisplayImageOptions createDisplayOptions(Context context, int resId, boolean isSmallSize) {
        // Only requests marked small keep the decoded bitmap in the memory cache, while every
        // request is cached on disk.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(resId) //default
                .showImageForEmptyUri(resId) //empty url
                .showImageOnFail(resId) //load fail

                .cacheInMemory(isSmallSize)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .resetViewBeforeLoading(false);

        // Each image fades in over 1000 ms once it is loaded.
        builder.displayer(new FadeInBitmapDisplayer(1000));
        return builder.build();
    }

    public static ImageLoaderConfiguration getImageLoaderConfig(Context context) {
        if (configuration == null) {
            // Memory-cached images are kept at up to 800 by 800 pixels, and that cache is capped
            // at 4 * 1024 * 1024 = 4,194,304 bytes. LIFO starts the newest request first, and the
            // downloader allows 5,000 ms to connect and 30,000 ms to read.
            configuration = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(800, 800)
                    .threadPoolSize(3)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .diskCache(new UnlimitedDiskCache(StorageHelper.getDiskCacheDir(PromotionConfig.CACHE_DIR)))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                    .build();
        }
        return configuration;
    }
}
