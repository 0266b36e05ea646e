/*
 * Reads the pixel width and height from the display metrics of the given context's resources.
 */
package com.velnevan.velnevan.Util;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
