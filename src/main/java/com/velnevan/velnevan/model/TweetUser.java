/*
 * Subclasses AVUser without adding fields or methods.
 */
package com.velnevan.velnevan.model;

import com.avos.avoscloud.AVUser;

public class TweetUser extends AVUser {
}
