/*
 * Carries the change-phone-number request: current phone, new phone, an int UpdateType, password,
 * verification code and an int LoginType.
 */
package com.belnerel.newproductdytt.entity;

public class RequestUpdateMobile {
    /*
     [修改手机号]的参数
    */
    /**
     * LoginPhone : 13800000001
     * NewMobile : 13800000003
     * UpdateType : 1
     * Password : ******
     * VerifyCode : hsadb58b5spa'
     */

    private String LoginPhone;
    private String NewMobile;
    /**
     * UpdateType and LoginType are ints that read 0 when unset; the sample uses UpdateType 1 and
     * omits LoginType.
     */
    private int UpdateType;
    private String Password;
    /**
     * The sample's verification code mixes letters, digits and a quote mark, so it is kept as a
     * free string with no format check.
     */
    private String VerifyCode;
    private int LoginType;


    public int getLoginType() {
        return LoginType;
    }

    public void setLoginType(int loginType) {
        LoginType = loginType;
    }

    public String getLoginPhone() {
        return LoginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        LoginPhone = loginPhone;
    }

    public String getNewMobile() {
        return NewMobile;
    }

    public void setNewMobile(String newMobile) {
        NewMobile = newMobile;
    }

    public int getUpdateType() {
        return UpdateType;
    }

    public void setUpdateType(int updateType) {
        UpdateType = updateType;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getVerifyCode() {
        return VerifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        VerifyCode = verifyCode;
    }

}
