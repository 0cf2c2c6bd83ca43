/*
 * Holds a version check result: a code and message pair wrapping one RtnDataBean with an update
 * flag, URL, version text, company name and a list of AddVersionList entries. AddVersionList is
 * declared at the outer level, not inside RtnDataBean. Every accessor reads or writes its field
 * directly, with no comparison or parsing of version strings.
 */
package com.belnerel.newproductdytt.entity;

import java.util.List;

public class ResponseUpgradedVersion {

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

    public static class RtnDataBean {

        /**
         * IsUpdated is an int, not a boolean, and starts at 0; the class gives no meaning to any
         * value, so callers compare the number themselves.
         */
        private int IsUpdated;
        private String UpdatedUrl;
        private String VersionNum;
        private String VersionReamrk;
        private String CompanyName;
        /**
         * Starts as null; the setter stores the caller's list without copying, and the getter
         * returns that same reference.
         */
        private List<AddVersionList> AddVersionListObj;

        public List<AddVersionList> getAddVersionListObj() {
            return AddVersionListObj;
        }

        /**
         * The parameter name differs from the field only in its first letter's case, so the
         * unqualified assignment reaches the field.
         */
        public void setAddVersionListObj(List<AddVersionList> addVersionListObj) {
            AddVersionListObj = addVersionListObj;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public int getIsUpdated() {
            return IsUpdated;
        }

        public void setIsUpdated(int IsUpdated) {
            this.IsUpdated = IsUpdated;
        }

        public String getUpdatedUrl() {
            return UpdatedUrl;
        }

        public void setUpdatedUrl(String UpdatedUrl) {
            this.UpdatedUrl = UpdatedUrl;
        }

        public String getVersionNum() {
            return VersionNum;
        }

        public void setVersionNum(String VersionNum) {
            this.VersionNum = VersionNum;
        }

        public String getVersionReamrk() {
            return VersionReamrk;
        }

        public void setVersionReamrk(String VersionReamrk) {
            this.VersionReamrk = VersionReamrk;
        }


    }

    /**
     * Static and nested in ResponseUpgradedVersion itself, so RtnDataBean can name it by its
     * simple name, while outside code builds one as new ResponseUpgradedVersion.AddVersionList().
     */
    public static class AddVersionList {
        private String AddUrl;//下载地址

        private String AddVersionNum;//版本

        private String AddVersionReamrk;//版本信息

        public String getAddUrl() {
            return AddUrl;
        }

        public void setAddUrl(String addUrl) {
            AddUrl = addUrl;
        }

        public String getAddVersionNum() {
            return AddVersionNum;
        }

        public void setAddVersionNum(String addVersionNum) {
            AddVersionNum = addVersionNum;
        }

        public String getAddVersionReamrk() {
            return AddVersionReamrk;
        }

        public void setAddVersionReamrk(String addVersionReamrk) {
            AddVersionReamrk = addVersionReamrk;
        }
    }
}
