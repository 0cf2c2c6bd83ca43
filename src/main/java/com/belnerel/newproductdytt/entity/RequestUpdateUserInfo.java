/*
 * Holds the five values of a user-info update request, each stored and returned unchanged by a
 * plain getter and setter pair with no checks.
 */
package com.belnerel.newproductdytt.entity;

public class RequestUpdateUserInfo {

    /**
     * LoginType and IsEnablePushMes are primitive ints, so an instance whose setters were never
     * called reads both as 0. The three String fields read as null in that case.
     */
    private int LoginType;
    private String LoginPhone;
    private String UserName;
    private String UserImg;
    private int IsEnablePushMes;

    public int getLoginType() {
        return LoginType;
    }

    public void setLoginType(int LoginType) {
        this.LoginType = LoginType;
    }

    public String getLoginPhone() {
        return LoginPhone;
    }

    public void setLoginPhone(String LoginPhone) {
        this.LoginPhone = LoginPhone;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserImg() {
        return UserImg;
    }

    public void setUserImg(String UserImg) {
        this.UserImg = UserImg;
    }

    public int getIsEnablePushMes() {
        return IsEnablePushMes;
    }

    public void setIsEnablePushMes(int IsEnablePushMes) {
        this.IsEnablePushMes = IsEnablePushMes;
    }
}
