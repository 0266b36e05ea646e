/*
 * Holds a feedback message and a reply email, which toParams turns into request form parameters.
 */
package com.velnevan.velnevan.model;

import com.loopj.android.http.RequestParams;

/**
 * 功能：意见反馈
 */
public class Feedback {

    private String email;
    private String content;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Builds a new RequestParams on each call, with keys email and content matching the field
     * names.
     */
    public RequestParams toParams() {
        RequestParams rp = new RequestParams();
        rp.put("email", email);
        rp.put("content", content);
        return rp;
    }
}
