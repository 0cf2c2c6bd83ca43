/*
 * Holds a saved login record: server address, app and interface versions, login phone, password, a
 * check flag, and the chosen org index and name. It extends LitePal's DataSupport, so instances
 * can be saved to and read from its SQLite table. It is also Serializable, so a record can be
 * placed in an Intent or Bundle.
 */
package com.belnerel.newproductdytt.cache;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class LogInCache extends DataSupport implements Serializable {

    private String ServerIpPort;

    private String AppVersion;

    private String InterfaceVersion;

    /**
     * The accessors are named isCheck and setCheck, not isIsCheck, following the usual boolean
     * naming.
     */
    private boolean isCheck;

    private String LoginPhone;

    private String Password;

    /**
     * An int field, so it reads as 0 when no value has been set.
     */
    private int orgIndex;

    private String orgName;

    public String getServerIpPort() {
        return ServerIpPort;
    }

    public void setServerIpPort(String serverIpPort) {
        ServerIpPort = serverIpPort;
    }


    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public String getInterfaceVersion() {
        return InterfaceVersion;
    }

    public void setInterfaceVersion(String interfaceVersion) {
        InterfaceVersion = interfaceVersion;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getLoginPhone() {
        return LoginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        LoginPhone = loginPhone;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public int getOrgIndex() {
        return orgIndex;
    }

    public void setOrgIndex(int orgIndex) {
        this.orgIndex = orgIndex;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
