/*
 * Draws outlined or filled shapes onto a PrintBitmap using one static Paint shared by all calls,
 * so a stroke width or style set once applies to every later shape until it is changed. Each draw
 * method scales its coordinates through the page, builds the shape in the page's path, draws it,
 * and resets the path so the next shape starts empty.
 */
package rego.printlib.barcode;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class ShapePainter {
    private static Paint paint = new Paint();

    /**
     * Sets the stroke width used for drawing shapes.
     */
    public static void setStrokeWidth(int width) {
        // The width is used as given and is not scaled like the coordinates.
        paint.setStrokeWidth(width);
    }

    public static void setPaintStyle(Paint.Style style) {
        // Unlike setFilled, this also sets the colour to black.
        paint.setColor(Color.BLACK);
        paint.setStyle(style);
    }

    public static void setFilled(boolean isFilled) {
        if (isFilled)
            paint.setStyle(Paint.Style.FILL);
        else
            paint.setStyle(Paint.Style.STROKE);
    }

    public static boolean drawCircle(PrintBitmap page, int x, int y, int r) {
        // The center and the radius r are scaled, the radius as x is.
        page.path.addCircle(page.scaleToX(x), page.scaleToY(y), page.scaleToX(r), Path.Direction.CCW);
        page.canvas.drawPath(page.path, paint);
        page.path.reset();
        return true;
    }

    public static boolean drawLine(PrintBitmap page, int x1, int y1, int x2, int y2) {
        page.path.moveTo(page.scaleToX(x1), page.scaleToY(y1));
        page.path.lineTo(page.scaleToX(x2), page.scaleToY(y2));
        page.canvas.drawPath(page.path, paint);
        page.path.reset();
        return true;
    }

    /**
     * Takes opposite corners rather than a width and height; BarcodeLayout passes x+width and
     * y+height.
     */
    public static boolean drawRect(PrintBitmap page, int left, int top, int right, int bottom) {
        RectF rect = new RectF();
        rect.left = page.scaleToX(left);
        rect.top = page.scaleToY(top);
        rect.right = page.scaleToX(right);
        rect.bottom = page.scaleToY(bottom);
        page.path.addRect(rect, Path.Direction.CCW);
        page.canvas.drawPath(page.path, paint);
        page.path.reset();
        return true;
    }

    public static boolean drawOval(PrintBitmap page, int left, int top, int right, int bottom) {
        RectF rect = new RectF();
        rect.left = page.scaleToX(left);
        rect.top = page.scaleToY(top);
        rect.right = page.scaleToX(right);
        rect.bottom = page.scaleToY(bottom);
        page.path.addOval(rect, Path.Direction.CCW);
        page.canvas.drawPath(page.path, paint);
        page.path.reset();
        return true;
    }
}
