/*
 * Users, passwords and follow records live only in this process's memory, and the current user is
 * a static field. The SDK keeps the logged-in user on disk, but here a new process starts with no
 * user logged in.
 */
package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

// Stand-in for the LeanCloud SDK's AVUser: users kept by the cloud with their passwords, the current user of
// this process, and follow relations (records of class "_Follow" with "follower" and "followee").
public class AVUser extends AVObject implements Parcelable {
    private static final Map<String, String> PASSWORDS = new HashMap<>();
    private static AVUser current;
    private String password;

    public static AVUser getCurrentUser() {
        return current;
    }

    public static void logOut() {
        current = null;
    }

    public static AVQuery<AVUser> getQuery() {
        return getQuery(AVUser.class);
    }

    /**
     * Unlike the SDK, which fails without a network, login never checks AVOSCloud.offlineError, so
     * it succeeds while the cloud is cut off; sign-up and follow calls do the same.
     */
    public static void logInInBackground(String username, String password, final LogInCallback<AVUser> callback) {
        List<AVUser> found = getQuery().whereEqualTo("username", username).results();
        final AVUser user = !found.isEmpty() && password.equals(PASSWORDS.get(found.get(0).objectId))
                ? found.get(0) : null;
        final AVException e = found.isEmpty() ? new AVException(211, "Could not find user.")
                : user == null ? new AVException(210, "The username and password mismatch.") : null;
        if (user != null) {
            current = user;
        }
        if (callback != null) {
            AVOSCloud.post(() -> callback.done(user, e));
        }
    }

    public void signUpInBackground(final SignUpCallback callback) {
        final AVException e = getQuery().whereEqualTo("username", getUsername()).results().isEmpty()
                ? null : new AVException(202, "Username has already been taken.");
        if (e == null) {
            store();
            current = this;
        }
        AVOSCloud.post(() -> callback.done(e));
    }

    @Override
    void store() {
        super.store();
        if (password != null) {
            PASSWORDS.put(objectId, password);
        }
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    public void setMobilePhoneNumber(String phone) {
        put("mobilePhoneNumber", phone);
    }

    private static AVUser withId(String objectId) {
        AVUser user = new AVUser();
        user.objectId = objectId;
        return user;
    }

    public void followInBackground(String userObjectId, final FollowCallback callback) {
        unfollow(userObjectId);
        final AVObject relation = new AVObject("_Follow");
        relation.put("follower", this);
        relation.put("followee", withId(userObjectId));
        relation.store();
        AVOSCloud.post(() -> callback.internalDone0(relation, null));
    }

    public void unfollowInBackground(String userObjectId, final FollowCallback callback) {
        unfollow(userObjectId);
        AVOSCloud.post(() -> callback.internalDone0(null, null));
    }

    private void unfollow(String userObjectId) {
        AVQuery<AVObject> query = new AVQuery<>("_Follow");
        for (AVObject relation : query.whereEqualTo("follower", this)
                .whereEqualTo("followee", withId(userObjectId)).results()) {
            relation.delete();
        }
    }

    private <T extends AVUser> AVQuery<T> follows(String selfKey, String resultKey) {
        AVQuery<T> query = new AVQuery<T>("_Follow").whereEqualTo(selfKey, this);
        query.resultKey = resultKey;
        return query;
    }

    public <T extends AVUser> AVQuery<T> followeeQuery(Class<T> clazz) throws AVException {
        return follows("follower", "followee");
    }

    public <T extends AVUser> AVQuery<T> followerQuery(Class<T> clazz) throws AVException {
        return follows("followee", "follower");
    }

    public void getFollowersAndFolloweesInBackground(final FollowersAndFolloweesCallback callback) {
        final AVException e = AVOSCloud.offlineError();
        if (e != null) {
            AVOSCloud.post(() -> callback.internalDone0(null, e));
            return;
        }
        final HashMap<String, List<AVUser>> map = new HashMap<>();
        map.put("follower", new LinkedList<>(this.<AVUser>follows("followee", "follower")
                .setLimit(Integer.MAX_VALUE).results()));
        map.put("followee", new LinkedList<>(this.<AVUser>follows("follower", "followee")
                .setLimit(Integer.MAX_VALUE).results()));
        AVOSCloud.post(() -> callback.internalDone0(map, null));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(objectId);
    }

    /** The received user is the one the cloud keeps under that objectId. */
    public static final Creator<AVUser> CREATOR = new Creator<AVUser>() {
        @Override
        public AVUser createFromParcel(Parcel in) {
            synchronized (STORE) {
                return (AVUser) load(withId(in.readString()), 2);
            }
        }

        @Override
        public AVUser[] newArray(int size) {
            return new AVUser[size];
        }
    };
}
