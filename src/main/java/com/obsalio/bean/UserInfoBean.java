/*
 * User fields the platform returns, used to refresh phone state on the stored user.
 */
package com.obsalio.bean;

public class UserInfoBean {
    private String phone;
    private int phoneStatus;
    private String idCard;

    public String getPhone() {
        return phone;
    }

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public String getIdCard() {
        return idCard;
    }
}
