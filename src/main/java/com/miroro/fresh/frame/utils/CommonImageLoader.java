/*
 * Configures the process-wide Universal Image Loader instance and builds display options that show
 * one placeholder drawable for the loading, empty-URL and failure cases.
 */
package com.miroro.fresh.frame.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.miroro.fresh.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * Universal Image Loader 的初始化与显示配置
 */
public class CommonImageLoader {

    /**
     * 在Application中调用一次，之后ImageLoader.getInstance().displayImage(url, view)可用
     */
    public static void init(Context context) {
        // Runs loader threads below normal priority and keeps one decoded size per image in
        // memory. The disk cache in the app's cache directory has no size limit. LIFO order serves
        // the most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(context)))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(getImageConfig(R.mipmap.default_loading_icon_200x200))
                .build();
        // ImageLoader.getInstance() is a singleton, so this configuration applies to every
        // displayImage call in the process.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 加载中、地址为空、加载失败时都显示resId
     */
    public static DisplayImageOptions getImageConfig(int resId) {
        // Caches in memory and on disk. RGB_565 uses half the memory of ARGB_8888 but drops the
        // alpha channel, so transparent images lose their transparency.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
