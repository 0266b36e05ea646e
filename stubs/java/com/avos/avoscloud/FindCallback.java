package com.avos.avoscloud;

import java.util.List;

// Stand-in for the LeanCloud SDK's FindCallback (called on the main looper).
public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> list, AVException e);
}
