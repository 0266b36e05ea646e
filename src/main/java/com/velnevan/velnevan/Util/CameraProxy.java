/*
 * Runs a two-step pick-then-crop flow through startActivityForResult. getPhoto2AlbumCrop chooses
 * the target file and opens a content picker. onResult, which receives every activity result, then
 * either starts a square crop that writes straight into that file or, when no app handles the crop
 * action, copies the picked image there itself. Only getPhoto2AlbumCrop sets file, so it must run
 * before onResult.
 */
package com.velnevan.velnevan.Util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the gallery and crops it into a file of the app's cache dir. The activity
 * forwards onActivityResult to onResult, which reports the file's path or a failure.
 */
public class CameraProxy {

    /**
     * onResult ignores any other request code, so the activity can forward all of its results
     * here.
     */
    private static final int REQUEST_PICK = 301;
    private static final int REQUEST_CROP = 302;

    private Activity activity;
    private CameraResult result;
    private File file;

    public CameraProxy(Activity activity, CameraResult result) {
        this.activity = activity;
        this.result = result;
    }

    public void getPhoto2AlbumCrop(String fileName) {
        File dir = activity.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable; in that case the
        // internal cache is used.
        file = new File(dir != null ? dir : activity.getCacheDir(), fileName);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CROP) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        // A cancelled or failed step, or a pick with no URI, reports failure. A crop result needs
        // no URI because the crop wrote into file.
        if (resultCode != Activity.RESULT_OK || (requestCode == REQUEST_PICK && uri == null)) {
            result.onFail("no image");
            return;
        }
        if (requestCode == REQUEST_CROP) {
            result.onSuccess(file.getPath());
            return;
        }
        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(uri, "image/*");
        crop.putExtra("crop", "true");
        crop.putExtra("aspectX", 1);
        crop.putExtra("aspectY", 1);
        // Asks for a 1:1 crop scaled to 300 by 300 pixels and saved into file through
        // EXTRA_OUTPUT.
        crop.putExtra("outputX", 300);
        crop.putExtra("outputY", 300);
        crop.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (crop.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(crop, REQUEST_CROP);
            return;
        }
        // no crop app: take the picked image as it is
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            result.onSuccess(file.getPath());
        } catch (IOException e) {
            result.onFail(e.getMessage());
        }
    }
}
