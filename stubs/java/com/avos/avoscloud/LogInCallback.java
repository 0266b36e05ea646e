package com.avos.avoscloud;

// Stand-in for the LeanCloud SDK's LogInCallback (called on the main looper).
public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
