// Stand-in for the BigNews patch library: applies a bsdiff patch to the installed APK through
// jbsdiff, writing the new APK.
package ha.excited;

import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.sigpipe.jbsdiff.Patch;

public class BigNews {

    /** Writes newApk from oldApk and the bsdiff patch; false (and no newApk) when that fails. */
    public static boolean make(String oldApk, String newApk, String patch) {
        try (OutputStream out = new FileOutputStream(newApk)) {
            Patch.patch(read(oldApk), read(patch), out);
            return true;
        } catch (Exception e) {
            Log.e("BigNews", "patch failed", e);
            new File(newApk).delete();
            return false;
        }
    }

    private static byte[] read(String path) throws IOException {
        File f = new File(path);
        byte[] b = new byte[(int) f.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            in.readFully(b);
        }
        return b;
    }
}
