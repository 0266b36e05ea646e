/*
 * Payment record with a trade number, an integer total fee and a payment-time string, made
 * Parcelable; no request parameters are built from it here.
 */
package com.velnevan.velnevan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：支付记录（订单付款后由服务器写入）
 */
public class PayRecord implements Parcelable {

    private String trade_no;
    /**
     * Kept as an int; unit and formatting are left to callers.
     */
    private int total_fee;
    private String pay_at;

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public int getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
    }

    public String getPay_at() {
        return pay_at;
    }

    public void setPay_at(String pay_at) {
        this.pay_at = pay_at;
    }

    public PayRecord() {
    }

    /**
     * Reads a string, an int, then a string, the order writeToParcel writes trade_no, total_fee
     * and pay_at; reordering either side would corrupt the data.
     */
    protected PayRecord(Parcel in) {
        trade_no = in.readString();
        total_fee = in.readInt();
        pay_at = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trade_no);
        dest.writeInt(total_fee);
        dest.writeString(pay_at);
    }

    /**
     * Found by name when a PayRecord is unparcelled; newArray sizes typed arrays.
     */
    public static final Creator<PayRecord> CREATOR = new Creator<PayRecord>() {
        @Override
        public PayRecord createFromParcel(Parcel in) {
            return new PayRecord(in);
        }

        @Override
        public PayRecord[] newArray(int size) {
            return new PayRecord[size];
        }
    };
}
