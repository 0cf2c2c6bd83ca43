/*
 * Pairs an interface name with a request string. Both are null until set, and the accessors store
 * and return them unchanged.
 */
package com.belnerel.newproductdytt.entity;

public class RequsetInterface {
    private String interfaceName;
    private String requset;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getRequset() {
        return requset;
    }

    public void setRequset(String requset) {
        this.requset = requset;
    }
}
