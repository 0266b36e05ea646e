/*
 * Public lists of first-level tree items for regions, sorts and types.
 */
package com.velnevan.velnevan.model;

import java.util.ArrayList;

public class MenuBean {
    public ArrayList<FirstClassItem> regions;
    public ArrayList<FirstClassItem> sorts;
    public ArrayList<FirstClassItem> types;
}
