/*
 * Address-book entry that travels three ways: as form parameters through toParams, through a
 * Parcel, and as JSON with the stability property ignored.
 */
package com.velnevan.velnevan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.loopj.android.http.RequestParams;

/**
 * 功能：联系人（地址簿中的一条）. AdapterContact writes it as JSON: Parcelable's getStability() stays out.
 */
@JsonIgnoreProperties("stability")
public class Contact implements Parcelable {

    private int id;
    private String name;
    private String phone;
    private String address;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Builds a new RequestParams of name, phone and address on each call; id is left out.
     */
    public RequestParams toParams() {
        RequestParams rp = new RequestParams();
        rp.put("name", name);
        rp.put("phone", phone);
        rp.put("address", address);
        return rp;
    }

    public Contact() {
    }

    /**
     * Field order and types here must match writeToParcel: int id, then the name, phone and
     * address strings.
     */
    protected Contact(Parcel in) {
        id = in.readInt();
        name = in.readString();
        phone = in.readString();
        address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(address);
    }

    /**
     * Looked up by the name CREATOR when a Contact is read from a Parcel; newArray gives typed
     * arrays for parcelled lists.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
