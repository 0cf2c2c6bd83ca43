/*
 * Carries the registration parameters: login phone, password, name, verification code, and an
 * ItemName with an int Value, all stored as set without checks.
 */
package com.belnerel.newproductdytt.entity;

public class RequestRegister {

    /*
        [注册]的参数
       */

    /**
     * LoginPhone : 13800000001
     * Password : ******
     * Name : 张三
     * ItemName : 权限依赖
     * Value : 1
     * VerifyCode : 123456
     */

    private String LoginPhone;

    private String Password;

    private String Name;

    /**
     * The sample pairs ItemName 权限依赖 with Value 1; ItemName is text, and Value is an int that
     * reads 0 if left unset.
     */
    private String ItemName;

    /**
     * A string, so the six-digit sample code keeps any leading zeros.
     */
    private String VerifyCode;

    private int Value;

    public String getLoginPhone() {
        return LoginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        LoginPhone = loginPhone;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public int getValue() {
        return Value;
    }

    public void setValue(int value) {
        Value = value;
    }

    public String getVerifyCode() {
        return VerifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        VerifyCode = verifyCode;
    }
}
