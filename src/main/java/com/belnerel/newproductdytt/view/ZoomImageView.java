package com.belnerel.newproductdytt.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms around the fingers' focus when pinched and pans with the fingers. A touch
 * takes the picture from its scale type's placement into the view's own matrix; setting a scale
 * type again puts the picture back.
 */
public class ZoomImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This runs on the first touch only. It copies the placement the scale type made, so the
        // picture does not jump, then switches to MATRIX, which setImageMatrix needs to take
        // effect.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        // the pan follows the middle of the fingers that stay down
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is still in the event. Leaving it out keeps the
        // centre from jumping on the next move. Another finger stays down, so count is at least 1.
        int leaving = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != leaving) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        // Only moves pan. On down and on finger changes the centre is just recorded, so adding or
        // lifting a finger does not shift the picture.
        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            setImageMatrix(matrix);
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
