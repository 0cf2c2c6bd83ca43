// Stand-in for the thermometer SDK's OnBindSendResultListener: the answer to a waybill binding.
package newcity56.Listener;

public interface OnBindSendResultListener {
    void onBegin();

    /** The thermometer's result code: "1" bound, "108" it is bound already. */
    void onSucceed(String code);

    /** code: 100 bad serial number, 101 no Bluetooth device, 106 data out of date (query again). */
    void onFail(int code);

    void onFinaly();
}
