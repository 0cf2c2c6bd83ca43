/*
 * Carries the update-password request: an int ID, login phone, an int PwdType, and the old and new
 * passwords.
 */
package com.belnerel.newproductdytt.entity;

public class RequestUpdatePassWord {
    /*
      [更新密码]的参数
     */
    /**
     * ID : 1
     * LoginPhone : 13800000001
     * PwdType : 1
     * OldPassword : ******
     * NewPassword : ******
     */

    private int ID;
    private String LoginPhone;
    /**
     * PwdType is an int that reads 0 when unset; the sample uses 1, as it does for ID.
     */
    private int PwdType;
    /**
     * Old and new passwords are plain strings; nothing here compares them or checks either one.
     */
    private String OldPassword;
    private String NewPassword;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getLoginPhone() {
        return LoginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        LoginPhone = loginPhone;
    }

    public int getPwdType() {
        return PwdType;
    }

    public void setPwdType(int pwdType) {
        PwdType = pwdType;
    }

    public String getOldPassword() {
        return OldPassword;
    }

    public void setOldPassword(String oldPassword) {
        OldPassword = oldPassword;
    }

    public String getNewPassword() {
        return NewPassword;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }
}
