/*
 * One service line of an order: name, type, content, price, count, fee, service time, door flag
 * and message. toParams flattens it into a map for a request, and the Parcelable half copies all
 * nine fields through a Parcel.
 */
package com.velnevan.velnevan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：订单中的服务数据；fee 为 price * count
 */
public class ServiceInfo implements Parcelable {

    private String name;
    private String type;
    private String content;
    private float price;
    private int count;
    /**
     * Stored as set; nothing in this class computes fee from price and count, so code that changes
     * either must also set fee if the two are to match.
     */
    private float fee;
    private String service_at;
    /**
     * A string, not a boolean; its accepted values are not fixed here.
     */
    private String is_door;
    private String message;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getFee() {
        return fee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public String getService_at() {
        return service_at;
    }

    public void setService_at(String service_at) {
        this.service_at = service_at;
    }

    public String getIs_door() {
        return is_door;
    }

    public void setIs_door(String is_door) {
        this.is_door = is_door;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Null fields are left out of the request.
     */
    public Map<String, Object> toParams() {
        // The map gets all nine keys on every call, null values included. price, count and fee are
        // boxed to Float, Integer and Float.
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("type", type);
        map.put("content", content);
        map.put("price", price);
        map.put("count", count);
        map.put("fee", fee);
        map.put("service_at", service_at);
        map.put("is_door", is_door);
        map.put("message", message);
        return map;
    }

    public ServiceInfo() {
    }

    /**
     * Reads three strings, a float, an int, a float, then three strings, the exact sequence
     * writeToParcel uses. Swapping a float read with an int read would misread the same four bytes
     * without any error.
     */
    protected ServiceInfo(Parcel in) {
        name = in.readString();
        type = in.readString();
        content = in.readString();
        price = in.readFloat();
        count = in.readInt();
        fee = in.readFloat();
        service_at = in.readString();
        is_door = in.readString();
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(content);
        dest.writeFloat(price);
        dest.writeInt(count);
        dest.writeFloat(fee);
        dest.writeString(service_at);
        dest.writeString(is_door);
        dest.writeString(message);
    }

    /**
     * Named CREATOR so Parcel can find it; newArray makes typed arrays for parcelled lists.
     */
    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel in) {
            return new ServiceInfo(in);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };
}
