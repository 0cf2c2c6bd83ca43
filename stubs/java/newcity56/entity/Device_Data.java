// Stand-in for the thermometer SDK's Device_Data: the thermometer's record of one waybill, from
// binding to signing.
package newcity56.entity;

import java.util.Date;

public class Device_Data {

    private final String sn;
    private final String waybillNo;
    private final Date bindDate;
    private final Date signDate;

    public Device_Data(String sn, String waybillNo, Date bindDate, Date signDate) {
        this.sn = sn;
        this.waybillNo = waybillNo;
        this.bindDate = bindDate;
        this.signDate = signDate;
    }

    @Override
    public String toString() {
        return "Device_Data{sn=" + sn + ", waybillNo=" + waybillNo + ", bindDate=" + bindDate.getTime()
                + ", signDate=" + signDate.getTime() + "}";
    }
}
