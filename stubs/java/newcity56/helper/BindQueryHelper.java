// Stand-in for the thermometer SDK's BindQueryHelper: reads whether a thermometer is free to be
// bound ("正常") or holds a waybill already.
package newcity56.helper;

import android.content.Context;

import newcity56.Listener.OnBindResultListener;
import newcity56.entity.TransportDeviceBean;

public class BindQueryHelper {

    private final Context context;
    private final OnBindResultListener listener;

    public BindQueryHelper(Context context, OnBindResultListener listener) {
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
                    listener.onSucceed(new TransportDeviceBean(sn, t.waybillNo == null ? "正常" : "已绑定运单" + t.waybillNo,
                            t.waybillNo, t.bindDate, t.dataIndex));
                }
                listener.onFinaly();
            }
        });
    }
}
