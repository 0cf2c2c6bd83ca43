// Part of the thermometer SDK stand-in (a Bluetooth device: plain stand-in): the thermometers in
// reach, each known by a six-digit serial number, with the waybill bound to it kept in memory.
// Answers reach the listeners on the main thread, as a device's reply would come later.
package newcity56.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class Thermometer {

    private static final Map<String, Thermometer> IN_REACH = new HashMap<>();

    final String sn;
    String waybillNo;
    Date bindDate;
    /** Counts the records written; a step must hand back the number its query read. */
    int dataIndex;

    private Thermometer(String sn) {
        this.sn = sn;
    }

    /** 101 when Bluetooth is off or missing, 100 for a malformed serial number, else 0. */
    static int check(Context context, String sn) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return 101;
        }
        return sn != null && sn.matches("\\d{6}") ? 0 : 100;
    }

    static synchronized Thermometer get(String sn) {
        Thermometer t = IN_REACH.get(sn);
        if (t == null) {
            t = new Thermometer(sn);
            IN_REACH.put(sn, t);
        }
        return t;
    }

    static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
