package com.belnerel.newproductdytt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.belnerel.newproductdytt.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the app's photos, and deleting files and folders.
 */
public class FileStorage {

    /** the folder of the photos the pages take (the app's own pictures folder) */
    public static String getIconDir() {
        return MyApplication.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /** a new, not yet written photo file named after the current time */
    public File createIconFile() {
        File dir = new File(getIconDir());
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    /** writes the picture as a JPEG of the given quality (0 to 100) to a new photo file */
    public File saveJpeg(Bitmap bitmap, int quality) throws IOException {
        File file = createIconFile();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
        return file;
    }

    public static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        return file.isFile() && file.delete();
    }

    /** deletes the folder with everything in it */
    public static boolean deleteDirectory(String dirPath) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }

    /** deletes a photo a page used, and its entry in the media store */
    public static boolean deleteImageListFile(Context context, String path) {
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{path});
        return deleteSingleFile(path);
    }
}
