package com.avos.avoscloud;

// Stand-in for the LeanCloud SDK's SaveCallback (called on the main looper).
public abstract class SaveCallback {
    public abstract void done(AVException e);
}
