/*
 * Carries the one parameter, the driver's phone number, for the request that fetches a phone
 * verification code.
 */
package com.belnerel.newproductdytt.entity;

public class RequestDriverCodeNumber {
    /*
    [获取手机验证码]的参数
     */
    private String DriverPhone;

    public String getDriverPhone() {
        return DriverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        DriverPhone = driverPhone;
    }
}
