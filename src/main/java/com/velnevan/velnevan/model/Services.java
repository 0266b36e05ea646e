/*
 * Holds a list of StoreService entries behind a plain getter and setter.
 */
package com.velnevan.velnevan.model;

import java.util.ArrayList;

/**
 * 功能：多个服务 bean
 */
public class Services {

    private ArrayList<StoreService> list;

    public ArrayList<StoreService> getList() {
        return list;
    }

    public void setList(ArrayList<StoreService> list) {
        this.list = list;
    }

}
