/*
 * Shared image loader and display options that cache images in memory and on disk. The loader is
 * initialized in MainApplication.
 */
package com.zhongsou.priritor.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyImageLoader {

    public static ImageLoader imageLoader = ImageLoader.getInstance();

    public static DisplayImageOptions userReplyListOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
}
