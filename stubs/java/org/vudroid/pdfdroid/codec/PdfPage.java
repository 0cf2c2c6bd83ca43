// Stand-in for the vudroid PDF codec (org.vudroid.pdfdroid.codec), which no registry serves:
// only the members the print library calls, over android.graphics.pdf.PdfRenderer.
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;

public class PdfPage {
    private final PdfRenderer.Page page;

    PdfPage(PdfRenderer.Page page) {
        this.page = page;
    }

    public int getWidth() {
        return page.getWidth();
    }

    public int getHeight() {
        return page.getHeight();
    }

    /** Renders the part of the page that pageSliceBounds gives (fractions 0..1) into width x height. */
    public Bitmap renderBitmap(int width, int height, RectF pageSliceBounds) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        float sx = width / (page.getWidth() * pageSliceBounds.width());
        float sy = height / (page.getHeight() * pageSliceBounds.height());
        Matrix matrix = new Matrix();
        matrix.postTranslate(-pageSliceBounds.left * page.getWidth(), -pageSliceBounds.top * page.getHeight());
        matrix.postScale(sx, sy);
        page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        return bitmap;
    }

    public void recycle() {
        page.close();
    }
}
