/*
 * Maps Album objects of the cloud store to a typed class that reads and writes each field by its
 * string key. The keys here, such as isDel, creator, digUsers and comments, are the ones
 * LeanTweetManager filters on, includes and updates, so renaming one here breaks that code.
 * Getters read only what was loaded or set on this object.
 */
package com.velnevan.velnevan.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import java.util.List;

@AVClassName("Album")
public class Tweet extends AVObject {

    public List<AVFile> getAlbumPhotos() {
        return this.getList("albumPhotos");
    }
    public void setAlbumPhotos(List<AVFile> albumPhotos) {
        this.put("albumPhotos", albumPhotos);
    }
    public List<AVUser> getDigUsers() {
        // The class argument types the elements as AVUser, which digOrCancelDigOfAlbum relies on
        // when it adds and removes users.
        return this.getList("digUsers", AVUser.class);
    }
    public void setDigUsers(List<AVUser> digUsers) {
        this.put("digUsers", digUsers);
    }
    public List<TweetComment> getComments() {
        return this.getList("comments", TweetComment.class);
    }
    public void setComments(List<TweetComment> comments) {
        this.put("comments", comments);
    }
    public String getAlbumContent() {
        return this.getString("albumContent");
    }
    public void setAlbumContent(String albumContent) {
        this.put("albumContent", albumContent);
    }
    public Boolean getIsDel() {
        return this.getBoolean("isDel");
    }
    public void setIsDel(Boolean isDel) {
        this.put("isDel", isDel);
    }
    public AVUser getCreator() {
        return getAVUser("creator");
    }
    public void setCreator(AVUser creator) {
        put("creator", creator);
    }
}
