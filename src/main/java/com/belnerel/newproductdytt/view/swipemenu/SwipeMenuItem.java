package com.belnerel.newproductdytt.view.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/** One button of a swipe menu: its background, width in pixels and title. */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private String title;
    private int titleSize;
    private int titleColor;
    /**
     * Used as the button's layout width in pixels. Left at 0, the button gets no width.
     */
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** In sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    TextView createView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackground(background);
        view.setText(title);
        // Zero or less keeps the default size. Likewise, a colour of 0 keeps the default colour,
        // so fully transparent black cannot be set.
        if (titleSize > 0) {
            view.setTextSize(titleSize);
        }
        if (titleColor != 0) {
            view.setTextColor(titleColor);
        }
        return view;
    }
}
