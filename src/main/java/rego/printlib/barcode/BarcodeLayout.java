/*
 * Lays out a table of rectangular cells on a PrintBitmap and draws barcodes onto it with ZXing.
 * initGrid computes the bounds of every cell into shared static state and resets the line counter.
 * Each later drawGrid call outlines and fills the cells of the next outer index, merging disabled
 * cells into the cells after them. Outlines go through ShapePainter with moduleSize as the stroke
 * width, and text goes through TextRenderer. drawBarcode does not use the grid: it turns a ZXing
 * bit matrix into a bitmap placed at scaled page coordinates.
 */
package rego.printlib.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import rego.printlib.export.AlignType;
import rego.printlib.export.BarcodeType;
import rego.printlib.export.VerticalAlign;

public class BarcodeLayout {
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Stroke width for cell outlines; it is at least 1 after initGrid succeeds.
     */
    private static int moduleSize;

    private static int columns;
    private static int rows;
    /**
     * Indexed [outer][inner]; one grid is shared by all callers, so a later initGrid replaces it.
     */
    private static BarcodeLayout[][] cells;
    /**
     * Outer index of the next line drawGrid draws; it equals columns when the grid is finished.
     */
    private static int drawIndex;

    // A grid cell is a BarcodeLayout holding its own bounds.
    BarcodeLayout(int x, int y, int width, int height, boolean enabled) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Grows this cell to cover the other one too. */
    void merge(BarcodeLayout other) {
        int right = Math.max(x + width, other.x + other.width);
        int bottom = Math.max(y + height, other.y + other.height);
        x = Math.min(x, other.x);
        y = Math.min(y, other.y);
        width = right - x;
        height = bottom - y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Each outer index i is a horizontal band of height widthList[i], and each inner index j is a
     * column of width heightList[j]. For example, columns=2, rows=3, width=300 and height=100 with
     * no lists make every cell 100 by 50, and cells[1][2] starts at (x+200, y+50).
     */
    public static boolean initGrid(int x, int y, int columns, int rows,
        int[] widthList, int[] heightList, int width, int height, int moduleSize) {
        drawIndex = 0;
        int cellWidth;
        int cellHeight;

        if (columns == 0 || rows == 0)
            return false;

        // widthList holds one entry per outer index and is filled from the total height
        if (widthList == null) {
            if (height == 0)
                return false;

            widthList = new int[columns];
            for (int i = 0; i < columns; i++) {
                widthList[i] = height / columns;
            }
        }
        else {
            if (widthList.length != columns)
                return false;
        }

        // heightList holds one entry per inner index and is filled from the total width
        if (heightList == null) {
            if (width == 0)
                return false;

            heightList = new int[rows];
            for (int i = 0; i < rows; i++) {
                heightList[i] = width / rows;
            }
        }
        else {
            if (heightList.length != rows)
                return false;
        }

        // Raised to 1 so that outlines are drawn at least one unit wide.
        if (moduleSize == 0)
            moduleSize = 1;

        BarcodeLayout.columns = columns;
        BarcodeLayout.rows = rows;
        BarcodeLayout.moduleSize = moduleSize;
        cells = new BarcodeLayout[columns][rows];

        for (int i = 0; i < columns; i++) {
            int tempX = x;
            for (int j = 0; j < rows; j++) {
                cellWidth = heightList[j];
                cellHeight = widthList[i];
                cells[i][j] = new BarcodeLayout(tempX, y, cellWidth, cellHeight, true);
                tempX += cellWidth;
            }
            y += widthList[i];
        }
        return true;
    }

    /**
     * Outlines the cell with an unfilled stroke and writes the text inside the same bounds;
     * ShapePainter's shared paint keeps this style for later shapes.
     */
    private static boolean drawCell(PrintBitmap page, BarcodeLayout cell, String text, int textSize,
        AlignType clmAlign, VerticalAlign clmVAlign) {
        int x = cell.getX();
        int y = cell.getY();
        int width = cell.getWidth();
        int height = cell.getHeight();
        int right = x + width;
        int bottom = y + height;

        ShapePainter.setFilled(false);
        ShapePainter.setStrokeWidth(moduleSize);
        ShapePainter.drawRect(page, x, y, right, bottom);
        TextRenderer.drawMultilineText(page, x, y, right, bottom, text, textSize, clmAlign, clmVAlign);
        return false;
    }

    public static boolean drawBarcode(PrintBitmap page, BarcodeType type, String contents,
        int x, int y, int width, int height, int rotate) {
        BarcodeFormat format;

        switch (type) {
            case BT_UPCA:
                format = BarcodeFormat.UPC_A;
                break;

            case BT_UPCE:
                format = BarcodeFormat.UPC_E;
                break;

            case BT_EAN13:
                format = BarcodeFormat.EAN_13;
                break;

            case BT_EAN8:
                format = BarcodeFormat.EAN_8;
                break;

            case BT_CODE39:
                format = BarcodeFormat.CODE_39;
                break;

            case BT_CODEITF:
                format = BarcodeFormat.ITF;
                break;

            case BT_CODABAR:
                format = BarcodeFormat.CODABAR;
                break;

            case BT_CODE93:
                format = BarcodeFormat.CODE_93;
                break;

            case BT_CODE128:
                format = BarcodeFormat.CODE_128;
                break;

            case BT_PDF417:
                format = BarcodeFormat.PDF_417;
                break;

            case BT_DATAMATIC:
                format = BarcodeFormat.DATA_MATRIX;
                break;

            case BT_QRcode:
                format = BarcodeFormat.QR_CODE;
                break;

            default:
                format = BarcodeFormat.QR_CODE;
        }

        try {
            // The matrix size may differ from the requested width and height, and contents that
            // are invalid for the format raise one of the caught exceptions.
            BitMatrix bitMatrix = new MultiFormatWriter().encode(contents, format, width, height);
            int bitMatrixWidth = bitMatrix.getWidth();
            int bitMatrixHeight = bitMatrix.getHeight();
            // Unset entries stay 0, which is fully transparent in ARGB_8888, so only the bars
            // cover the page.
            int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

            for (int iy = 0; iy < bitMatrixHeight; iy++) {
                int offset = iy * bitMatrixWidth;
                for (int ix = 0; ix < bitMatrixWidth; ix++) {
                    if (bitMatrix.get(ix, iy)) {
                        pixels[offset + ix] = Color.BLACK;
                    }
                }
            }

            Bitmap bmpBarcode =Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
            bmpBarcode.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);

            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // Rotation is in degrees, and the new bitmap takes the rotated bounds, so a W by H
            // barcode turned 90 becomes H by W.
            bmpBarcode = Bitmap.createBitmap(bmpBarcode, 0, 0, bmpBarcode.getWidth(), bmpBarcode.getHeight(), matrix, true);

            Paint paint = new Paint();
            // Only the top-left position is scaled; the bitmap is drawn at its own pixel size.
            page.canvas.drawBitmap(bmpBarcode, page.scaleToX(x), page.scaleToY(y), paint);
            page.path.reset();
            return true;
        }
        catch (WriterException | IllegalArgumentException iae) {
            return false;
        }
    }

