package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

// Stand-in for the LeanCloud SDK's AVIMConversationCallback (called on the main looper).
public abstract class AVIMConversationCallback {
    public abstract void done(AVIMException e);
}
