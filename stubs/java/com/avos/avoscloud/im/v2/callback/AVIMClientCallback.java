package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

// Stand-in for the LeanCloud SDK's AVIMClientCallback (called on the main looper).
public abstract class AVIMClientCallback {
    public abstract void done(AVIMClient client, AVIMException e);
}
