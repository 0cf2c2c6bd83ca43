/*
 * Loads one image URL, taken from the start intent's "UserImgUrl" extra, through Picasso while
 * running as a foreground service. onCreate enters the foreground using LongRunningService's
 * notification. onStartCommand either starts the load or stops at once. The Target callbacks end
 * the service on success or failure, and the bitmap itself is never kept.
 */
package com.belnerel.newproductdytt.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Foreground service that loads one image URL through Picasso and ends itself once the bitmap has
 * loaded or has failed to load.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    /**
     * Overwritten on every start, and each download call replaces target, so only the newest load
     * keeps a strong reference.
     */
    String UserImgUrl = "";
    private Target target;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Uses notification id 1 and the same builder as LongRunningService.
        startForeground(1, LongRunningService.foregroundNotification(this));
        super.onCreate();
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            UserImgUrl = intent.getStringExtra("UserImgUrl");
            // A missing or empty extra stops the service at once, while a null intent, as on a
            // sticky restart, leaves it running.
            if(UserImgUrl != null && UserImgUrl.length() != 0){
                download(UserImgUrl);
            }else{
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void download(String url) {
        // Picasso keeps only a weak reference to a Target, so the service holds it
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.d(TAG, "onBitmapLoaded: ");
                // stopSelf with no start id ends the service even if later starts are still
                // loading.
                stopSelf();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d(TAG, "onBitmapFailed: ");
                stopSelf();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d(TAG, "onPrepareLoad: ");
            }
        };
        Picasso.with(getApplication())
                .load(url)
                .into(target);
    }
}
