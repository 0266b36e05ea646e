package com.avos.avoscloud;

// Stand-in for the LeanCloud SDK's FollowCallback: as in the SDK, the result reaches internalDone0.
public abstract class FollowCallback {
    public abstract void done(AVObject object, AVException e);

    protected abstract void internalDone0(Object object, AVException e);
}
