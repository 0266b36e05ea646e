package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMMessage;

import java.io.File;
import java.io.IOException;

// Stand-in for the LeanCloud SDK's AVIMImageMessage: the image is saved as an AVFile when the message is made.
public class AVIMImageMessage extends AVIMMessage {
    private final AVFile file;

    public AVIMImageMessage(String localPath) throws IOException {
        file = AVFile.withAbsoluteLocalPath(new File(localPath).getName(), localPath);
        try {
            file.save();
        } catch (AVException e) {
            throw new IOException(e);
        }
    }

    /** A file:// URL that Universal Image Loader can open. */
    public String getFileUrl() {
        return file.getUrl();
    }
}
