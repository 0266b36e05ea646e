/*
 * Maps Comment objects of the cloud store to a typed class: author and author name, target user
 * and target name, the text, the tweet it belongs to, and an optional comment it replies to.
 * LeanTweetManager.sendComment fills these fields, saves the comment and then appends it to the
 * tweet's comment list.
 */
package com.velnevan.velnevan.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

@AVClassName("Comment")
public class TweetComment extends AVObject {

    public TweetComment getToComment()
    {
        TweetComment comment = null;
        // Any exception while reading the pointer is printed and gives null, the same result as a
        // comment that replies to nothing.
        try
        {
            comment = getAVObject("toComment", TweetComment.class);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return comment;
    }

    public void setToComment(TweetComment toComment) {
        this.put("toComment", toComment);
    }

    public Tweet getAlbum()
    {
        Tweet album = null;
        // Same handling as getToComment: a failed read gives null.
        try
        {
            album = getAVObject("album", Tweet.class);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return album;
    }

    public void setAlbum(Tweet album) {
        this.put("album", album);
    }

    public String getCommentUsername() {
        return this.getString("commentUsername");
    }

    public void setCommentUsername(String commentUsername) {
        this.put("commentUsername", commentUsername);
    }

    public String getCommentContent() {
        return this.getString("commentContent");
    }

    public void setCommentContent(String commentContent) {
        this.put("commentContent", commentContent);
    }

    public String getToUsername() {
        return this.getString("toUsername");
    }

    public void setToUsername(String toUsername) {
        this.put("toUsername", toUsername);
    }

    public AVUser getCommentUser() {
        return this.getAVUser("commentUser");
    }

    public void setCommentUser(AVUser commentUser) {
        this.put("commentUser", commentUser);
    }

    public AVUser getToUser() {
        return this.getAVUser("toUser");
    }

    public void setToUser(AVUser toUser) {
        this.put("toUser", toUser);
    }
}
