// Stand-in for OkGo 2.x's FileCallback: saves the response body under the given name in the
// "download" folder of external storage, reporting progress as it goes.
package com.lzy.okgo.callback;

import android.os.Environment;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileName;

    /**
     * A null name fails here, whereas OkGo takes the file name from the response or the address.
     */
    public FileCallback(String destFileName) {
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "download");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new java.io.IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        long done = 0, lastDone = 0, lastTime = System.nanoTime() / 1000000;
        byte[] buf = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n = 0; n != -1; ) {
                n = in.read(buf);
                if (n > 0) {
                    out.write(buf, 0, n);
                    done += n;
                }
                long now = System.nanoTime() / 1000000;
                if (now - lastTime >= 200 || n == -1) {
                    final long current = done, size = total >= 0 || n != -1 ? total : done;
                    final long speed = (done - lastDone) * 1000 / Math.max(1, now - lastTime);
                    lastDone = done;
                    lastTime = now;
                    OkGo.runOnMain(() -> downloadProgress(current, size, size > 0 ? current * 1f / size : 0, speed));
                }
            }
        }
        return file;
    }
}
