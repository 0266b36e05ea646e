/*
 * Holds a list of Banner items behind a plain getter and setter.
 */
package com.velnevan.velnevan.model;

import java.util.ArrayList;

public class Banners {

    private ArrayList<Banner> list;

    public ArrayList<Banner> getList() {
        return list;
    }

    public void setList(ArrayList<Banner> list) {
        this.list = list;
    }
}
