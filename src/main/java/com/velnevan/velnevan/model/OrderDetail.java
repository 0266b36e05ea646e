/*
 * Groups an order's payment record, user, store and service data. It turns the user, store and
 * first service into nested parameter maps for order creation, and it parcels all four parts. The
 * Parcel constructor must read in the same order that writeToParcel writes: three parcelables,
 * then the typed service list.
 */
package com.velnevan.velnevan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：订单详情数据
 */
public class OrderDetail implements Parcelable {
    /**
     * 支付记录
     * 用户数据
     * 商店数据
     * 服务数据
     */
    private PayRecord pay_record;
    private UserInfo user_info;
    private StoreInfo store_info;
    private ArrayList<ServiceInfo> service_info;

    public Map<String,Map> toParams(){
        // Needs user_info and store_info set and at least one service. pay_record is not sent, and
        // only the first service goes out, under key "0" of service_info.
        Map<String,Map> data = new HashMap<>();
        //增加user_info
        data.put("user_info",user_info.toPararms());
        //增加store_info
        data.put("store_info",store_info.toParams());
        //增加service_info
        Map<String,Map> map = new HashMap<>();
        ServiceInfo si = service_info.get(0);
        map.put("0",si.toParams());
        data.put("service_info",map);
        return data;
    }

    public PayRecord getPay_record() {
        return pay_record;
    }

    public void setPay_record(PayRecord pay_record) {
        this.pay_record = pay_record;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public StoreInfo getStore_info() {
        return store_info;
    }

    public void setStore_info(StoreInfo store_info) {
        this.store_info = store_info;
    }

    public ArrayList<ServiceInfo> getService_info() {
        return service_info;
    }

    public void setService_info(ArrayList<ServiceInfo> service_info) {
        this.service_info = service_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.pay_record, 0);
        dest.writeParcelable(this.user_info, 0);
        dest.writeParcelable(this.store_info, 0);
        // Written as a typed list, so the constructor rebuilds it with ServiceInfo.CREATOR and
        // needs no class names in the Parcel.
        dest.writeTypedList(service_info);
    }

    public OrderDetail() {
    }

    protected OrderDetail(Parcel in) {
        this.pay_record = in.readParcelable(PayRecord.class.getClassLoader());
        this.user_info = in.readParcelable(UserInfo.class.getClassLoader());
        this.store_info = in.readParcelable(StoreInfo.class.getClassLoader());
        this.service_info = in.createTypedArrayList(ServiceInfo.CREATOR);
    }

    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel source) {
            return new OrderDetail(source);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };


}
