/*
 * Declares a public class with no fields or methods.
 */
package com.velnevan.velnevan.Util;

public class LeanFriendsManager {
}
