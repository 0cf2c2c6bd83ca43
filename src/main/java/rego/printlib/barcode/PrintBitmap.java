/*
 * Turns a picture into printer byte streams, either from a shared canvas that callers draw on or
 * from a PDF page rendered to a bitmap. getInstance hands out one cached, white-cleared instance.
 * setRotation, setThreshold and setOffset adjust it, and ditherAndEncode or thresholdAndEncode
 * then rotate and scale the bitmap, reduce it to a 0/1 dot matrix padded to whole bands, and pick
 * an encoder by mode number. For PDFs, loadPage renders the page or its first tenth-high strip.
 * renderStrips then walks the strips, thresholds them into 24-row bands, trims blank byte-columns,
 * writes position headers, sends each band through RawSender and finally releases the bitmap.
 * clipRect, pageBottom, stripPending and bitmap carry the state between these calls.
 */
package rego.printlib.barcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import com.util.hex.HexUtil;

import java.util.ArrayList;

import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;

import rego.printlib.transport.RawSender;
import rego.printlib.export.RotateAngle;
import rego.printlib.printdeviceorganizer.interacion.PrinterDevice;

/**
 * A single instance lives in a static field and carries the drawing surface, the transform
 * settings and the PDF strip progress from one call to the next; nothing here guards it against
 * use from several threads at once.
 */
public final class PrintBitmap
{
    /**
     * Stays null until setRotation runs, and getInstance puts it back to null on every call, so a
     * rotation only lasts until the next getInstance.
     */
    private Matrix rotationMatrix;
    /**
     * Written only by setOffset and read only by encodeEgString and encodeGwString, which place
     * these numbers in their text headers.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Set by loadPage and read again by renderPage each time renderStrips moves to the next strip.
     */
    private int pageIndex;
    private String filePath;
    /**
     * Replaced by each PDF render and set to null at the end of renderStrips, which makes the next
     * getInstance build a fresh instance.
     */
    public Bitmap bitmap;
    /**
     * Output of applyTransform; ditherAndEncode also writes the diffused error back into its
     * pixels, so after dithering it no longer holds the transformed image.
     */
    private Bitmap transformedBitmap;
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    /**
     * Scale factors used by applyTransform and as divisors in scaleToX and scaleToY; they are also
     * part of the key getInstance uses to decide whether the cached instance can be reused.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    /**
     * Luminance cut point in the range 0 to 255, where darker or equal means a dot; used by
     * ditherAndEncode and renderStrips, while thresholdAndEncode uses its own fixed cut.
     */
    private int threshold = 128;
    private int renderWidth;
    /**
     * Bottom edge of the requested clip, as a fraction of page height; renderStrips stops
     * advancing strips once their top reaches it.
     */
    private float pageBottom;
    /**
     * Edges are fractions of the page from 0 to 1; loadPage stores the caller's RectF itself here,
     * so the strip stepping in loadPage and renderStrips moves that same object.
     */
    private RectF clipRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
    private static PrintBitmap instance;
    /**
     * True while renderStrips still has strips to process; loadPage sets it only in strip mode and
     * renderStrips clears it after the last strip.
     */
    private boolean stripPending;
    public Canvas canvas;
    public Path path;
    public Bitmap rotatedBitmap;
    public Bitmap blockBitmap;
       
