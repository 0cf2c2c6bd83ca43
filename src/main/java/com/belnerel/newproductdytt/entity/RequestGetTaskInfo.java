/*
 * Carries the login phone, vehicle plates and GetType for a task query, all as plain strings.
 */
package com.belnerel.newproductdytt.entity;

public class RequestGetTaskInfo {


    /**
     * LoginPhone : 13800000002
     * CarNum : 粤G88888,黑A22222
     * GetType : 1
     */

    private String LoginPhone;
    /**
     * The sample packs several plates into this one string, separated by a comma, so the list
     * format is up to whoever builds it.
     */
    private String CarNum;
    /**
     * A string, although the sample value is 1.
     */
    private String GetType;

    public String getLoginPhone() {
        return LoginPhone;
    }

    public void setLoginPhone(String LoginPhone) {
        this.LoginPhone = LoginPhone;
    }

    public String getCarNum() {
        return CarNum;
    }

    public void setCarNum(String CarNum) {
        this.CarNum = CarNum;
    }

    public String getGetType() {
        return GetType;
    }

    public void setGetType(String GetType) {
        this.GetType = GetType;
    }
}
