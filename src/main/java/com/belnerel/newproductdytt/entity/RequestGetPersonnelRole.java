/*
 * Carries the SysType string, the only parameter of the request for participation information.
 */
package com.belnerel.newproductdytt.entity;

public class RequestGetPersonnelRole {

    /**
     * [获取参与信息]的参数
     */

    private String SysType;

    public String getSysType() {
        return SysType;
    }

    public void setSysType(String sysType) {
        SysType = sysType;
    }
}