    /**
     * Expects dimensions that getInstance has already rounded up to multiples of 24; the bitmap
     * uses ARGB_4444 and the public canvas draws straight into it.
     */
    private PrintBitmap(final int width, final int height, final float x_scale, final float y_scale) {
        this.path = new Path();
        this.stripPending = false;
        this.bitmapWidth = width;
        this.bitmapHeight = height;
        this.scaleX = x_scale;
        this.scaleY = y_scale;
        this.bitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_4444);
        this.canvas = new Canvas(this.bitmap);
    }
    
    /**
     * Each argument equal to exactly 1 sets one bit, with the first argument as the most
     * significant; any other value leaves its bit clear. For example packBits(1,0,0,0,0,0,0,1)
     * gives 0x81.
     */
    private static byte packBits(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        return (byte)((((n == 1) ? 128 : 0) | ((n2 == 1) ? 64 : 0) | ((n3 == 1) ? 32 : 0) | ((n4 == 1) ? 16 : 0) | ((n5 == 1) ? 8 : 0) | ((n6 == 1) ? 4 : 0) | ((n7 == 1) ? 2 : 0) | ((n8 == 1) ? 1 : 0)) & 0xFF);
    }
    
    /**
     * Both sizes round up to a multiple of 24. For width 100: 123 - 123 % 24 = 120; for width 96:
     * 119 - 23 = 96, so exact multiples are unchanged.
     */
    public static PrintBitmap getInstance(final int width, final int height, final float x_scale, final float y_scale) {
        final int roundedWidth = width + 23 - (width + 23) % 24;
        final int roundedHeight = height + 23 - (height + 23) % 24;
        // The cached instance is kept while the rounded size and the scales match and renderStrips
        // has not released its bitmap, so its canvas is cleared on every call and any earlier
        // rotation is dropped.
        if (PrintBitmap.instance == null || PrintBitmap.instance.bitmapWidth != roundedWidth || PrintBitmap.instance.bitmapHeight != roundedHeight
            || PrintBitmap.instance.scaleX != x_scale || PrintBitmap.instance.scaleY != y_scale || PrintBitmap.instance.bitmap == null) {
            PrintBitmap.instance = new PrintBitmap(roundedWidth, roundedHeight, x_scale, y_scale);
        }
        // Clears the reused canvas so nothing drawn for an earlier job remains.
        PrintBitmap.instance.canvas.drawRGB(255, 255, 255);
        PrintBitmap.instance.drawEmptyRectangle(PrintBitmap.instance, PrintBitmap.instance.bitmapWidth, PrintBitmap.instance.bitmapHeight);
        // Drops any rotation set for the previous job so each job starts unrotated.
        PrintBitmap.instance.rotationMatrix = null;
        return PrintBitmap.instance;
    }
    
    // Fills the whole canvas with a white rectangle.
    private void drawEmptyRectangle(final PrintBitmap instance, final int width, final int height) {
        final Paint paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        final RectF rectF = new RectF();
        rectF.left = 0.0f;
        rectF.top = 0.0f;
        rectF.right = width;
        rectF.bottom = height;
        // The shared public path receives the rectangle only for this draw and is reset straight
        // after, so later drawing through path starts empty.
        instance.path.addRect(rectF, Path.Direction.CCW);
        instance.canvas.drawPath(instance.path, paint);
        instance.path.reset();
    }
    
    // Adds a weighted share (weight / 16) of the quantization error to the colour.
    private static int diffuseColor(final int color, final int redError, final int greenError, final int blueError, final int weight) {
        final int red = color >> 16 & 0xFF;
        final int green = color >> 8 & 0xFF;
        int blue = color & 0xFF;
        // Integer division truncates toward zero. An error of -55 with weight 7 adds -385 / 16 =
        // -24; each channel is then clamped to 0..255.
        int newRed = weight * redError / 16 + red;
        int newGreen = weight * greenError / 16 + green;
        final int newBlue = weight * blueError / 16 + blue;
        if (newRed > 255) {
            newRed = 255;
        }
        else if (newRed < 0) {
            newRed = 0;
        }
        if (newGreen > 255) {
            newGreen = 255;
        }
        else if (newGreen < 0) {
            newGreen = 0;
        }
        if ((blue = newBlue) > 255) {
            blue = 255;
        }
        else if (blue < 0) {
            blue = 0;
        }
        // Repacks the three clamped channels with alpha forced to 0xFF, so the input pixel's alpha
        // is not kept.
        return (newRed << 16 | blue | 0xFF000000) | newGreen << 8;
    }
    
    /**
     * Re-renders the stored page for a new clip at renderWidth pixels wide, with the height kept
     * in proportion. Example: a 600 by 800 page with clip rows 0.1 to 0.2 at renderWidth 1200
     * gives scale 2 and a 1200 by 160 bitmap. It returns 1 without rendering when filePath is
     * null.
     */
    private int renderPage(final RectF clipRect) {
        final int failed = -1;
        try {
            if (this.filePath != null) {
                final PdfContext pdfContext = new PdfContext();
                final PdfDocument pdfDocument = (PdfDocument)pdfContext.openDocument(this.filePath);
                final PdfPage pdfPage = (PdfPage)pdfDocument.getPage(this.pageIndex);
                final float height = pdfPage.getHeight();
                final float clipHeight = height * (clipRect.bottom - clipRect.top);
                final float clipWidth = pdfPage.getWidth() * (clipRect.right - clipRect.left);
                final float scale = this.renderWidth / clipWidth;
                this.bitmap = pdfPage.renderBitmap((int)(scale * clipWidth), (int)(clipHeight * scale), clipRect);
                if (this.bitmap != null) {
                    pdfPage.recycle();
                    pdfDocument.recycle();
                    pdfContext.recycle();
                }
            }
        }
        catch (Exception ex) {
            return failed;
        }
        catch (Throwable t) {
            return failed;
        }
        // Returns -1 on any Exception or Error, such as running out of memory.
        return 1;
    }
    
    /**
     * Rotates the whole bitmap with rotationMatrix into transformedBitmap, then resamples it with
     * filtering only when a scale factor differs from 1; this.bitmap itself is not reassigned.
     */
    private void applyTransform() {
        this.transformedBitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), this.rotationMatrix, true);
        final int width = this.transformedBitmap.getWidth();
        final int height = this.transformedBitmap.getHeight();
        if (this.scaleX != 1.0f || this.scaleY != 1.0f) {
            final Matrix matrix = new Matrix();
            matrix.postScale(this.scaleX, this.scaleY);
            this.transformedBitmap = Bitmap.createBitmap(this.transformedBitmap, 0, 0, width, height, matrix, true);
        }
    }
    
    // Counts the empty columns at the right edge.
    private static int countBlankColumns(final byte[][] rows, final int rowCount, final int width) {
        int blankColumns = 0;
        // Scans from the right and stops at the first column holding ink; an all-blank band
        // returns width.
        for (int i = width - 1; i >= 0; --i) {
            int j = 0;
            int blank = 1;
            while (j < rowCount) {
                if (rows[j][i] != 0) {
                    blank = 0;
                }
                ++j;
            }
            if (blank != 0) {
                ++blankColumns;
            }
            else {
                // Setting i to 0 makes the loop's decrement end the scan at the first inked
                // column, so only the blank run at the right edge is counted.
                i = 0;
            }
        }
        return blankColumns;
    }
    
    // Drops empty columns at the left of a 24-row band stored after a header of headerLength bytes.
    private static byte[] trimLeftColumns(final byte[] band, final int width, final int rows, final int headerLength) {
        int column = 0;
        int blankColumns = 0;
        while (column < width) {
            for (int j = 0; j < 24; ++j) {
                if (band[headerLength + j * width + column] != 0) {
                    if (blankColumns != 0) {
                        final byte[] trimmed = new byte[headerLength + (width - blankColumns) * 24];
                        int pos = headerLength;
                        for (int k = 0; k < 24; ++k) {
                            for (int l = blankColumns; l < width; ++l) {
                                trimmed[pos] = band[headerLength + k * width + l];
                                ++pos;
                            }
                        }
                        return trimmed;
                    }
                    return band;
                }
            }
            ++column;
            ++blankColumns;
        }
        return null;
    }
    
    // Drops empty columns at the right of a 24-row band stored after a header of headerLength bytes.
    private static byte[] trimRightColumns(final byte[] band, final int width, final int rows, final int headerLength) {
        int lastInked = -1;
        int blankColumns = 0;
        for (int i = width - 1; i >= 0; --i) {
            int j = 0;
            int blank = 1;
            while (j < rows) {
                if (band[headerLength + j * width + i] != 0) {
                    blank = 0;
                }
                ++j;
            }
            if (blank == 0) {
                if (blankColumns == 0) {
                    return band;
                }
                lastInked = i;
                break;
            }
            else {
                ++blankColumns;
            }
        }
        // Returns null only when all columns are blank; if none are blank at the right the input
        // band is returned unchanged.
        if (lastInked != -1) {
            // Keeps columns 0 through lastInked; for example width 10 with the last 4 columns
            // blank copies 6 bytes from each row.
            final int keptWidth = width - blankColumns;
            final byte[] trimmed = new byte[headerLength + keptWidth * rows];
            int pos = headerLength;
            for (int k = 0; k < rows; ++k) {
                for (int l = 0; l < keptWidth; ++l) {
                    trimmed[pos] = band[headerLength + k * width + l];
                    ++pos;
                }
            }
            return trimmed;
        }
        return null;
    }
    
    /**
     * Reorders row-major bytes column by column, so each column's rowCount bytes sit next to each
     * other from top to bottom; only the first width columns are read, which drops the trimmed
     * blank ones.
     */
    private static byte[] flattenColumns(final byte[][] rows, final int rowCount, final int width) {
        final byte[] columns = new byte[rowCount * width];
        for (int i = 0; i < width; ++i) {
            for (int j = 0; j < rowCount; ++j) {
                columns[i * rowCount + j] = rows[j][i];
            }
        }
        return columns;
    }
    
    /**
     * Encodes 24-row bands, with each column packed into three bytes from top to bottom. It reads
     * rows up to the band count times 24, so the pixel array must be padded to whole bands, as the
     * two callers do. n4 keeps a running total of bytes so the output can be sized once at the
     * end.
     */
    private byte[] encodeEscStar24(final int[][] array, final int n, final int n2) {
        final int n3 = (n2 + 23) / 24;
        final ArrayList<byte[]> list = new ArrayList<byte[]>();
        final byte[] array2 = { 10 };
        final byte[] array3 = { 27, 51, 0 };
        final byte[] array4 = { 27, 50 };
        final byte[][] array5 = new byte[3][n];
        list.add(array3);
        int n4 = array3.length;
        for (int i = 0; i < n3; ++i) {
            for (int j = 0; j < n; ++j) {
                array5[0][j] = packBits(array[i * 24][j], array[i * 24 + 1][j], array[i * 24 + 2][j], array[i * 24 + 3][j], array[i * 24 + 4][j], array[i * 24 + 5][j], array[i * 24 + 6][j], array[i * 24 + 7][j]);
                array5[1][j] = packBits(array[i * 24 + 8][j], array[i * 24 + 9][j], array[i * 24 + 10][j], array[i * 24 + 11][j], array[i * 24 + 12][j], array[i * 24 + 13][j], array[i * 24 + 14][j], array[i * 24 + 15][j]);
                array5[2][j] = packBits(array[i * 24 + 16][j], array[i * 24 + 17][j], array[i * 24 + 18][j], array[i * 24 + 19][j], array[i * 24 + 20][j], array[i * 24 + 21][j], array[i * 24 + 22][j], array[i * 24 + 23][j]);
            }
            // Kept width equals the full width minus the blank columns at the right, so trailing
            // white space is not sent.
            final int n5 = n - countBlankColumns(array5, 3, n);
            int n6;
            // A band with no ink is replaced by a 3-byte command whose last byte is the band
            // height, 24, instead of column data.
            if (n5 == 0) {
                final byte[] array6 = { 27, 74, 24 };
                list.add(array6);
                n6 = array6.length;
            }
            else {
                // Header with the kept column count in the last two bytes, low byte first: 300
                // columns become 44 and 1.
                final byte[] array7 = { 27, 42, 33, (byte)(n5 % 256), (byte)(n5 / 256) };
                final byte[] flattenColumns = flattenColumns(array5, 3, n5);
                if (flattenColumns == null) {
                    continue;
                }
                list.add(array7);
                list.add(flattenColumns);
                list.add(array2);
                n4 = n4 + array7.length + flattenColumns.length;
                n6 = array2.length;
            }
            // Adds the length of either the blank-band command or the trailing single byte,
            // whichever this band used.
            n4 += n6;
        }
        list.add(array4);
        // The output size is the running total plus the 2-byte suffix added just above, so every
        // array placed in the list must also be counted in n4.
        final byte[] array8 = new byte[n4 + array4.length];
        int n7 = 0;
        for (final byte[] array9 : list) {
            for (int n8 = 0; n8 < array9.length; ++n8, ++n7) {
                array8[n7] = array9[n8];
            }
        }
        return array8;
    }
    
    /**
     * Same layout as encodeEscStar24 but with 8-row bands of one byte per column; a blank band
     * becomes a 3-byte command ending in 8, and the header's third byte differs.
     */
    private byte[] encodeEscStar8(final int[][] array, final int n, final int n2) {
        final int n3 = (n2 + 7) / 8;
        final ArrayList<byte[]> list = new ArrayList<byte[]>();
        final byte[] array2 = { 10 };
        final byte[] array3 = { 27, 51, 0 };
        final byte[] array4 = { 27, 50 };
        final byte[][] array5 = new byte[1][n];
        list.add(array3);
        int n4 = array3.length;
        for (int i = 0; i < n3; ++i) {
            for (int j = 0; j < n; ++j) {
                // i << 3 is i * 8, the first row of this band; because rows are padded to a
                // multiple of 24, the last band's rows always exist.
                array5[0][j] = packBits(array[i << 3][j], array[(i << 3) + 1][j], array[(i << 3) + 2][j], array[(i << 3) + 3][j], array[(i << 3) + 4][j], array[(i << 3) + 5][j], array[(i << 3) + 6][j], array[(i << 3) + 7][j]);
            }
            final int n5 = n - countBlankColumns(array5, 1, n);
            int n6;
            if (n5 == 0) {
                final byte[] array6 = { 27, 74, 8 };
                list.add(array6);
                n6 = array6.length;
            }
            else {
                final byte[] array7 = { 27, 42, 1, (byte)(n5 % 256), (byte)(n5 / 256) };
                final byte[] flattenColumns = flattenColumns(array5, 1, n5);
                if (flattenColumns == null) {
                    continue;
                }
                list.add(array7);
                list.add(flattenColumns);
                list.add(array2);
                n4 = n4 + array7.length + flattenColumns.length;
                n6 = array2.length;
            }
            n4 += n6;
        }
        list.add(array4);
        final byte[] array8 = new byte[n4 + array4.length];
        int n7 = 0;
        for (final byte[] array9 : list) {
            for (int n8 = 0; n8 < array9.length; ++n8, ++n7) {
                array8[n7] = array9[n8];
            }
        }
        return array8;
    }
    
    /**
     * Packs each row into bytes, inverts them so that ink becomes 0 bits, and wraps them in a text
     * header giving the bytes per row and the height. Example: width 20 gives 3 bytes per row, and
     * a row whose first 8 pixels are dots packs to 0xFF, which is sent as 0x00.
     */
    private byte[] encodeBitmapText(final int[][] array, final int n, final int n2) {
        // Rows are packed into (n+7)/8 bytes; the last byte reads the pixel array's padding
        // columns when n is not a multiple of 8.
        final int n3 = (n + 7) / 8;
        final byte[][] array2 = new byte[n2][n3];
        final byte[] array3 = new byte[n2 * n3];
        for (int i = 0; i < n2; ++i) {
            for (int j = 0; j < n3; ++j) {
                array2[i][j] = packBits(array[i][j << 3], array[i][(j << 3) + 1], array[i][(j << 3) + 2], array[i][(j << 3) + 3], array[i][(j << 3) + 4], array[i][(j << 3) + 5], array[i][(j << 3) + 6], array[i][(j << 3) + 7]);
                // Inversion turns dot bits to 0 and white bits to 1.
                array3[i * n3 + j] = (byte)(~array2[i][j] & 0xFF);
            }
        }
        final String string = "BITMAP 0,0," + n3 + "," + n2 + ",1,";
        final byte[] array4 = { 13, 10 };
        final ArrayList<byte[]> list = new ArrayList<byte[]>();
        list.add(string.getBytes());
        list.add(array3);
        list.add(array4);
        // Size is the sum of the three parts added to the list: header text, packed rows and the
        // 2-byte trailer.
        final byte[] array5 = new byte[array3.length + string.getBytes().length + array4.length];
        int n4 = 0;
        for (final byte[] array6 : list) {
            for (int k = 0; k < array6.length; ++k, ++n4) {
                array5[n4] = array6[k];
            }
        }
        return array5;
    }
    
    /**
     * Encodes 24-row bands, each stored row by row with (n + 7) / 8 bytes per row. Each band gets
     * an 8-byte header in front carrying the width in dots (bytes per row times 8), and an 11-byte
     * trailer whose bytes 5 and 6 hold n6. The opening block matches the first header in
     * renderStrips except for the bytes renderStrips fills with position and left offset.
     */
    private byte[] encodeGraphicsRaster(final int[][] array, final int n, final int n2) {
        final int n3 = (n + 7) / 8;
        // The band count rounds up; the pixel array is padded to whole bands.
        final int n4 = (n2 + 23) / 24;
        final ArrayList<byte[]> list = new ArrayList<byte[]>();
        final byte[][] array2 = new byte[24][n];
        final byte[] array3 = { 27, 64, 27, 40, 71, 1, 0, 1, 27, 40, 85, 1, 0, 10, 27, 114, 0, 27, 25, 48, 27, 40, 67, 2, 0, 102, 16, 27, 40, 99, 4, 0, 0, 0, 102, 16, 13, 27, 114, 0, 27, 40, 86, 2, 0, 2, 0, 27, 36, -48, 2, 0, 0 };
        final byte[] array4 = { 27, 64, 27, 29, 30, 6, 1, 0, 27, 29, 31 };
        list.add(array3);
        int n5 = array3.length;
        // Starts at 3 and grows by 24 after each band, so successive trailers carry 3, 27, 51 and
        // so on.
        int n6 = 3;
        for (int i = 0; i < n4; ++i) {
            for (int j = 0; j < 24; ++j) {
                for (int k = 0; k < n3; ++k) {
                    array2[j][k] = packBits(array[i * 24 + j][k << 3], array[i * 24 + j][(k << 3) + 1], array[i * 24 + j][(k << 3) + 2], array[i * 24 + j][(k << 3) + 3], array[i * 24 + j][(k << 3) + 4], array[i * 24 + j][(k << 3) + 5], array[i * 24 + j][(k << 3) + 6], array[i * 24 + j][(k << 3) + 7]);
                }
            }
            final byte[] array5 = { 27, 40, 86, 2, 0, (byte)(n6 % 256), (byte)(n6 / 256), 27, 36, -48, 2 };
            // Width field is the byte width times 8: width 100 gives 13 bytes per row, which is
            // 104 dots, stored as 104 and 0.
            final byte[] array6 = { 27, 46, 0, 10, 10, 24, (byte)((n3 << 3) % 256), (byte)((n3 << 3) / 256) };
            final byte[] flatten24Rows = flatten24Rows(array2, 24, n3);
            if (flatten24Rows == null) {
                continue;
            }
            list.add(array6);
            list.add(flatten24Rows);
            list.add(array5);
            n5 = n5 + array6.length + flatten24Rows.length + array5.length;
            n6 += 24;
        }
        // Removes the position command after the last band, so the page ends with the form feed
        // instead; the byte count follows.
        n5 += 1 - list.remove(list.size() - 1).length;
        list.add(new byte[] { 12 });
        list.add(array4);
        final byte[] array7 = new byte[n5 + array4.length];
        int n7 = 0;
        for (final byte[] array8 : list) {
            for (int n8 = 0; n8 < array8.length; ++n8, ++n7) {
                array7[n7] = array8[n8];
            }
        }
        return array7;
    }
    
    /**
     * Same band loop as encodeEscStar8, but the data header has four bytes with no mode byte, and
     * the opening and closing 3-byte commands differ.
     */
    private byte[] encodeEscStar8Alt(final int[][] array, final int n, final int n2) {
        final int n3 = (n2 + 7) / 8;
        final ArrayList<byte[]> list = new ArrayList<byte[]>();
        final byte[] array2 = { 10 };
        final byte[] array3 = { 27, 49, 0 };
        final byte[] array4 = { 27, 49, 6 };
        final byte[][] array5 = new byte[1][n];
        list.add(array3);
        int n4 = array3.length;
        for (int i = 0; i < n3; ++i) {
            for (int j = 0; j < n; ++j) {
                array5[0][j] = packBits(array[i << 3][j], array[(i << 3) + 1][j], array[(i << 3) + 2][j], array[(i << 3) + 3][j], array[(i << 3) + 4][j], array[(i << 3) + 5][j], array[(i << 3) + 6][j], array[(i << 3) + 7][j]);
            }
            final int n5 = n - countBlankColumns(array5, 1, n);
            int n6;
            if (n5 == 0) {
                final byte[] array6 = { 27, 74, 8 };
                list.add(array6);
                n6 = array6.length;
            }
            else {
                // Column count in the last two bytes, low byte first, as in the other band
                // encoders.
                final byte[] array7 = { 27, 75, (byte)(n5 % 256), (byte)(n5 / 256) };
                final byte[] flattenColumns = flattenColumns(array5, 1, n5);
                if (flattenColumns == null) {
                    continue;
                }
                list.add(array7);
                list.add(flattenColumns);
                list.add(array2);
                n4 = n4 + array7.length + flattenColumns.length;
                n6 = array2.length;
            }
            n4 += n6;
        }
        list.add(array4);
        final byte[] array8 = new byte[n4 + array4.length];
        int n7 = 0;
        for (final byte[] array9 : list) {
            for (int n8 = 0; n8 < array9.length; ++n8, ++n7) {
                array8[n7] = array9[n8];
            }
        }
        return array8;
    }
    
    /**
     * Builds each row byte by shifting the eight pixel values directly instead of through packBits
     * and does not invert them. The values go to HexUtil.toHex, framed by a text header giving
     * bytes per row, height and the stored offsets; the whole string is also logged before being
     * returned as bytes.
     */
    private byte[] encodeEgString(final int[][] array, final int n, final int n2) {
        final int n3 = (n + 7) / 8;
        final Integer[][] array2 = new Integer[n2][n3];
        final Integer[] array3 = new Integer[n2 * n3];
        for (int i = 0; i < n2; ++i) {
            for (int j = 0; j < n3; ++j) {
                array2[i][j] = (array[i][j << 3] << 7 | array[i][(j << 3) + 1] << 6 | array[i][(j << 3) + 2] << 5 | array[i][(j << 3) + 3] << 4 | array[i][(j << 3) + 4] << 3 | array[i][(j << 3) + 5] << 2 | array[i][(j << 3) + 6] << 1 | array[i][(j << 3) + 7]);
                array3[i * n3 + j] = array2[i][j];
            }
        }
        // Fields are separated by spaces: bytes per row, rows, then offsetX and offsetY.
        final String string = "EG " + n3 + " " + n2 + " " + this.offsetX + " " + this.offsetY + " ";
        final String s = string + HexUtil.toHex(array3) + " \r\n";
        Log.d("string mes", s);
        return s.getBytes();
    }
    
    /**
     * Packs and inverts rows like encodeBitmapText, but its header starts with the stored offsets,
     * followed by bytes per row and the height, separated by commas.
     */
    private byte[] encodeGwString(final int[][] array, final int n, final int n2) {
        final int n3 = (n + 7) / 8;
        final ArrayList<byte[]> list = new ArrayList<byte[]>();
        final byte[][] array2 = new byte[n2][n3];
        final byte[] array3 = new byte[n2 * n3];
        for (int i = 0; i < n2; ++i) {
            for (int j = 0; j < n3; ++j) {
                array2[i][j] = packBits(array[i][j << 3], array[i][(j << 3) + 1], array[i][(j << 3) + 2], array[i][(j << 3) + 3], array[i][(j << 3) + 4], array[i][(j << 3) + 5], array[i][(j << 3) + 6], array[i][(j << 3) + 7]);
                array3[i * n3 + j] = (byte)(~array2[i][j] & 0xFF);
            }
        }
        final String string = "GW" + this.offsetX + "," + this.offsetY + "," + n3 + "," + n2 + ",";
        final byte[] array4 = { 13, 10 };
        list.add(string.getBytes());
        list.add(array3);
        list.add(array4);
        final byte[] array5 = new byte[array3.length + string.getBytes().length + array4.length];
        int n4 = 0;
        for (final byte[] array6 : list) {
            for (int k = 0; k < array6.length; ++k, ++n4) {
                array5[n4] = array6[k];
            }
        }
        return array5;
    }
    
    /**
     * Copies 24 rows of width bytes in row order whatever rowCount says; encodeGraphicsRaster
     * always passes 24.
     */
    private static byte[] flatten24Rows(final byte[][] rows, final int rowCount, final int width) {
        final byte[] flat = new byte[width * 24];
        for (int i = 0; i < 24; ++i) {
            for (int j = 0; j < width; ++j) {
                flat[i * width + j] = rows[i][j];
            }
        }
        return flat;
    }
    
    /**
     * Only stores the offsets and always reports true; the text encoders read them at encoding
     * time.
     */
    public final boolean setOffset(final int offsetX, final int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return true;
    }
    
    /**
     * Converts a value to unscaled pixels by dividing by the scale and truncating toward zero: 101
     * with scaleX 2 gives 50.
     */
    public final int scaleToX(final float value) {
        return (int)(value / this.scaleX);
    }
    
    public final int scaleToY(final float value) {
        return (int)(value / this.scaleY);
    }
    
    /**
     * Stores the job settings and renders the page. It returns 0 when filePath is null, 1 after
     * rendering and -1 when any exception or error is thrown. Strip mode is used only when
     * renderWidth is above 800 and displayPageIndex is -1; otherwise the whole clip goes into one
     * bitmap, and stripPending keeps whatever value it had.
     */
    public final int loadPage(final String filePath, final RectF clipRect, final int pageIndex, final int renderWidth, final int displayPageIndex) {
        this.renderWidth = renderWidth;
        this.pageIndex = pageIndex;
        this.filePath = filePath;
        this.clipRect = clipRect;
        this.pageBottom = clipRect.bottom;
        this.clipRect.bottom = this.pageBottom;
        int result = -1;
        if (filePath == null) {
            result = 0;
        }
        else {
            try {
                final PdfContext pdfContext = new PdfContext();
                final PdfDocument pdfDocument = (PdfDocument)pdfContext.openDocument(filePath);
                final PdfPage pdfPage = (PdfPage)pdfDocument.getPage(pageIndex);
                final float height = pdfPage.getHeight();
                final float bottom = clipRect.bottom;
                final float top = clipRect.top;
                final float clipWidth = pdfPage.getWidth() * (clipRect.right - clipRect.left);
                final float scale = renderWidth / clipWidth;
                // Wide pages are rendered in strips of a tenth of the page height
                if (renderWidth > 800 && displayPageIndex == -1) {
                    if (clipRect.bottom > clipRect.top) {
                        this.stripPending = true;
                        // The first strip covers a tenth of the page from the clip top, capped at
                        // the page edge: top 0.95 gives a strip from 0.95 to 1.0.
                        clipRect.bottom = clipRect.top + 0.1f;
                        if (clipRect.bottom > 1.0f) {
                            clipRect.bottom = 1.0f;
                        }
                    }
                    else {
                        this.stripPending = false;
                    }
                }
                // Width in pixels is clipWidth * scale, which comes back to about renderWidth; the
                // height follows the same scale so the page keeps its shape.
                this.bitmap = pdfPage.renderBitmap((int)(clipWidth * scale), (int)(height * (clipRect.bottom - clipRect.top) * scale), clipRect);
                if (this.bitmap != null) {
                    pdfPage.recycle();
                    pdfDocument.recycle();
                    pdfContext.recycle();
                }
            }
            catch (Exception ex) {
                return result;
            }
            catch (Throwable t) {
                return result;
            }
            // Like renderPage, any Exception or Error gives -1.
            result = 1;
        }
        return result;
    }
    
    /**
     * Builds a new matrix each time, so calls replace each other rather than adding up; the angle
     * comes from RotateAngle.getDegrees.
     */
    public final boolean setRotation(final RotateAngle rotateAngle) {
        (this.rotationMatrix = new Matrix()).postRotate(rotateAngle.getDegrees());
        return true;
    }
    
    /**
     * Always returns true; thresholdAndEncode ignores this value.
     */
    public final boolean setThreshold(final int threshold) {
        this.threshold = threshold;
        return true;
    }
    
    /**
     * Requires loadPage to have run in strip mode first; if stripPending is false, the loop is
     * skipped and only the closing byte is sent. Bands are sent through RawSender as soon as they
     * fill, and the method always returns null. The band buffer and row counters live outside the
     * strip loop, so a part-filled band carries over into the next strip.
     */
    public final byte[] renderStrips(final PrinterDevice printerDevice, final int resumePos) {
        // Header used for the first band only; bytes 45 and 46 receive the vertical position and
        // bytes 49 and 50 the left offset, low byte first, further down.
        final byte[] firstHeader = { 27, 64, 27, 40, 71, 1, 0, 1, 27, 40, 85, 1, 0, 10, 27, 114, 0, 27, 25, 48, 27, 40, 67, 2, 0, 102, 16, 27, 40, 99, 4, 0, 0, 0, 102, 16, 13, 27, 114, 0, 27, 40, 86, 2, 0, 0, 0, 27, 36, 0, 0, 0, 0 };
        // Header used for every later band; bytes 5 and 6 take the position and bytes 9 and 10 the
        // left offset.
        final byte[] bandHeader = { 27, 40, 86, 2, 0, 0, 0, 27, 36, 0, 0 };
        if (this.bitmap == null) {
            return null;
        }
        final int width = this.bitmap.getWidth();
        final int bytesPerRow = (width + 7) / 8;
        final byte[] imageHeader = { 27, 46, 0, 10, 10, 24, (byte)((bytesPerRow << 3) % 256), (byte)((bytesPerRow << 3) / 256) };
        // The first band reserves room for the long header plus the image header (53 + 8 = 61
        // bytes) ahead of its 24 rows.
        int headerLength = firstHeader.length + imageHeader.length;
        byte[] band = new byte[headerLength + bytesPerRow * 24];
        int skippingBlankRows = 1;
        int bandRows = 0;
        int sentRows = 0;
        int blankRows = 0;
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        while (this.stripPending) {
            final int height = this.bitmap.getHeight();
            // The last strip also sends the rows after its last full band.
            final boolean lastStrip = Math.min(this.clipRect.top + 0.1f, 1.0f) >= this.pageBottom;
            int i = 0;
            while (i < height) {
                for (int j = 0; j < width; ++j) {
                    final int pixel = this.bitmap.getPixel(j, i);
                    // Weighted luminance; a pixel becomes a dot when its truncated value is at or
                    // below threshold, so white (255) never prints with the default 128.
                    final double luminance = (pixel >> 16 & 0xFF) * 0.3 + (pixel >> 8 & 0xFF) * 0.59 + (pixel & 0xFF) * 0.11;
                    int dot;
                    if ((int)luminance <= this.threshold) {
                        dot = 1;
                    }
                    else {
                        dot = 0;
                    }
                    // Writes into row slot bandRows after the header; pixel j goes to byte j / 8,
                    // bit 7 - j % 8, so j = 10 sets 0x20 in byte 1.
                    final int index = bandRows * bytesPerRow + headerLength + j / 8;
                    band[index] |= (byte)(dot << 7 - j % 8);
                }
                // Leading blank rows are skipped and only counted
                if (skippingBlankRows != 0) {
                    // A row is counted as blank when every packed byte in it is zero; such rows
                    // only add to blankRows and are never stored, so the band always starts at the first
                    // inked row.
                    int blank = 1;
                    int k = 0;
                    while (k < bytesPerRow) {
                        if (band[headerLength + bandRows * bytesPerRow + k] != 0) {
                            blank = 0;
                            break;
                        }
                        ++k;
                    }
                    // A skipped row left only zeros in its slot, so the next row can be ORed into
                    // the same slot without clearing it first.
                    if (blank != 0) {
                        ++blankRows;
                    }
                    else {
                        skippingBlankRows = 0;
                        ++bandRows;
                    }
                }
                else {
                    ++bandRows;
                }
                // A full band of 24 rows, or the last rows of the page, is trimmed, given a header
                // and sent
                if (bandRows != 0 && (bandRows % 24 == 0 || lastStrip && i == height - 1)) {
                    list = new ArrayList<byte[]>();
                    final byte[] trimLeftColumns = trimLeftColumns(band, bytesPerRow, 24, headerLength);
                    // Converts removed bytes into a dot offset: dropping 3 byte-columns removes 72
                    // bytes, and 72 << 3 / 24 gives 24 dots.
                    final int leftOffset = ((headerLength + bytesPerRow * 24 - trimLeftColumns.length) << 3) / 24;
                    final byte[] trimRightColumns = trimRightColumns(trimLeftColumns, (trimLeftColumns.length - headerLength) / 24, 24, headerLength);
                    // Kept width in dots, split into low and high bytes: 10 byte-columns left
                    // gives 80, stored as 80 and 0.
                    imageHeader[6] = (byte)(((trimRightColumns.length - headerLength) << 3) / 24 % 256);
                    imageHeader[7] = (byte)(((trimRightColumns.length - headerLength) << 3) / 24 / 256);
                    // Vertical position of this band: rows already sent (sentRows) plus blank rows
                    // skipped before it; sentRows grows by 24 for each band sent.
                    final int position = sentRows + blankRows;
                    Log.d("pdf", "ver1:" + position);
                    // headerLength is 19 only after the first band, when the short header (11 bytes) plus
                    // the image header (8 bytes) sit in front of the rows; the first band carries
                    // the longer setup sequence instead.
                    if (headerLength == 19) {
                        bandHeader[5] = (byte)(position % 256);
                        bandHeader[6] = (byte)(position / 256);
                        bandHeader[9] = (byte)(leftOffset % 256);
                        bandHeader[10] = (byte)(leftOffset / 256);
                        for (int l = 0; l < bandHeader.length; ++l) {
                            trimRightColumns[l] = bandHeader[l];
                        }
                        for (int n15 = 0; n15 < imageHeader.length; ++n15) {
                            trimRightColumns[bandHeader.length + n15] = imageHeader[n15];
                        }
                    }
                    else {
                        firstHeader[45] = (byte)(position % 256);
                        firstHeader[46] = (byte)(position / 256);
                        firstHeader[49] = (byte)(leftOffset % 256);
                        firstHeader[50] = (byte)(leftOffset / 256);
                        for (int n16 = 0; n16 < firstHeader.length; ++n16) {
                            trimRightColumns[n16] = firstHeader[n16];
                        }
                        for (int n17 = 0; n17 < imageHeader.length; ++n17) {
                            trimRightColumns[firstHeader.length + n17] = imageHeader[n17];
                        }
                    }
                    if (headerLength == 19) {
                        bandHeader[5] = (byte)(position % 256);
                        bandHeader[6] = (byte)(position / 256);
                        bandHeader[9] = (byte)(leftOffset % 256);
                        bandHeader[10] = (byte)(leftOffset / 256);
                        for (int n18 = 0; n18 < bandHeader.length; ++n18) {
                            trimRightColumns[n18] = bandHeader[n18];
                        }
                        for (int n19 = 0; n19 < imageHeader.length; ++n19) {
                            trimRightColumns[bandHeader.length + n19] = imageHeader[n19];
                        }
                    }
                    else {
                        firstHeader[45] = (byte)(position % 256);
                        firstHeader[46] = (byte)(position / 256);
                        firstHeader[49] = (byte)(leftOffset % 256);
                        firstHeader[50] = (byte)(leftOffset / 256);
                        for (int n20 = 0; n20 < firstHeader.length; ++n20) {
                            trimRightColumns[n20] = firstHeader[n20];
                        }
                        for (int n21 = 0; n21 < imageHeader.length; ++n21) {
                            trimRightColumns[firstHeader.length + n21] = imageHeader[n21];
                        }
                    }
                    list.add(trimRightColumns);
                    new RawSender(printerDevice, list).execute(resumePos);
                    // Example: 10 blank rows before the first band give position 10, and sentRows
                    // becomes 34, so a second band after 5 more blank rows lands at 39.
                    sentRows = position + 24;
                    // Every band after the first uses the short header, which makes headerLength
                    // 19 and selects the bandHeader branch above.
                    headerLength = bandHeader.length + imageHeader.length;
                    band = new byte[bytesPerRow * 24 + headerLength];
                    bandRows = 0;
                    skippingBlankRows = 1;
                    blankRows = 0;
                }
                ++i;
            }
            // Moves the clip down a tenth of the page and caps it at 1; the next strip ends a
            // tenth lower or at the page edge, and renderPage replaces bitmap with it before the
            // loop test.
            this.clipRect.top += 0.1f;
            if (this.clipRect.top > 1.0f) {
                this.clipRect.top = 1.0f;
            }
            if (this.pageBottom > this.clipRect.top) {
                this.stripPending = true;
                this.clipRect.bottom = this.clipRect.top + 0.1f;
                if (this.clipRect.bottom > 1.0f) {
                    this.clipRect.bottom = 1.0f;
                }
            }
            else {
                this.stripPending = false;
            }
            this.renderPage(this.clipRect);
        }
        // The form feed goes alone: each band's list was emptied when it was sent.
        list.add(new byte[] { 12 });
        new RawSender(printerDevice, list).execute(resumePos);
        // Recycling and nulling the bitmap makes the next getInstance build a fresh instance
        // instead of reusing this one.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
            System.gc();
        }
        return null;
    }
    
    // Serpentine error-diffusion dithering, then encoding in the given mode.
    public final byte[] ditherAndEncode(final int mode) {
        this.applyTransform();
        int[][] array = null;
        int width = 0;
        int height = 0;
        if (this.transformedBitmap != null) {
            width = this.transformedBitmap.getWidth();
            height = this.transformedBitmap.getHeight();
            // Rows are padded to a multiple of 24 so band encoders can read whole bands, and columns
            // to a multiple of 8 so byte encoders can read whole bytes; padding stays 0 (white).
            array = new int[height + 23 - (height + 23) % 24][width + 7 - (width + 7) % 8];
            for (int i = 0; i < height; ++i) {
                if (i % 2 == 0) {
                    for (int j = 0; j < width; ++j) {
                        final int pixel = this.transformedBitmap.getPixel(j, i);
                        int red = pixel >> 16 & 0xFF;
                        int green = pixel >> 8 & 0xFF;
                        int blue = pixel & 0xFF;
                        // Rounded luminance: (r*30 + g*59 + b*11 + 50) / 100, so mid-gray 128
                        // gives 128 and counts as a dot with the default threshold.
                        if ((int)(red * 30.0f + green * 59.0f + blue * 11.0f + 50.0f) / 100 > this.threshold) {
                            // A white result makes the error the value minus 255, so 200 passes
                            // -55 onward, darkening its neighbours toward the next dot.
                            red -= 255;
                            green -= 255;
                            blue -= 255;
                        }
                        else {
                            array[i][j] = 1;
                        }
                        if (i + 1 < height && j - 1 >= 0) {
                            this.transformedBitmap.setPixel(j - 1, i + 1, diffuseColor(this.transformedBitmap.getPixel(j - 1, i + 1), red, green, blue, 3));
                        }
                        if (j + 1 < width) {
                            this.transformedBitmap.setPixel(j + 1, i, diffuseColor(this.transformedBitmap.getPixel(j + 1, i), red, green, blue, 7));
                        }
                        if (i + 1 < height) {
                            this.transformedBitmap.setPixel(j, i + 1, diffuseColor(this.transformedBitmap.getPixel(j, i + 1), red, green, blue, 5));
                        }
                        if (i + 1 < height && j + 1 < width) {
                            this.transformedBitmap.setPixel(j + 1, i + 1, diffuseColor(this.transformedBitmap.getPixel(j + 1, i + 1), red, green, blue, 1));
                        }
                    }
                }
                else {
                    for (int k = width - 1; k >= 0; --k) {
                        final int pixel = this.transformedBitmap.getPixel(k, i);
                        int red = pixel >> 16 & 0xFF;
                        int green = pixel >> 8 & 0xFF;
                        int blue = pixel & 0xFF;
                        if ((int)(red * 30.0f + green * 59.0f + blue * 11.0f + 50.0f) / 100 > this.threshold) {
                            red -= 255;
                            green -= 255;
                            blue -= 255;
                        }
                        else {
                            array[i][k] = 1;
                        }
                        if (i + 1 < height && k - 1 >= 0) {
                            // On right-to-left rows the pixel ahead is at k - 1, so it gets 7, and
                            // the lower-left and lower-right weights swap compared with even rows.
                            this.transformedBitmap.setPixel(k - 1, i + 1, diffuseColor(this.transformedBitmap.getPixel(k - 1, i + 1), red, green, blue, 1));
                        }
                        if (k - 1 >= 0) {
                            this.transformedBitmap.setPixel(k - 1, i, diffuseColor(this.transformedBitmap.getPixel(k - 1, i), red, green, blue, 7));
                        }
                        if (i + 1 < height) {
                            this.transformedBitmap.setPixel(k, i + 1, diffuseColor(this.transformedBitmap.getPixel(k, i + 1), red, green, blue, 5));
                        }
                        if (i + 1 < height && k + 1 < width) {
                            this.transformedBitmap.setPixel(k + 1, i + 1, diffuseColor(this.transformedBitmap.getPixel(k + 1, i + 1), red, green, blue, 3));
                        }
                    }
                }
            }
        }
        if (mode == 1) {
            return this.encodeEscStar24(array, width, height);
        }
        if (mode == 6) {
            return this.encodeEscStar8Alt(array, width, height);
        }
        if (mode == 5) {
            return this.encodeGraphicsRaster(array, width, height);
        }
        return this.encodeEgString(array, width, height);
    }
    
    /**
     * Applies a fixed cut of 195 to a luminance weighted 0.06, 0.77 and 0.18 rather than using
     * threshold, so pure white (about 257) stays blank and pure red (about 15) prints. Pixels are
     * read column by column into the same padded 0/1 array as ditherAndEncode. Modes 1 to 6 each
     * pick an encoder, and any other mode gives the EG string.
     */
    public final byte[] thresholdAndEncode(final int mode) {
        this.applyTransform();
        int[][] array;
        int width;
        int height;
        if (this.transformedBitmap != null) {
            width = this.transformedBitmap.getWidth();
            height = this.transformedBitmap.getHeight();
            array = new int[height + 23 - (height + 23) % 24][width + 7 - (width + 7) % 8];
            Log.d("REGOLIB", "Pic width: " + width + " Pic height: " + height + " 2darray x:" + (height + 23 - (height + 23) % 24) + "2darray y: " + width);
            for (int i = 0; i < width; ++i) {
                for (int j = 0; j < height; ++j) {
                    final int pixel = this.transformedBitmap.getPixel(i, j);
                    final double luminance = (pixel >> 16 & 0xFF) * 0.06 + (pixel >> 8 & 0xFF) * 0.77 + (pixel & 0xFF) * 0.18;
                    int dot;
                    if ((int)luminance <= 195) {
                        dot = 1;
                    }
                    else {
                        dot = 0;
                    }
                    // The array is indexed [row][column], the transpose of the getPixel loop
                    // order, which matches what every encoder reads.
                    array[j][i] = dot;
                }
            }
        }
        else {
            return null;
        }
        if (mode == 1) {
            return this.encodeEscStar24(array, width, height);
        }
        if (mode == 2) {
            return this.encodeEscStar8(array, width, height);
        }
        if (mode == 3) {
            return this.encodeGwString(array, width, height);
        }
        if (mode == 4) {
            return this.encodeBitmapText(array, width, height);
        }
        if (mode == 6) {
            return this.encodeEscStar8Alt(array, width, height);
        }
        if (mode == 5) {
            return this.encodeGraphicsRaster(array, width, height);
        }
        return this.encodeEgString(array, width, height);
    }
}
