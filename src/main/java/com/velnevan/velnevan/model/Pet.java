/*
 * A user's pet, used two ways. toParams turns it into form parameters for a request, and the
 * Parcelable half lets it travel in a Parcel. The id goes into the parcel but not into the params.
 */
package com.velnevan.velnevan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.loopj.android.http.RequestParams;

/**
 * 功能：用户的宠物
 */
public class Pet implements Parcelable {

    private int id;
    private String name;
    private String avatar;
    /**
     * type, sex and age are all free strings; nothing here checks their values.
     */
    private String type;
    private String sex;
    private String age;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Sends five fields. avatar goes as its string value, as a plain text parameter rather than a
     * file upload.
     */
    public RequestParams toParams() {
        RequestParams rp = new RequestParams();
        rp.put("name", name);
        rp.put("avatar", avatar);
        rp.put("type", type);
        rp.put("sex", sex);
        rp.put("age", age);
        return rp;
    }

    public Pet() {
    }

    /**
     * The order must match writeToParcel: id, then name, avatar, type, sex and age.
     */
    protected Pet(Parcel in) {
        id = in.readInt();
        name = in.readString();
        avatar = in.readString();
        type = in.readString();
        sex = in.readString();
        age = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(type);
        dest.writeString(sex);
        dest.writeString(age);
    }

    /**
     * The Parcel framework finds this by the name CREATOR, so it must stay public, static and
     * final.
     */
    public static final Creator<Pet> CREATOR = new Creator<Pet>() {
        @Override
        public Pet createFromParcel(Parcel in) {
            return new Pet(in);
        }

        @Override
        public Pet[] newArray(int size) {
            return new Pet[size];
        }
    };
}
