package rego.printlib.barcode;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class ShapePainter {
    /**
     * One paint is shared by every shape, so style and stroke width persist from the previous
     * setter call.
     */
    private static Paint paint = new Paint();

    /**
     * Sets the stroke width used for drawing shapes.
     */
    public static void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
    }

    /**
     * Only this setter sets the color; the others rely on the paint's default black.
     */
    public static void setPaintStyle(Paint.Style style) {
        paint.setColor(Color.BLACK);
        paint.setStyle(style);
    }

    public static void setFilled(boolean isFilled) {
        if (isFilled)
            paint.setStyle(Paint.Style.FILL);
        else
            paint.setStyle(Paint.Style.STROKE);
    }

    public static boolean drawCircle(PrintBitmap c1, int x, int y, int r) {
        // The center and the radius r are scaled, the radius as x is.
        c1.path.addCircle(c1.scaleToX(x), c1.scaleToY(y), c1.scaleToX(r), Path.Direction.CCW);
        c1.canvas.drawPath(c1.path, paint);
        // The path is shared with the bitmap and is cleared after each draw so shapes do not
        // accumulate.
        c1.path.reset();
        return true;
    }

    public static boolean drawLine(PrintBitmap c1, int x1, int y1, int x2, int y2) {
        c1.path.moveTo(c1.scaleToX(x1), c1.scaleToY(y1));
        c1.path.lineTo(c1.scaleToX(x2), c1.scaleToY(y2));
        c1.canvas.drawPath(c1.path, paint);
        c1.path.reset();
        return true;
    }

    public static boolean drawRect(PrintBitmap c1, int left, int top, int right, int bottom) {
        RectF rect = new RectF();
        rect.left = c1.scaleToX(left);
        rect.top = c1.scaleToY(top);
        rect.right = c1.scaleToX(right);
        rect.bottom = c1.scaleToY(bottom);
        c1.path.addRect(rect, Path.Direction.CCW);
        c1.canvas.drawPath(c1.path, paint);
        c1.path.reset();
        return true;
    }

    public static boolean drawOval(PrintBitmap c1, int left, int top, int right, int bottom) {
        RectF rect = new RectF();
        rect.left = c1.scaleToX(left);
        rect.top = c1.scaleToY(top);
        rect.right = c1.scaleToX(right);
        rect.bottom = c1.scaleToY(bottom);
        c1.path.addOval(rect, Path.Direction.CCW);
        c1.canvas.drawPath(c1.path, paint);
        c1.path.reset();
        return true;
    }
}
