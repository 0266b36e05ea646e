package com.avos.avoscloud;

// Stand-in for the LeanCloud SDK's RequestMobileCodeCallback (called on the main looper).
public abstract class RequestMobileCodeCallback {
    public abstract void done(AVException e);
}
