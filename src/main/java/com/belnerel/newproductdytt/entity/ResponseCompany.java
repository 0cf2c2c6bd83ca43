/*
 * Holds a response made of a return code, a return message and one data object. The Rtn_Code,
 * Rtn_Msg and Rtn_Data layout is the same one used by the other Response classes in this package.
 * The outer accessors only store and return values. RtnDataBean carries configuration-like values
 * as a mix of strings and ints.
 */
package com.belnerel.newproductdytt.entity;

public class ResponseCompany {

    private String Rtn_Code;
    private String Rtn_Msg;
    /**
     * Rtn_Data is null until set, so callers must check it before reading any nested value.
     */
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
     * DefCompanyId, DefCarrierId and DefUseCode are primitive ints. An unset value reads as 0,
     * which cannot be told apart from a real 0.
     */
    public static class RtnDataBean {

        /**
         * ImgPathPrefix is stored as given. Nothing here joins it to an image path or checks for a
         * trailing separator.
         */
        private String ImgPathPrefix;
        private int DefCompanyId;
        private int DefCarrierId;
        private String WorkingId;
        private String WorkingName;
        /**
         * ServerIpPort and RequestUrl are separate strings that this class never combines or
         * validates.
         */
        private String ServerIpPort;
        private String RequestUrl;
        private int DefUseCode;
        private String ClientGuid;

        public String getImgPathPrefix() {
            return ImgPathPrefix;
        }

        public void setImgPathPrefix(String ImgPathPrefix) {
            this.ImgPathPrefix = ImgPathPrefix;
        }

        public int getDefCompanyId() {
            return DefCompanyId;
        }

        public void setDefCompanyId(int DefCompanyId) {
            this.DefCompanyId = DefCompanyId;
        }

        public int getDefCarrierId() {
            return DefCarrierId;
        }

        public void setDefCarrierId(int DefCarrierId) {
            this.DefCarrierId = DefCarrierId;
        }

        public String getWorkingId() {
            return WorkingId;
        }

        public void setWorkingId(String WorkingId) {
            this.WorkingId = WorkingId;
        }

        public String getWorkingName() {
            return WorkingName;
        }

        public void setWorkingName(String WorkingName) {
            this.WorkingName = WorkingName;
        }

        public String getServerIpPort() {
            return ServerIpPort;
        }

        public void setServerIpPort(String ServerIpPort) {
            this.ServerIpPort = ServerIpPort;
        }

        public String getRequestUrl() {
            return RequestUrl;
        }

        public void setRequestUrl(String RequestUrl) {
            this.RequestUrl = RequestUrl;
        }

        public int getDefUseCode() {
            return DefUseCode;
        }

        public void setDefUseCode(int DefUseCode) {
            this.DefUseCode = DefUseCode;
        }

        public String getClientGuid() {
            return ClientGuid;
        }

        public void setClientGuid(String ClientGuid) {
            this.ClientGuid = ClientGuid;
        }
    }
}
