/*
 * Bean submitted for real-time GPS reporting. It carries the driver phone, operating user name,
 * vehicle plate, scheduling bill code, an address, and the X and Y strings. Every field is a
 * string with a plain getter and setter and no validation.
 */
package com.belnerel.newproductdytt.entity;

/**
 * 实时提交GPS的Bean
 */

public class RequestGPS {
    /**
     * DriverPhone : 13800000001
     * OperUserName : admin
     * CarCode : 粤TXXX09
     * SchedulingBillCode : 运单编号
     * Address :
     */
    private String DriverPhone;
    private String OperUserName;
    private String CarCode;
    /**
     * Per the sample, this holds the waybill number that the position report belongs to.
     */
    private String SchedulingBillCode;
    /**
     * The sample leaves Address empty, so readers may see an empty string as well as null.
     */
    private String Address;
    /**
     * X and Y have no sample value in the header; as strings they hold whatever text the caller
     * sets, with no numeric format enforced.
     */
    private String X;
    private String Y;

    public String getSchedulingBillCode() {
        return SchedulingBillCode;
    }

    public void setSchedulingBillCode(String schedulingBillCode) {
        SchedulingBillCode = schedulingBillCode;
    }

    public String getX() {
        return X;
    }

    public void setX(String x) {
        X = x;
    }

    public String getY() {
        return Y;
    }

    public void setY(String y) {
        Y = y;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDriverPhone() {
        return DriverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        DriverPhone = driverPhone;
    }

    public String getOperUserName() {
        return OperUserName;
    }

    public void setOperUserName(String operUserName) {
        OperUserName = operUserName;
    }

    public String getCarCode() {
        return CarCode;
    }

    public void setCarCode(String carCode) {
        CarCode = carCode;
    }
}
