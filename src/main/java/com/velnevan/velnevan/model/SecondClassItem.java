/*
 * Id and display name of one second-level entry; SecondClassAdapter shows only the name.
 */
package com.velnevan.velnevan.model;

/**
 * 功能：二级树
 */
public class SecondClassItem {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
