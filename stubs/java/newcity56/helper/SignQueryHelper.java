// Stand-in for the thermometer SDK's SignQueryHelper: reads whether a thermometer holds a
// waybill that can be signed ("正常") and when it was bound.
package newcity56.helper;

import android.content.Context;

import newcity56.Listener.OnSignQueryListener;
import newcity56.entity.TransportDeviceBean;

public class SignQueryHelper {

    private final Context context;
    private final OnSignQueryListener listener;

    public SignQueryHelper(Context context, OnSignQueryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void cnDeviceBle(final String sn) {
        Thermometer.later(new Runnable() {
            @Override
            public void run() {
                listener.onBegin();
                int fail = Thermometer.check(context, sn);
                if (fail != 0) {
                    listener.onFail(fail);
                } else {
                    Thermometer t = Thermometer.get(sn);
                    listener.onDateSucceed(new TransportDeviceBean(sn, t.waybillNo != null ? "正常" : "未绑定运单",
                            t.waybillNo, t.bindDate, t.dataIndex));
                }
                listener.onFinaly();
            }
        });
    }
}
