/*
 * User record stored as JSON by UserInfoManager and matched there by uid. Gson fills the fields,
 * and afterwards only password, phone, phone status and ID card can be changed.
 */
package com.obsalio.data;

import android.text.TextUtils;

/**
 * 用户信息, kept on the device by UserInfoManager
 */
public class UserInfo {
    private String uid;
    private String username;
    private String password;
    private int userType;   // 1 正式账号, 2 游客
    private String phone;
    private int phoneStatus;    // 1 已绑定
    private String idCard;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUserType() {
        return userType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneStatus(int phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * 游客账号未激活
     */
    public boolean isNotActivated() {
        // Only userType 2 counts; 1 and any other value are treated as activated.
        return userType == 2;
    }

    public boolean isPhoneBound() {
        return phoneStatus == 1;
    }

    public boolean isVerified() {
        // Any non-empty stored ID card counts as verified; the number itself is not checked here.
        return !TextUtils.isEmpty(idCard);
    }
}
