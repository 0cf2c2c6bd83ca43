package com.belnerel.newproductdytt.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Follows the media scan that the web screens start after deleting their photos; each screen
 * registers one and unregisters it when it is destroyed.
 */
public class ScanSdReceiver extends BroadcastReceiver {
    private static final String TAG = "ScanSdReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the scanner's start and finish are told apart. Each is just logged, and any other
        // action is ignored.
        if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(intent.getAction())) {
            Log.d(TAG, "onReceive: 开始扫描图库");
        } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
            Log.d(TAG, "onReceive: 图库扫描完成");
        }
    }
}
