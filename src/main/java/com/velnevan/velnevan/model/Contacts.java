/*
 * Wraps the contact list behind a getter and setter; the list starts empty, but the setter can
 * store null.
 */
package com.velnevan.velnevan.model;

import java.util.ArrayList;

/**
 * 功能：联系人列表
 */
public class Contacts {

    private ArrayList<Contact> list = new ArrayList<>();

    public ArrayList<Contact> getList() {
        return list;
    }

    public void setList(ArrayList<Contact> list) {
        this.list = list;
    }
}
