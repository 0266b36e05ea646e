/*
 * Store model holding profile fields, counts, a distance text, coordinates as strings, a favorite
 * flag, and three nested lists: image strings, services and comments. Parcelable writes every
 * field, nested lists included, so a whole store with its services and comments fits in one
 * Parcel. The Parcel constructor must read in writeToParcel's exact order.
 */
package com.velnevan.velnevan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 功能：商家；distince 为服务器算出的距离文字，经纬度为字符串
 */
public class Store implements Parcelable {

    private int id;
    private String name;
    private String avatar;
    private String location;
    private String phone;
    private int cage;
    private String about;
    /**
     * rate is a float, and comments_count and favorites_count are separate ints; none of them is
     * derived from the comments list here.
     */
    private float rate;
    private int comments_count;
    private int favorites_count;
    private String distince;
    private String latitude;
    private String longitude;
    private boolean is_favorite;
    /**
     * The three lists start empty, so a store built without them has no null lists. The setters
     * and the Parcel can still put null there.
     */
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<StoreService> services = new ArrayList<>();
    private ArrayList<Comment> comments = new ArrayList<>();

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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getCage() {
        return cage;
    }

    public void setCage(int cage) {
        this.cage = cage;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getFavorites_count() {
        return favorites_count;
    }

    public void setFavorites_count(int favorites_count) {
        this.favorites_count = favorites_count;
    }

    public String getDistince() {
        return distince;
    }

    public void setDistince(String distince) {
        this.distince = distince;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<StoreService> getServices() {
        return services;
    }

    public void setServices(ArrayList<StoreService> services) {
        this.services = services;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public Store() {
    }

    protected Store(Parcel in) {
        id = in.readInt();
        name = in.readString();
        avatar = in.readString();
        location = in.readString();
        phone = in.readString();
        cage = in.readInt();
        about = in.readString();
        rate = in.readFloat();
        comments_count = in.readInt();
        favorites_count = in.readInt();
        distince = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        is_favorite = in.readByte() != 0;
        // createStringArrayList returns null for a list that was written as null, so a null images
        // list stays null after the round trip.
        images = in.createStringArrayList();
        // Typed lists are rebuilt through each element's CREATOR, so StoreService and Comment must
        // each write and read their own fields in matching order.
        services = in.createTypedArrayList(StoreService.CREATOR);
        comments = in.createTypedArrayList(Comment.CREATOR);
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
        dest.writeString(location);
        dest.writeString(phone);
        dest.writeInt(cage);
        dest.writeString(about);
        dest.writeFloat(rate);
        dest.writeInt(comments_count);
        dest.writeInt(favorites_count);
        dest.writeString(distince);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeByte((byte) (is_favorite ? 1 : 0));
        // Lists go last, in the order the constructor reads them: images, services, comments.
        dest.writeStringList(images);
        dest.writeTypedList(services);
        dest.writeTypedList(comments);
    }

    /**
     * Parcel finds this by name; newArray gives Store arrays for parcelled store lists.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}
