/*
 * Carries the query-messages parameters: an app code, device tokens, a query type, a start and end
 * time, and the HowPage and RowNum ints.
 */
package com.belnerel.newproductdytt.entity;

public class RequestQueryMsg {
    /*
       [查询消息]的参数
       */

    /**
     * DeviceTokens :
     * QueryType :
     * StartTime :
     * EndTime :
     * HowPage
     * RowNum
     */
    private String AppCode;
    private String DeviceTokens;
    /**
     * QueryType, HowPage and RowNum are ints that read 0 when unset, so an instance built without
     * setting them holds zeros, not nulls.
     */
    private int QueryType;
    /**
     * StartTime and EndTime are free strings; no format, and no order between them, is checked
     * here.
     */
    private String StartTime;
    private String EndTime;
    private int HowPage;
    private int RowNum;


    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public String getDeviceTokens() {
        return DeviceTokens;
    }

    public void setDeviceTokens(String deviceTokens) {
        DeviceTokens = deviceTokens;
    }

    public int getQueryType() {
        return QueryType;
    }

    public void setQueryType(int queryType) {
        QueryType = queryType;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getHowPage() {
        return HowPage;
    }

    public void setHowPage(int howPage) {
        HowPage = howPage;
    }

    public int getRowNum() {
        return RowNum;
    }

    public void setRowNum(int rowNum) {
        RowNum = rowNum;
    }
}
