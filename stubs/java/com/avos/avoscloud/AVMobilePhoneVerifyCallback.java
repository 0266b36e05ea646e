package com.avos.avoscloud;

// Stand-in for the LeanCloud SDK's AVMobilePhoneVerifyCallback (called on the main looper).
public abstract class AVMobilePhoneVerifyCallback {
    public abstract void done(AVException e);
}
