// Stand-in for the thermometer SDK's OnBindResultListener: the answer to a bind-state query.
package newcity56.Listener;

import newcity56.entity.TransportDeviceBean;

public interface OnBindResultListener {
    void onBegin();

    void onSucceed(TransportDeviceBean bean);

    /** code: 100 bad serial number, 101 no Bluetooth device. */
    void onFail(int code);

    void onFinaly();
}
