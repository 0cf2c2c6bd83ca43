/*
 * Carries the set-gesture-password request: login phone, an int OperType, the account password and
 * the gesture password.
 */
package com.belnerel.newproductdytt.entity;

public class RequestSetGesturePwd {
    /*
           [设置手势密码]的参数
          */
    /**
     * LoginPhone : 13800138000
     * OperType : 1
     * Password : ******
     * GesturePwd : ******
     */

    private String LoginPhone;
    /**
     * Reads 0 if never set; the sample uses 1.
     */
    private int OperType;
    private String Password;
    /**
     * The gesture password is held as a plain string, stored as set, alongside the account
     * password above.
     */
    private String GesturePwd;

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

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getGesturePwd() {
        return GesturePwd;
    }

    public void setGesturePwd(String gesturePwd) {
        GesturePwd = gesturePwd;
    }
}
