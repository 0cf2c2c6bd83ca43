package com.belnerel.newproductdytt.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.LinearLayout;

/** A question with a cancel and a confirm button; each button only calls its listener. */
public class ExitDialog extends Dialog {

    /**
     * The title bar is dropped before create sets the content, because a window feature can't be
     * requested after that.
     */
    public ExitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public ExitDialog create() {
            ExitDialog dialog = new ExitDialog(context);
            // The title is shown as the centred message text; there is no separate title line.
            LinearLayout buttons = CustomDialog.setContent(dialog, title);
            // Negative is added first, so it sits to the left of positive, and each takes half the
            // row. Both buttons are added even if their setters were never called.
            CustomDialog.addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            CustomDialog.addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }
    }
}
