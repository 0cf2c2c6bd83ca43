// Stand-in for the Umeng push SDK's message (see PushAgent): custom holds the text a custom
// action carries.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
