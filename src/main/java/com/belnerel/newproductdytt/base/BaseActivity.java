package com.belnerel.newproductdytt.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /** the run-time permissions the app's jobs need: files, device id, location and camera */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};

    /** asks at once for each of those permissions not yet granted */
    protected void requestPermisson() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Only permissions not yet granted go into the request, so a screen can call this on
            // every start.
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Request code 100 must match any onRequestPermissionsResult that reads the answer.
            // When everything is granted, no dialog appears.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 100);
        }
    }
}
