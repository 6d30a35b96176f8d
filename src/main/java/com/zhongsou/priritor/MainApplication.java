/*
 * Keeps the running Application in a static field for code that has no Context, and sets up the
 * image loader once at startup.
 */
package com.zhongsou.priritor;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainApplication extends Application {

    private static MainApplication sInstance;

    public static MainApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs, and the preference helpers depend on it.
        sInstance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
