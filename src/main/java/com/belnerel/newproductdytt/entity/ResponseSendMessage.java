/*
 * Holds a send-message result: a code and message pair wrapping one RtnDataBean with a single
 * VerifyCode string. All accessors read or write their fields directly.
 */
package com.belnerel.newproductdytt.entity;

public class ResponseSendMessage {

    private String Rtn_Code;
    private String Rtn_Msg;
    private RtnDataBean Rtn_Data;

    public String getRtn_Code() {
        return Rtn_Code;
    }

    public void setRtn_Code(String Rtn_Code) {
        this.Rtn_Code = Rtn_Code;
    }

    public String getRtn_Msg() {
        return Rtn_Msg;
    }

    public void setRtn_Msg(String Rtn_Msg) {
        this.Rtn_Msg = Rtn_Msg;
    }

    public RtnDataBean getRtn_Data() {
        return Rtn_Data;
    }

    public void setRtn_Data(RtnDataBean Rtn_Data) {
        this.Rtn_Data = Rtn_Data;
    }

    /**
     * Rtn_Data is null until set, so reading VerifyCode first requires a non-null Rtn_Data.
     */
    public static class RtnDataBean {

        private String VerifyCode;

        public String getVerifyCode() {
            return VerifyCode;
        }

        public void setVerifyCode(String VerifyCode) {
            this.VerifyCode = VerifyCode;
        }
    }
}
