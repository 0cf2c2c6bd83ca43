package com.belnerel.newproductdytt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch: a rounded track, green when open and grey when closed, with a white knob. */
public class SwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean open;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is clickable so taps reach performClick, which turns the switch over.
        setClickable(true);
    }

    public boolean isSwitchOpen() {
        return open;
    }

    /**
     * Does not call the click listener; the same applies to closeSwitch.
     */
    public void openSwitch() {
        open = true;
        invalidate();
    }

    public void closeSwitch() {
        open = false;
        invalidate();
    }

    /**
     * The click listener still reads the state from before the tap; the switch then turns over from
     * that state, whatever the listener set.
     */
    @Override
    public boolean performClick() {
        boolean wasOpen = open;
        boolean handled = super.performClick();
        open = !wasOpen;
        invalidate();
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The switch asks for 50 by 30 dp unless the parent fixes or caps the size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes the track ends semicircles. The knob, at 85% of that
        // radius, sits in the end that matches the state.
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(open ? 0xFF4CD964 : 0xFFD5D5D5);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(open ? getWidth() - radius : radius, radius, radius * 0.85f, paint);
    }
}
