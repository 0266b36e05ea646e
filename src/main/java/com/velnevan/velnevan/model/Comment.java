/*
 * Parcelable model of a comment, with its nested Author, so that both can travel in a Parcel.
 * Parcels carry no field names, so each Parcel constructor must read fields in the exact order and
 * types that its writeToParcel writes them.
 */
package com.velnevan.velnevan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：商家评论，user 为评论者
 */
public class Comment implements Parcelable {

    private int id;
    private Author user;
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    private String create_at;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Author getUser() {
        return user;
    }

    public void setUser(Author user) {
        this.user = user;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Comment() {
    }

    protected Comment(Parcel in) {
        id = in.readInt();
        // Author's class loader is passed so readParcelable can resolve the class. A null user,
        // written as null by writeParcelable, reads back as null.
        user = in.readParcelable(Author.class.getClassLoader());
        create_at = in.readString();
        content = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // writeParcelable puts the author's class name ahead of its fields, and the constructor
        // resolves that name through the class loader it passes.
        dest.writeParcelable(user, 0);
        dest.writeString(create_at);
        dest.writeString(content);
    }

    /**
     * Parcel lookup finds this field by the name CREATOR, so it must stay public and static and
     * keep exactly that name.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    /**
     * 评论者
     */
    public static class Author implements Parcelable {

        private int id;
        private String nickname;
        private String avatar;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public Author() {
        }

        /**
         * Reads id, nickname and avatar, the order that writeToParcel below writes them.
         */
        protected Author(Parcel in) {
            id = in.readInt();
            nickname = in.readString();
            avatar = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(nickname);
            dest.writeString(avatar);
        }

        /**
         * Found by the name CREATOR when a parcelled Comment reads its user; newArray gives typed
         * arrays.
         */
        public static final Creator<Author> CREATOR = new Creator<Author>() {
            @Override
            public Author createFromParcel(Parcel in) {
                return new Author(in);
            }

            @Override
            public Author[] newArray(int size) {
                return new Author[size];
            }
        };
    }
}
