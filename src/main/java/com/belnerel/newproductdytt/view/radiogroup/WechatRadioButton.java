package com.belnerel.newproductdytt.view.radiogroup;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * A bottom tab: its icon (the drawableTop) over its label, without a radio circle. The checked tab's
 * icon and label are green, the others grey.
 */
public class WechatRadioButton extends RadioButton {
    private static final int CHECKED_COLOR = 0xFF1AAD19, UNCHECKED_COLOR = 0xFF888888;

    public WechatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null button drawable removes the radio circle.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
        // Shows the checked state that came from the attributes.
        showState();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        showState();
    }

    private void showState() {
        int color = isChecked() ? CHECKED_COLOR : UNCHECKED_COLOR;
        setTextColor(color);
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                // mutate gives this icon its own state, so the tint does not spread to other users
                // of the same drawable. SRC_IN recolours the icon's shape and keeps its alpha.
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