    /**
     * Draws the next line of the grid. A cell whose flag is false is merged with the
     * following cells up to and including the next enabled one.
     */
    public static boolean drawGrid(PrintBitmap page, boolean[] enables, String[] texts, int[] textSizes,
        AlignType[] textAlignments, VerticalAlign[] textVAlignments) {

        // initGrid must have run first, and enables needs one flag per inner index. After every
        // outer index is drawn, calls return false until initGrid resets drawIndex.
        if (enables.length != rows)
            return false;
        if (drawIndex == columns)
            return false;

        // k counts drawn cells, so texts and the style arrays need one entry per drawn cell. For
        // example, enables [false,true,true] draws merged cells 0 and 1 with texts[0] and cell 2
        // with texts[1].
        for (int i = 0, k = 0; i < rows; i++) {
            if (enables[i] == false) {
                int j = i + 1;
                for (; j < rows; j++) {
                    // The merge enlarges the stored cell itself, and a disabled run with no later
                    // enabled cell extends to the last inner index.
                    cells[drawIndex][i].merge(cells[drawIndex][j]);
                    if (enables[j] == true)
                        break;
                }
                drawCell(page, cells[drawIndex][i], texts[k], textSizes[k], textAlignments[k], textVAlignments[k]);
                k++;
                // Setting i to j, followed by the loop increment, skips every cell absorbed by the
                // merge.
                i = j;
            }
            else {
                drawCell(page, cells[drawIndex][i], texts[k], textSizes[k], textAlignments[k], textVAlignments[k]);
                k++;
            }
        }

        drawIndex++;
        return true;
    }
}
