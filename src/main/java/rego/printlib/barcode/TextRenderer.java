package rego.printlib.barcode;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;

import rego.printlib.export.AlignType;
import rego.printlib.export.VerticalAlign;

public final class TextRenderer {
    private static int wrapWidth = 0;
    private static TextPaint textPaint = new TextPaint();
    private static Paint fillPaint = new Paint();

    /**
     * Sets the text style used by drawStaticText(...). Call this method before
     * drawStaticText(...).
     *
     * @param isBold Set font bold
     * @param textSkew Set text skew-x
     * @param shouldWrap Not used
     * @param face Set font face (ignored when null)
     * @param wrappingWidth Set the width that text will be wrapped (0 uses the width of
     *                      the bitmap)
     */
    public static void setTextStyle(boolean isBold, float textSkew, boolean shouldWrap,
                                    Typeface face, int wrappingWidth) {
        // Zero is resolved to the bitmap width only at the next drawStaticText call, and that
        // width then sticks.
        wrapWidth = wrappingWidth;
        textPaint.setFakeBoldText(isBold);
        textPaint.setTextSkewX(textSkew);
        if (face != null)
            textPaint.setTypeface(face);
    }

    /**
     * To draw text on bitmap.
     * @param page The PrintBitmap want to draw
     * @param left The left side of the rectangle bounding text
     * @param top The top of the rectangle bounding text
     * @param right The right side of the rectangle bounding text
     * @param bottom The bottom of the rectangle bounding text
     * @return Always be true
     */
    public static boolean drawMultilineText(PrintBitmap page, int left, int top, int right, int bottom,
                                            String text,  int fontSize, AlignType align,
                                            VerticalAlign vAlign) {
        // Breaks text at newlines and wraps overlong lines by measured width, then draws each line
        // in the given rectangle. Coordinates are used unscaled.
        boolean hasEnter;
        int y = 0, height = 0, loops;

        float textX = 0;
        float textY = 0;

        fillPaint.setColor(Color.BLACK);
        fillPaint.setTextSize(fontSize);
        fillPaint.setStyle(Paint.Style.FILL);

        Rect bounds = new Rect();

        // The height of the whole string is used as the line height for every line.
        fillPaint.getTextBounds(text, 0, text.length(), bounds);
        height = bounds.height();
        hasEnter = (text.indexOf("\n") != -1);

        String[] texts;
        int[] width;

        if (hasEnter) {
            texts = text.split("\n");
            width = new int[texts.length];
        }
        else {
            texts = new String[1];
            texts[0] = text;
            width = new int[1];
        }

        ArrayList<String> lines = new ArrayList<String>();
        // Leaves a 3-unit margin, matching the left and right text insets below.
        int maxWidth = right - left - 3;

        for (int i = 0; i < texts.length; i++) {
            fillPaint.getTextBounds(texts[i], 0, texts[i].length(), bounds);
            width[i] = bounds.width(); 
            
            // loops is above 0 when the line is wider than maxWidth; it is then broken until the
            // rest fits, e.g. width 250 over maxWidth 100 gives at least 3 pieces.
            loops = width[i] / maxWidth;

            if (loops > 0) {
                int fromIndex = 0;
                for (int j = 0; j <= texts[i].length(); j++) {
                    fillPaint.getTextBounds(texts[i], fromIndex, j, bounds);
                    if (bounds.width() > maxWidth) {
                        // The break steps back two characters from the first index that overflows,
                        // so each piece is measured to fit with a margin.
                        lines.add(texts[i].substring(fromIndex, j - 2));
                        fromIndex = j - 2;
                        fillPaint.getTextBounds(texts[i], fromIndex, texts[i].length(), bounds);
                        if (bounds.width() <= maxWidth) {
                            lines.add(texts[i].substring(fromIndex, texts[i].length()));
                            break;
                        }
                    }
                }
            }
            else
                lines.add(texts[i]);
        }

        // loops now counts the lines that remain after the current one, used to lift the first
        // line so the whole block fits.
        loops = lines.size() - 1;

        AlignType al = align;
        VerticalAlign va = vAlign;

        for (String line: lines) {
            // Every line except the last is forced to the left, and bottom alignment falls back to
            // middle.
            if (loops > 0) {
                al = AlignType.AT_LEFT;
                if (va == VerticalAlign.VT_BOTTOM)
                    va = VerticalAlign.VT_MIDDLE;
            }
            else
                al = align;
            // Center and right alignment use the width of the line itself.
            fillPaint.getTextBounds(line, 0, line.length(), bounds);

            if (al == AlignType.AT_LEFT) {
                textX = left + 3;
            }
            else if (al == AlignType.AT_CENTER)
                textX = (right + left - bounds.width()) / 2;
            else if (al == AlignType.AT_RIGHT)
                textX = right - bounds.width() - 3;

            if (va == VerticalAlign.VT_TOP)
                textY = top + height + 3;
            else if (va == VerticalAlign.VT_MIDDLE)
                textY = (top + bottom + height - loops * height) / 2;
            else if (va == VerticalAlign.VT_BOTTOM)
                textY = bottom - height / 2 - 3 - loops * height;

            page.canvas.drawText(line, textX, textY, fillPaint);

            // Each line moves down by one line height plus 3 units of spacing.
            bottom += height + 3;
            top += height + 3;
            y++;
            --loops;
        }
        page.path.reset();
        return true;
    }

    /**
     * Draws text with a StaticLayout, wrapped at the wrapping width set by setTextStyle(...).
     */
    public static boolean drawStaticText (PrintBitmap page, int x, int y, String text, int fontSize) {
        // Overwrites flags, color and size on the shared paint each call; bold, skew and face from
        // setTextStyle are kept.
        textPaint.setFlags(Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG | textPaint.getFlags() & Paint.FAKE_BOLD_TEXT_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(fontSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(fontSize / 8);

        if (wrapWidth == 0)
            wrapWidth = page.bitmap.getWidth();

        StaticLayout lineBreaker = new StaticLayout(text, textPaint, wrapWidth,
            Layout.Alignment.ALIGN_NORMAL, 1, 0f, false);

        // StaticLayout draws at the origin, so the canvas is moved to x, y and moved back
        // afterwards.
        page.canvas.translate(x, y);
        lineBreaker.draw(page.canvas);
        page.canvas.translate(-x, -y);
        page.path.reset();

        return true;
    }
}
