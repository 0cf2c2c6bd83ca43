package com.belnerel.newproductdytt.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes a photo with the back camera without showing a screen. The activity gets it in
 * onActivityResult under request 0, with the file's path as extra "IMG_PATH"; the photo is
 * deleted when the page is left (AppConfig.imageListDlt).
 */
public class CameraUtil {
    private static final String TAG = "CameraUtil";
    private static CameraUtil instance;

    public static synchronized CameraUtil getInstance() {
        if (instance == null) {
            instance = new CameraUtil();
        }
        return instance;
    }

    public void camera(Activity activity) {
        final PendingIntent result = activity.createPendingResult(0, new Intent(), PendingIntent.FLAG_ONE_SHOT);
        final File file = new FileStorage().createIconFile();
        final Camera camera;
        try {
            camera = Camera.open();
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "camera: " + e);
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                camera.release();
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                    Map<String, String> image = new HashMap<>();
                    image.put("url", file.getAbsolutePath());
                    AppConfig.imageListDlt.add(image);
                    result.send(activity, Activity.RESULT_OK, new Intent().putExtra("IMG_PATH", file.getAbsolutePath()));
                } catch (Exception e) {
                    Log.e(TAG, "onPictureTaken: " + e);
                }
            }
        });
    }
}
