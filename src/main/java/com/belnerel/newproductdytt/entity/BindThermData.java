/*
 * Holds the outcome of binding an equipment code to a tracking number, as in the sample field
 * listing. It carries a numeric Code, a message, a current time, and result codes for the bind
 * step and the sign-for step. All values are stored as given through plain getters and setters,
 * with no checks.
 */
package com.belnerel.newproductdytt.entity;

public class BindThermData {


    /**
     * EquipmentCode : FJBJ0101610030
     * TrackingNumber : KD20180808193755
     * Code : 1
     * ErroMessage : 提交成功
     * CurrentTime : 2018-08-08 20:18:59
     * BindQueryResult : 0
     * BindResult : 00
     * SingnQueryResult : 0
     * SingnResult : 01
     */

    private String EquipmentCode;
    private String TrackingNumber;
    /**
     * An int, so an instance whose Code was never set reads 0 rather than null; the sample pairs
     * Code 1 with a message saying the submission succeeded.
     */
    private int Code;
    private String ErroMessage;
    /**
     * A plain string in the sample form year-month-day hours:minutes:seconds, never parsed here.
     */
    private String CurrentTime;
    private String BindQueryResult;// 0 ：适配成功  1：适配失败
    /**
     * These result codes are two-character strings, so compare them with equals against "00" or
     * "01". The text "0" would not match, while numeric parsing would turn "00" and "0" into the
     * same value.
     */
    private String BindResult;// 00 ： 绑定成功  01 ： 绑定失败
    private String SingnQueryResult;//0 ： 适配成功  1：适配失败
    private String SingnResult;//  00：签收成功   01:签收失败 (单独设备绑定的订单)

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

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getErroMessage() {
        return ErroMessage;
    }

    public void setErroMessage(String ErroMessage) {
        this.ErroMessage = ErroMessage;
    }

    public String getCurrentTime() {
        return CurrentTime;
    }

    public void setCurrentTime(String CurrentTime) {
        this.CurrentTime = CurrentTime;
    }

    public String getBindQueryResult() {
        return BindQueryResult;
    }

    public void setBindQueryResult(String BindQueryResult) {
        this.BindQueryResult = BindQueryResult;
    }

    public String getBindResult() {
        return BindResult;
    }

    public void setBindResult(String BindResult) {
        this.BindResult = BindResult;
    }

    public String getSingnQueryResult() {
        return SingnQueryResult;
    }

    public void setSingnQueryResult(String SingnQueryResult) {
        this.SingnQueryResult = SingnQueryResult;
    }

    public String getSingnResult() {
        return SingnResult;
    }

    public void setSingnResult(String SingnResult) {
        this.SingnResult = SingnResult;
    }
}
