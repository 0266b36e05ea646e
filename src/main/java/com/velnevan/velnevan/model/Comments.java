/*
 * Wraps a comment list, which starts empty, in one public field.
 */
package com.velnevan.velnevan.model;

import java.util.ArrayList;

/**
 * 功能：评论列表
 */
public class Comments {
    public ArrayList<Comment> list = new ArrayList<>();
}
