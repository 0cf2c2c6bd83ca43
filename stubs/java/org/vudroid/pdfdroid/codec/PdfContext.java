// Stand-in for the vudroid PDF codec (org.vudroid.pdfdroid.codec), which no registry serves:
// only the members the print library calls, over android.graphics.pdf.PdfRenderer.
package org.vudroid.pdfdroid.codec;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class PdfContext {
    public PdfDocument openDocument(String fileName) throws IOException {
        return new PdfDocument(ParcelFileDescriptor.open(new File(fileName), ParcelFileDescriptor.MODE_READ_ONLY));
    }

    public void recycle() {
    }
}
