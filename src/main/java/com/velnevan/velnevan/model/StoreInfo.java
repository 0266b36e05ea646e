/*
 * Carries a store's name, address and phone as part of an order, and moves them two ways: toParams
 * turns them into a string map for a request, and the Parcelable members write and read the three
 * strings so the object can pass between Android components. UserInfo reuses both paths unchanged.
 */
package com.velnevan.velnevan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：订单中的商家数据
 */
public class StoreInfo implements Parcelable {

    private String name;
    private String address;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Keys match the field names; a null field becomes a null value, which HashMap accepts.
     */
    public Map<String, String> toParams() {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("address", address);
        map.put("phone", phone);
        return map;
    }

    public StoreInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes (name, address, phone); changing one order
     * without the other swaps the fields.
     */
    protected StoreInfo(Parcel in) {
        name = in.readString();
        address = in.readString();
        phone = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(phone);
    }

    public static final Creator<StoreInfo> CREATOR = new Creator<StoreInfo>() {
        @Override
        public StoreInfo createFromParcel(Parcel in) {
            return new StoreInfo(in);
        }

        @Override
        public StoreInfo[] newArray(int size) {
            return new StoreInfo[size];
        }
    };
}
