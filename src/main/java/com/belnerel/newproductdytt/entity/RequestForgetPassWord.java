/*
 * Carries the three parameters of the forgotten-password request: the login phone, a verification
 * code and the new password.
 */
package com.belnerel.newproductdytt.entity;

public class RequestForgetPassWord {

    /*
      [忘记密码]的参数
     */

    private String LoginPhone;

    /**
     * Kept as a string, so a code with leading zeros keeps them.
     */
    private String VerifyCode;

    /**
     * Stored exactly as set; nothing here hashes or checks it.
     */
    private String NewPassword;


    public String getLoginPhone() {
        return LoginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        LoginPhone = loginPhone;
    }

    public String getVerifyCode() {
        return VerifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        VerifyCode = verifyCode;
    }

    public String getNewPassword() {
        return NewPassword;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }
}
