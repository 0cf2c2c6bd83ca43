/*
 * Holds a return code, a return message and a data object whose only value is a car number string.
 * All of them pass through plain accessors unchanged.
 */
package com.belnerel.newproductdytt.entity;

public class ResponseGetInfoByUserCode {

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
     * The nested object holds only CarNum. Reading it through getRtn_Data fails with a
     * NullPointerException if Rtn_Data was never set.
     */
    public static class RtnDataBean {

        private String CarNum;

        public String getCarNum() {
            return CarNum;
        }

        public void setCarNum(String CarNum) {
            this.CarNum = CarNum;
        }
    }
}
