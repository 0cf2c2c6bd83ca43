/*
 * Carries one WorkingId string, the parameter for fetching subordinate organisations.
 */
package com.belnerel.newproductdytt.entity;

public class RequestGetCompany {

    /**
     * WorkingId : 1
     */

    private String WorkingId;

    public String getWorkingId() {
        return WorkingId;
    }

    public void setWorkingId(String WorkingId) {
        this.WorkingId = WorkingId;
    }
}
