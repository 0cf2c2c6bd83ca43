/*
 * Carries the parameters of the request for a verification code: login phone, unit name and an int
 * OperType.
 */
package com.belnerel.newproductdytt.entity;

public class RequestSendMessage {
   /*
     [获取验证码]的参数
    */
    /**
     * LoginPhone : 13912345678
     * UnitName : 黑安
     * OperType : 1
     */

    private String LoginPhone;
    /**
     * OperType is an int and reads 0 when unset; the sample sends 1.
     */
    private int OperType;
    private String UnitName;

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getLoginPhone() {
        return LoginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        LoginPhone = loginPhone;
    }

    public int getOperType() {
        return OperType;
    }

    public void setOperType(int operType) {
        OperType = operType;
    }
}
