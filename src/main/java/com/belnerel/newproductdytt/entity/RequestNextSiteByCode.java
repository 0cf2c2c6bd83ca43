/*
 * Carries OrgId, OrgCode, OperType and WorkCode for the request that finds the next site by code.
 */
package com.belnerel.newproductdytt.entity;

public class RequestNextSiteByCode {


    /**
     * OrgId : 0
     * OrgCode : B0250200
     * OperType : 1
     * WorkCode : TC201906051638
     */

    private int OrgId;
    private String OrgCode;
    /**
     * OrgId and OperType are ints, so they read 0 when unset, the same as the sample's OrgId of 0.
     * A zero therefore cannot tell an unset field from an explicit 0.
     */
    private int OperType;
    private String WorkCode;

    public int getOrgId() {
        return OrgId;
    }

    public void setOrgId(int OrgId) {
        this.OrgId = OrgId;
    }

    public String getOrgCode() {
        return OrgCode;
    }

    public void setOrgCode(String OrgCode) {
        this.OrgCode = OrgCode;
    }

    public int getOperType() {
        return OperType;
    }

    public void setOperType(int OperType) {
        this.OperType = OperType;
    }

    public String getWorkCode() {
        return WorkCode;
    }

    public void setWorkCode(String WorkCode) {
        this.WorkCode = WorkCode;
    }
}
