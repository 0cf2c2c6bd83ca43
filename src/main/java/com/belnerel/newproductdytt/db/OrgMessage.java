package com.belnerel.newproductdytt.db;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * An organisation (customer) the app may log in to: its name, its server's address, its code,
 * host:port and the prefix of its image paths.
 */
public class OrgMessage extends DataSupport implements Serializable {
    /**
     * Field names are the LitePal column names, so renaming one, even to fix its spelling, changes
     * the stored table.
     */
    private String orgName;
    private String orgAdress;
    private String orgWorkingId;
    private String serverIpPort;
    /**
     * Serializable lets a whole record be passed as an intent extra.
     */
    private String imgPathPrefix;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgAdress() {
        return orgAdress;
    }

    public void setOrgAdress(String orgAdress) {
        this.orgAdress = orgAdress;
    }

    public String getOrgWorkingId() {
        return orgWorkingId;
    }

    public void setOrgWorkingId(String orgWorkingId) {
        this.orgWorkingId = orgWorkingId;
    }

    public String getServerIpPort() {
        return serverIpPort;
    }

    public void setServerIpPort(String serverIpPort) {
        this.serverIpPort = serverIpPort;
    }

    public String getImgPathPrefix() {
        return imgPathPrefix;
    }

    public void setImgPathPrefix(String imgPathPrefix) {
        this.imgPathPrefix = imgPathPrefix;
    }
}
