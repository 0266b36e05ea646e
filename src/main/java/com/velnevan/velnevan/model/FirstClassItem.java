/*
 * One node of a two-level tree: an id and a name, with a list of second-level child items. The
 * no-argument constructor leaves childs null until setChilds is called.
 */
package com.velnevan.velnevan.model;

import java.util.List;

/**
 * 功能：一级树
 */
public class FirstClassItem {

    private int id;
    private String name;
    /**
     * May be null; nothing here creates a list.
     */
    private List<SecondClassItem> childs;

    public FirstClassItem() {
    }

    public FirstClassItem(int id, String name, List<SecondClassItem> childs) {
        this.id = id;
        this.name = name;
        this.childs = childs;
    }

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

    public List<SecondClassItem> getChilds() {
        return childs;
    }

    public void setChilds(List<SecondClassItem> childs) {
        this.childs = childs;
    }

    @Override
    public String toString() {
        // Prints the children through their own toString, so a large tree gives a long string.
        return "FirstClassItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", childs=" + childs +
                '}';
    }
}
