/*
 * Holds a page-by-page store listing together with the query that produces it: filter codes, a
 * search string, the user's position and paging counters. toParams turns the query into loopj
 * RequestParams and picks the page to ask for from page and willLoadMore. canLoadMore,
 * willLoadMore and isLoding are plain flags that callers set around a load. The whole state,
 * including the loaded list, can be parcelled so a screen can hand it to another component.
 */
package com.velnevan.velnevan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 功能：商家列表及其查询条件（筛选、搜索、位置、分页）
 */
public class Stores implements Parcelable {

    /**
     * Starts empty so a first load can append without a null check; setList, or unparcelling a
     * null list, can make it null.
     */
    private ArrayList<Store> list = new ArrayList<>();
    private float longitude;
    private float latitude;
    private int type;
    private int location;
    private int order;
    private String search;
    private int page;
    private int totalPage;
    private int totalRow;
    private boolean canLoadMore;
    private boolean willLoadMore;
    private boolean isLoding;

    public ArrayList<Store> getList() {
        return list;
    }

    public void setList(ArrayList<Store> list) {
        this.list = list;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    public boolean getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public boolean getWillLoadMore() {
        return willLoadMore;
    }

    public void setWillLoadMore(boolean willLoadMore) {
        this.willLoadMore = willLoadMore;
    }

    public boolean getIsLoding() {
        return isLoding;
    }

    public void setIsLoding(boolean isLoding) {
        this.isLoding = isLoding;
    }

    /**
     * Filters (0 for none), search, position and the page to ask for: the next one when loading
     * more, else the first.
     */
    public RequestParams toParams() {
        RequestParams rp = new RequestParams();
        rp.put("type", type);
        rp.put("location", location);
        rp.put("order", order);
        rp.put("search", search);
        // Position goes as decimal text, so a latitude of 31.2f is sent as "31.2" and an unset one
        // as "0.0".
        rp.put("longitude", "" + longitude);
        rp.put("latitude", "" + latitude);
        // Example: with page 3 and willLoadMore true the request asks for page 4; with
        // willLoadMore false it asks for 1 whatever page holds.
        rp.put("page", willLoadMore ? page + 1 : 1);
        return rp;
    }

    public Stores() {
    }

    protected Stores(Parcel in) {
        // Uses Store.CREATOR to rebuild each element; reads must keep the exact order of
        // writeToParcel, from the list through the three flags.
        list = in.createTypedArrayList(Store.CREATOR);
        longitude = in.readFloat();
        latitude = in.readFloat();
        type = in.readInt();
        location = in.readInt();
        order = in.readInt();
        search = in.readString();
        page = in.readInt();
        totalPage = in.readInt();
        totalRow = in.readInt();
        // Each flag travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        canLoadMore = in.readByte() != 0;
        willLoadMore = in.readByte() != 0;
        isLoding = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a count and then each Store through its own writeToParcel, so
        // Store's parcel format becomes part of this one.
        dest.writeTypedList(list);
        dest.writeFloat(longitude);
        dest.writeFloat(latitude);
        dest.writeInt(type);
        dest.writeInt(location);
        dest.writeInt(order);
        dest.writeString(search);
        dest.writeInt(page);
        dest.writeInt(totalPage);
        dest.writeInt(totalRow);
        dest.writeByte((byte) (canLoadMore ? 1 : 0));
        dest.writeByte((byte) (willLoadMore ? 1 : 0));
        dest.writeByte((byte) (isLoding ? 1 : 0));
    }

    public static final Creator<Stores> CREATOR = new Creator<Stores>() {
        @Override
        public Stores createFromParcel(Parcel in) {
            return new Stores(in);
        }

        @Override
        public Stores[] newArray(int size) {
            return new Stores[size];
        }
    };
}
