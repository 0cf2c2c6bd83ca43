/*
 * Carries a single LoginPhone string as its only request parameter, with no checks on its format.
 */
package com.belnerel.newproductdytt.entity;

public class RequestGetInfoByUserCode {

    /**
     * LoginPhone : 13800000002
     */

    private String LoginPhone;

    public String getLoginPhone() {
        return LoginPhone;
    }

    public void setLoginPhone(String LoginPhone) {
        this.LoginPhone = LoginPhone;
    }
}
