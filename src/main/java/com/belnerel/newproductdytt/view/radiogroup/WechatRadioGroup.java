package com.belnerel.newproductdytt.view.radiogroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/** The bottom tab bar: a RadioGroup of WechatRadioButtons that can also be checked by position. */
public class WechatRadioGroup extends RadioGroup {

    /**
     * Only the constructor that layout inflation uses exists. setClickedViewChecked casts children
     * to RadioButton.
     */
    public WechatRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks the tab at the given child index as a tap on it does: the other tabs are unchecked and
     * the OnCheckedChangeListener hears of it once (RadioGroup.check would tell it twice or more).
     */
    public void setClickedViewChecked(int index) {
        ((RadioButton) getChildAt(index)).setChecked(true);
    }
}
