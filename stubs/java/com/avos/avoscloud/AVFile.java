/*
 * Saving writes the bytes under the app's avfiles folder and gives a file URI, where LeanCloud's
 * SDK uploads them instead.
 */
package com.avos.avoscloud;

import android.app.ActivityThread;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

// Stand-in for the LeanCloud SDK's AVFile: saving copies the file into the app's storage, and its url opens it.
public class AVFile {
    private final String name;
    private final byte[] data;
    private String url;

    private AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalFilePath) throws FileNotFoundException {
        try {
            return new AVFile(name, Files.readAllBytes(new File(absoluteLocalFilePath).toPath()));
        } catch (IOException e) {
            throw new FileNotFoundException(absoluteLocalFilePath);
        }
    }

    public void save() throws AVException {
        File dir = new File(ActivityThread.currentApplication().getFilesDir(), "avfiles");
        File file = new File(dir, UUID.randomUUID() + "-" + name);
        try {
            dir.mkdirs();
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new AVException(-1, e.toString());
        }
        url = Uri.fromFile(file).toString();
    }

    public String getUrl() {
        return url;
    }
}
