package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

// Stand-in for the LeanCloud SDK's AVIMException: an error of the IM service.
public class AVIMException extends AVException {
    public AVIMException(int code, String message) {
        super(code, message);
    }
}
