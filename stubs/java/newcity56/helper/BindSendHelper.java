// Stand-in for the thermometer SDK's BindSendHelper: binds a waybill to a free thermometer.
package newcity56.helper;

import android.content.Context;

import java.util.Date;

import newcity56.Listener.OnBindSendResultListener;

public class BindSendHelper {

    private final Context context;
    private final OnBindSendResultListener listener;

    public BindSendHelper(Context context, OnBindSendResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** bindDataIndex as the bind query read it; bindDate null means now. */
    public void cnDeviceBle(final String sn, final String waybillNo, final int bindDataIndex, String operator,
                            Date orderDate, final Date bindDate) {
        Thermometer.later(new Runnable() {
            @Override
            public void run() {
                listener.onBegin();
                int fail = Thermometer.check(context, sn);
                Thermometer t = fail == 0 ? Thermometer.get(sn) : null;
                if (t != null && bindDataIndex != t.dataIndex) {
                    fail = 106;
                }
                if (fail != 0) {
                    listener.onFail(fail);
                } else if (t.waybillNo != null) {
                    listener.onSucceed("108");
                } else {
                    t.waybillNo = waybillNo;
                    t.bindDate = bindDate == null ? new Date() : bindDate;
                    t.dataIndex++;
                    listener.onSucceed("1");
                }
                listener.onFinaly();
            }
        });
    }
}
