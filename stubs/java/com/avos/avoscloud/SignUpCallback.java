package com.avos.avoscloud;

// Stand-in for the LeanCloud SDK's SignUpCallback (called on the main looper).
public abstract class SignUpCallback {
    public abstract void done(AVException e);
}
