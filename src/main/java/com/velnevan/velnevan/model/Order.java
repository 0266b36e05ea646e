/*
 * Holds one order, turns it into request parameters for creating it and for paying it, and carries
 * it between Android components as a Parcelable. toParams and toPayParams both read through
 * detail, so detail must be set before either is called, and toPayParams also needs store info and
 * at least one service. Only the first service is ever used. Writing to and reading from a Parcel
 * must keep the same field order.
 */
package com.velnevan.velnevan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.loopj.android.http.RequestParams;

public class Order implements Parcelable {

    /**
     * id
     * store_id
     * user_id
     * status
     * type
     * price
     * trade_no //订单编号
     * create_at
     * detail
     */

    private int id;
    private int store_id;
    private int user_id;
    private int status;
    private int type;
    /**
     * Kept as a float; toParams sends it as text and toPayParams as whole cents.
     */
    private float price;
    private String trade_no;
    private String create_at;
    private OrderDetail detail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public OrderDetail getDetail() {
        return detail;
    }

    public void setDetail(OrderDetail detail) {
        this.detail = detail;
    }

    public RequestParams toParams() {
        // id, status, trade_no and create_at are not sent. The price goes out as text, e.g. 12.5f
        // becomes "12.5", and detail becomes nested maps from OrderDetail.toParams.
        RequestParams rp = new RequestParams();
        rp.put("store_id", store_id);
        rp.put("user_id", user_id);
        rp.put("price", "" + price);
        rp.put("type",type);
        rp.put("detail", detail.toParams());
        return rp;
    }

    public RequestParams toPayParams() {
        // The amount is in cents: price times 100 is cast to int, which drops any fraction, e.g.
        // 12.345 gives 1234. out_trade_no is the trade number, which must already be set.
        RequestParams rp = new RequestParams();
        //商品描述
        rp.put("body", "购买商家" + detail.getStore_info().getName() + "的服务");
        //订单总金额(以分为单位)
        rp.put("total_fee", (int) (getPrice() * 100));
        //交易类型
        rp.put("trade_type", "APP");
        //订单号
        rp.put("out_trade_no", getTrade_no());
        //终端IP
        rp.put("spbill_create_ip", "196.168.1.1");
        // Only the first service is described; an empty service list makes get(0) throw.
        ServiceInfo si = getDetail().getService_info().get(0);
        // Joins the service's name, price, count, service time, door flag and message into one
        // labelled text.
        rp.put("productDescription", "服务名：" + si.getName() + "，"
                + "价格：" + si.getPrice() + "，"
                + "数量：" + si.getCount() + "，"
                + "服务时间：" + si.getService_at() + "，"
                + "是否上门：" + si.getIs_door() + "，"
                + "留言：" + si.getMessage());
        return rp;
    }

    public Order() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side without the
     * other misreads every later field.
     */
    protected Order(Parcel in) {
        id = in.readInt();
        store_id = in.readInt();
        user_id = in.readInt();
        status = in.readInt();
        type = in.readInt();
        price = in.readFloat();
        trade_no = in.readString();
        create_at = in.readString();
        // OrderDetail's class loader lets the nested parcelable be rebuilt.
        detail = in.readParcelable(OrderDetail.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(store_id);
        dest.writeInt(user_id);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeFloat(price);
        dest.writeString(trade_no);
        dest.writeString(create_at);
        // Written as a nested parcelable, matching the readParcelable call in the Parcel
        // constructor.
        dest.writeParcelable(detail, 0);
    }

    /**
     * Used by Android to rebuild orders and order arrays from a Parcel.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
