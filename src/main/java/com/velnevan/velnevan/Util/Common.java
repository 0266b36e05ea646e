/*
 * Static helpers shared across screens: a password hash, and the display options that
 * VelnevanApplication makes the image loader's defaults.
 */
package com.velnevan.velnevan.Util;

import com.velnevan.velnevan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.security.MessageDigest;

public class Common {

    /**
     * The password as the server stores and checks it: lowercase hex MD5 of its UTF-8 bytes.
     */
    public static String petpassword(String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking turns a signed byte into 0 to 255, so %02x always gives two digits: byte -1
            // becomes ff and byte 10 becomes 0a, and the 16 digest bytes yield 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static DisplayImageOptions getDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.nav_avatar_placehold)
                .showImageForEmptyUri(R.drawable.nav_avatar_placehold)
                .showImageOnFail(R.drawable.nav_avatar_placehold)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
