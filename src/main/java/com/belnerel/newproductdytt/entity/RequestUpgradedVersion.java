/*
 * Carries an app type and a version number as two plain strings, with no parsing or comparison of
 * versions done here.
 */
package com.belnerel.newproductdytt.entity;

public class RequestUpgradedVersion {

    private String AppType;
    private String VersionNum;

    public String getAppType() {
        return AppType;
    }

    public void setAppType(String AppType) {
        this.AppType = AppType;
    }

    public String getVersionNum() {
        return VersionNum;
    }

    public void setVersionNum(String VersionNum) {
        this.VersionNum = VersionNum;
    }

    /**
     * The text built here includes only VersionNum. AppType never appears in it, so two instances
     * with different app types can print identically.
     */
    @Override
    public String toString() {
        return "RequestUpgradedVersion{" +
                "VersionNum='" + VersionNum + '\'' +
                '}';
    }
}
