/*
 * Shared preference keys, the base address for uploaded files, and a helper that loads an image
 * URL into an ImageView through the ImageLoader singleton with the common display options.
 */
package com.velnevan.velnevan;

import android.widget.ImageView;

import com.velnevan.velnevan.Util.Common;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Global {
    // preference keys
    public static final String userinfo = "userinfo";
    public static final String locationinfo = "locationinfo";
    // where uploaded files are served
    public static final String QINIU_BASE_URL = System.getProperty("velnevan.qiniu", "http://img.companion.example/");

    public static DisplayImageOptions getOption() {
        return Common.getDisplayImageOptions();
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, getOption());
    }
}
