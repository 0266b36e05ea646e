package com.velnevan.velnevan;

import android.app.Application;
import android.content.Context;

import com.velnevan.velnevan.Util.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Keeps the application context for code without one, and configures the image loader before any
 * screen uses it.
 */
public class VelnevanApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(Common.getDisplayImageOptions())
                .build());
    }

    public static Context getContextObject() {
        return context;
    }
}
