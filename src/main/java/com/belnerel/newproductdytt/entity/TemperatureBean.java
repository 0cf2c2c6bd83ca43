/*
 * Holds three strings for a binding record: BindTime, EquipmentCode and TrackingNumber. Each
 * accessor reads or writes its field directly, with no parsing of BindTime or format checks on
 * either code.
 */
package com.belnerel.newproductdytt.entity;

public class TemperatureBean {

    private String BindTime;
    private String EquipmentCode;
    private String TrackingNumber;

    public String getBindTime() {
        return BindTime;
    }

    public void setBindTime(String BindTime) {
        this.BindTime = BindTime;
    }

    public String getEquipmentCode() {
        return EquipmentCode;
    }

    public void setEquipmentCode(String EquipmentCode) {
        this.EquipmentCode = EquipmentCode;
    }

    public String getTrackingNumber() {
        return TrackingNumber;
    }

    public void setTrackingNumber(String TrackingNumber) {
        this.TrackingNumber = TrackingNumber;
    }
}
