// Stand-in for the vudroid PDF codec (org.vudroid.pdfdroid.codec), which no registry serves:
// only the members the print library calls, over android.graphics.pdf.PdfRenderer.
package org.vudroid.pdfdroid.codec;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class PdfDocument {
    private final PdfRenderer renderer;

    PdfDocument(ParcelFileDescriptor file) throws IOException {
        renderer = new PdfRenderer(file);
    }

    public PdfPage getPage(int pageIndex) {
        return new PdfPage(renderer.openPage(pageIndex));
    }

    public void recycle() {
        renderer.close();
    }
}
