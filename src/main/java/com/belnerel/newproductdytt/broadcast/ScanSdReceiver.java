package com.belnerel.newproductdytt.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Follows the media scan that the web screens start after deleting their photos; once the scan
 * has finished the gallery is up to date and the receiver unregisters itself.
 */
public class ScanSdReceiver extends BroadcastReceiver {
    private static final String TAG = "ScanSdReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(intent.getAction())) {
            Log.d(TAG, "onReceive: 开始扫描图库");
        } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
            Log.d(TAG, "onReceive: 图库扫描完成");
            context.unregisterReceiver(this);
        }
    }
}
