/*
 * Holds the user record as the server returns it, with id, login names, contact data, avatar, sex
 * code and session token, and builds the request body for a profile update from the editable part
 * of it. Unlike the order models it is not Parcelable, so it cannot be put in an intent as a
 * Parcelable extra.
 */
package com.velnevan.velnevan.model;

import com.loopj.android.http.RequestParams;

/**
 * The signed-in user as the server returns it; sex is "1" (male) or "0" (female).
 */
public class User {

    private int id;
    private String username;
    private String email;
    private String phone;
    private String nickname;
    private String avatar;
    private String sex;
    private String token;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The editable profile fields, for users/update.
     */
    public RequestParams toParams() {
        // Only four fields go out; id, username, phone and token are never sent, so changing them
        // locally does not reach the server through this call.
        RequestParams rp = new RequestParams();
        rp.put("nickname", nickname);
        rp.put("email", email);
        rp.put("sex", sex);
        rp.put("avatar", avatar);
        return rp;
    }
}
