// Stand-in for the thermometer SDK's OrderSignHelper: pre-signs the waybill bound to a
// thermometer, which hands back its record of it and is free again.
package newcity56.helper;

import android.content.Context;

import java.util.Collections;
import java.util.Date;

import newcity56.Listener.OnSignListener;
import newcity56.entity.Device_Data;

public class OrderSignHelper {

    private final Context context;
    private final OnSignListener listener;

    public OrderSignHelper(Context context, OnSignListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** signDataIndex as the sign query read it; bindDate the time the waybill was bound. */
    public void cnDeviceBle(final String sn, final String waybillNo, final int signDataIndex, String operator,
                            Date orderDate, final Date signDate, final Date bindDate) {
        Thermometer.later(new Runnable() {
            @Override
            public void run() {
                listener.onBegin();
                int fail = Thermometer.check(context, sn);
                Thermometer t = fail == 0 ? Thermometer.get(sn) : null;
                if (t == null) {
                    listener.onFail(fail);
                } else if (signDataIndex != t.dataIndex) {
                    listener.onFail(106);
                } else if (t.waybillNo == null || !t.waybillNo.equals(waybillNo)) {
                    listener.onFail(109);
                } else if (bindDate == null || Math.abs(bindDate.getTime() - t.bindDate.getTime()) > 5 * 60 * 1000) {
                    listener.onFail(105);
                } else {
                    Device_Data record = new Device_Data(sn, waybillNo, t.bindDate, signDate == null ? new Date() : signDate);
                    t.waybillNo = null;
                    t.bindDate = null;
                    t.dataIndex++;
                    listener.onDateSucceed(Collections.singletonList(record));
                }
                listener.onFinaly(sn);
            }
        });
    }
}
