// Stand-in for the thermometer SDK's OnSignListener: the answer to a pre-sign.
package newcity56.Listener;

import java.util.List;

import newcity56.entity.Device_Data;

public interface OnSignListener {
    void onBegin();

    /** The thermometer's record of the signed waybill. */
    void onDateSucceed(List<Device_Data> data);

    /** code: 100 bad serial number, 101 no Bluetooth device, 105 bind time off by over five
     * minutes, 106 data out of date, 109 not bound to this waybill. */
    void onFail(int code);

    /** The thermometer's serial number. */
    void onFinaly(String sn);
}
