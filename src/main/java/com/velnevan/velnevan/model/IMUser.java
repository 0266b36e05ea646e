/*
 * Declares a public class with no fields or methods.
 */
package com.velnevan.velnevan.model;

public class IMUser {
}
