/*
 * Reuses StoreInfo's fields, map building and parcel format for an order's contact, adding only
 * its own CREATOR so that unparcelling yields a UserInfo rather than a StoreInfo.
 */
package com.velnevan.velnevan.model;

import android.os.Parcel;

import java.util.Map;

/**
 * 功能：订单中的用户（联系人）数据，字段同 StoreInfo
 */
public class UserInfo extends StoreInfo {

    /**
     * Returns exactly what toParams returns.
     */
    public Map<String, String> toPararms() {
        return toParams();
    }

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        super(in);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
