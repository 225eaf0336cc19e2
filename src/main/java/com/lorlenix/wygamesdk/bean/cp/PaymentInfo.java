/*
 * A mutable Parcelable order description that the game fills through setters and passes to pay.
 * Every field starts as an empty string, so an unset field is empty rather than null. The Parcel
 * constructor reads the seven strings in the same order writeToParcel writes them, and the two
 * must change together.
 */
package com.lorlenix.wygamesdk.bean.cp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏传入的订单信息
 */
public class PaymentInfo implements Parcelable {
    private String cpOrderId = "";
    /**
     * The amount is held as text, for example "6", and is never parsed here.
     */
    private String money = "";
    private String productName = "";
    private String serverId = "";
    private String roleId = "";
    private String roleName = "";
    private String ext = "";

    public PaymentInfo() {
    }

    /**
     * writeString and readString carry null through, so a field set to null comes back as null
     * rather than as an empty string.
     */
    protected PaymentInfo(Parcel in) {
        cpOrderId = in.readString();
        money = in.readString();
        productName = in.readString();
        serverId = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        ext = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpOrderId);
        dest.writeString(money);
        dest.writeString(productName);
        dest.writeString(serverId);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(ext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds orders from a Parcel through the protected constructor; required by Parcelable.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
