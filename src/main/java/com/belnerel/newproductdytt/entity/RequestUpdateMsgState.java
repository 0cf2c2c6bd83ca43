/*
 * Carries the mark-as-read request: the login phone and MsgIDStr, both strings.
 */
package com.belnerel.newproductdytt.entity;

public class RequestUpdateMsgState {

    /*
    [设置消息状态为已读]的参数
   */

    private String LoginPhone;
    /**
     * One string, set and returned as is; nothing here splits it into separate IDs.
     */
    private String MsgIDStr;

    public String getLoginPhone() {
        return LoginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        LoginPhone = loginPhone;
    }

    public String getMsgIDStr() {
        return MsgIDStr;
    }

    public void setMsgIDStr(String msgIDStr) {
        MsgIDStr = msgIDStr;
    }
}
