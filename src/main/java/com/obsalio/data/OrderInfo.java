/*
 * Order that the game fills through the setters and passes to the pay page as a Parcelable
 * argument. PayFragment reads every field into the pay request. The Parcel constructor and
 * writeToParcel must read and write the fields in the same order and types. Otherwise values shift
 * into the wrong fields after the round trip.
 */
package com.obsalio.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单信息, handed to the pay page in its arguments
 */
public class OrderInfo implements Parcelable {
    /**
     * Kept as a double and sent as its Java text, so 6 goes out as "6.0".
     */
    private double amount;
    private String serverId;
    private String cpOrderId;
    private String productName;
    private String productId;
    private String cpExt;
    /**
     * An int, unlike the other ids, and sent as its decimal text under cpuid.
     */
    private int cpUid;

    public OrderInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: amount, serverId, cpOrderId, productName,
     * productId, cpExt, cpUid.
     */
    private OrderInfo(Parcel in) {
        amount = in.readDouble();
        serverId = in.readString();
        cpOrderId = in.readString();
        productName = in.readString();
        productId = in.readString();
        cpExt = in.readString();
        cpUid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeString(serverId);
        dest.writeString(cpOrderId);
        dest.writeString(productName);
        dest.writeString(productId);
        dest.writeString(cpExt);
        dest.writeInt(cpUid);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special contents are flagged.
        return 0;
    }

    /**
     * Required by Parcelable so that getParcelable in PayFragment.initData can rebuild the order.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCpExt() {
        return cpExt;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    public int getCpUid() {
        return cpUid;
    }

    public void setCpUid(int cpUid) {
        this.cpUid = cpUid;
    }
}
