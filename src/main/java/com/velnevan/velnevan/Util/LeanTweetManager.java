/*
 * Runs the feed operations on Tweet objects through a stateless singleton: paged queries for
 * tweets, adding a comment, toggling the current user's like, and soft deletion. Writes go through
 * saveInBackground and report to the caller's SaveCallback. Deletion only sets isDel, which the
 * query filter then excludes.
 */
package com.velnevan.velnevan.Util;

import android.support.v7.widget.RecyclerView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.velnevan.velnevan.model.Tweet;
import com.velnevan.velnevan.model.TweetComment;

import java.util.HashMap;
import java.util.List;

public class LeanTweetManager {

    private static LeanTweetManager ourInstance = new LeanTweetManager();

    private LeanTweetManager() {
    }

    public static LeanTweetManager getInstance() {
        return ourInstance;
    }

    /**
     * Params: limit, skip, user, curIndex
     *
     * @param params curIndex: 0 find all, 1 no query, 2 and 3 tweets of the given user
     */
    public void findTweetWithParams(HashMap<String, Object> params, FindCallback<Tweet> callback) {
        // Newest first; the include calls make creator, photos, dig users and comments arrive
        // filled in rather than as bare pointers.
        AVQuery<Tweet> query = AVObject.getQuery(Tweet.class);
        query.orderByDescending("createdAt");
        query.include("creator");
        query.include("albumPhotos");
        query.include("digUsers");
        query.include("comments");

        // Tweets flagged by deleteAlbum are left out here.
        query.whereEqualTo("isDel", false);

        // limit and skip page the results, e.g. limit 10 with skip 20 returns the 21st to 30th
        // newest tweets. Both values must be Integer, or the casts throw.
        if (params != null && params.get("limit") != null) {
            query.setLimit((Integer) params.get("limit"));
        }
        if (params != null && params.get("skip") != null) {
            query.setSkip((Integer) params.get("skip"));
        }

        // Tries the network first and falls back to cached results if the request fails.
        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);

        // With params null there is no creator filter and no paging. When params is present
        // curIndex must be too, since unboxing a missing value in the switch throws.
        if (params != null) {
            Integer code = (Integer) params.get("curIndex");
            AVUser user = (AVUser) params.get("user");
            // Any index other than 0 to 3 adds no creator filter and still runs the query.
            switch (code) {
                case 0://find all
                    // Keeps only tweets that have a creator.
                    query.whereNotEqualTo("creator", null);
                    break;
                case 1:
                    // no query is made for this index
                    return;
                // Cases 2 and 3 give the same filter: tweets whose creator is the user in params.
                case 2:
                    query.whereEqualTo("creator", user);
                    break;
                case 3:
                    query.whereEqualTo("creator", params.get("user"));
                    break;
            }
        }

        query.findInBackground(callback);
    }

    public void sendComment(final RecyclerView.Adapter adapter, AVUser user, final Tweet tweet,
                            TweetComment toComment, String content, final SaveCallback callback) {

        // Needs a logged-in user, whose object and username are copied into the comment as its
        // author.
        final TweetComment comment = new TweetComment();
        comment.setCommentContent(content);
        AVUser curUser = AVUser.getCurrentUser();
        comment.setCommentUser(curUser);
        comment.setAlbum(tweet);
        comment.setToUser(user);
        comment.setCommentUsername(curUser.getUsername());
        // A reply also records the comment it answers and that comment's author name; toUser is
        // set from user either way.
        if (toComment != null) {
            comment.setToComment(toComment);
            comment.setToUsername(toComment.getCommentUsername());
        }

        // The tweet's comment list is appended and saved only after the comment save succeeds;
        // callback gets the comment save's error, or else the tweet save result.
        comment.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e != null) {
                    callback.done(e);
                    return;
                }
                List<TweetComment> commentList = tweet.getComments();
                commentList.add(comment);
                tweet.setComments(commentList);
                tweet.saveInBackground(callback);
            }
        });
    }

    /**
     * Toggles the current user in the list, e.g. [A, B] with current user B becomes [A], and
     * becomes [A, B] again on the next call; the whole list is then saved.
     */
    public void digOrCancelDigOfAlbum(Tweet album, SaveCallback callback) {
        AVUser user = AVUser.getCurrentUser();
        List<AVUser> userList = album.getDigUsers();

        if (userList.contains(user)) {
            userList.remove(user);
        } else {
            userList.add(user);
        }

        album.setDigUsers(userList);
        album.saveInBackground(callback);
    }

    public void deleteAlbum(Tweet album, SaveCallback callback) {
        // Soft delete: the object stays stored, and findTweetWithParams skips it through its isDel
        // filter.
        album.setIsDel(true);
        album.saveInBackground(callback);
    }
}
