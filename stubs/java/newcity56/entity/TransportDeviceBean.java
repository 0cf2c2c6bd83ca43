// Stand-in for the thermometer SDK's TransportDeviceBean: a thermometer's state as a query
// reads it. The status text is "address": "正常" when the asked step may go on.
package newcity56.entity;

import java.util.Date;

public class TransportDeviceBean {

    private final String sn;
    private final String address;
    private final String waybillNo;
    private final Date bindDate;
    private final int dataIndex;

    public TransportDeviceBean(String sn, String address, String waybillNo, Date bindDate, int dataIndex) {
        this.sn = sn;
        this.address = address;
        this.waybillNo = waybillNo;
        this.bindDate = bindDate;
        this.dataIndex = dataIndex;
    }

    public String getAddress() {
        return address;
    }

    /** The thermometer's record number, to be handed back with the binding. */
    public int getBindDataIndex() {
        return dataIndex;
    }

    /** The thermometer's record number, to be handed back with the pre-sign. */
    public int getSignDataIndex() {
        return dataIndex;
    }

    /** When its current waybill was bound, or null. */
    public Date getBindDate() {
        return bindDate;
    }

    @Override
    public String toString() {
        return "TransportDeviceBean{sn=" + sn + ", address=" + address + ", waybillNo=" + waybillNo
                + ", bindDate=" + (bindDate == null ? null : bindDate.getTime()) + ", dataIndex=" + dataIndex + "}";
    }
}
