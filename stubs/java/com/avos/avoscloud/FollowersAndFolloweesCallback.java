package com.avos.avoscloud;

import java.util.Map;

// Stand-in for the LeanCloud SDK's FollowersAndFolloweesCallback: as in the SDK, the map reaches internalDone0.
public abstract class FollowersAndFolloweesCallback {
    public abstract void done(Map map, AVException e);

    protected abstract void internalDone0(Object map, AVException e);
}
