package com.belnerel.newproductdytt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin progress bar with the percentage written where the reached part ends. */
public class NumberProgressBar extends View {
    private static final int REACHED_COLOR = 0xFF3498DB, UNREACHED_COLOR = 0xFFCCCCCC;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int max = 100;
    private int progress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // The text is 12 sp, so it follows the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is one text line tall plus vertical padding. The bar itself is drawn thinner,
        // centred on that line.
        int height = (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clamped to 0..100, and a max of zero or less shows 0%. Integer division, so 37 of 50
        // gives 74 and 1 of 3 gives 33.
        int percent = max > 0 ? Math.max(0, Math.min(100, progress * 100 / max)) : 0;
        String text = percent + "%";
        float gap = 4 * density, half = 1.5f * density;
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight(), cy = getHeight() / 2f;
        float textWidth = paint.measureText(text);
        // The text and a gap on each side are taken out of the bar length, so at 100% the text
        // ends at the right edge. For example, with width 300, text 30 and gap 8, the reached part
        // spans 254 px at 100%.
        float reachedEnd = left + (right - left - textWidth - 2 * gap) * percent / 100;
        paint.setColor(REACHED_COLOR);
        if (reachedEnd > left) {
            canvas.drawRect(left, cy - half, reachedEnd, cy + half, paint);
        }
        // This baseline centres the text's ascent-to-descent box on cy.
        canvas.drawText(text, reachedEnd + gap, cy - (paint.descent() + paint.ascent()) / 2, paint);
        float unreachedStart = reachedEnd + textWidth + 2 * gap;
        paint.setColor(UNREACHED_COLOR);
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, cy - half, right, cy + half, paint);
        }
    }
}
