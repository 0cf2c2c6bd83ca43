// Stand-in for the thermometer SDK's OnSignQueryListener: the answer to a sign-state query.
package newcity56.Listener;

import newcity56.entity.TransportDeviceBean;

public interface OnSignQueryListener {
    void onBegin();

    void onDateSucceed(TransportDeviceBean bean);

    /** code: 100 bad serial number, 101 no Bluetooth device. */
    void onFail(int code);

    void onFinaly();
}
