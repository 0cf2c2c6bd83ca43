package com.belnerel.newproductdytt.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with one confirm button. The button only calls its listener; hiding or dismissing the
 * dialog is up to the listener or the owner.
 */
public class CustomDialog extends Dialog {

    /**
     * The title bar is dropped here, before create calls setContentView, because requesting a
     * window feature after content is set throws.
     */
    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Puts the text over an empty row of buttons and returns that row. */
    static LinearLayout setContent(Dialog dialog, String text) {
        Context context = dialog.getContext();
        // 20 dp in pixels for this screen, for example 40 px at density 2. The bottom edge gets
        // half of it, since the button row sits there.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextSize(16);
        message.setTextColor(Color.BLACK);
        message.setGravity(Gravity.CENTER);
        // This padding is the space between the message and the buttons.
        message.setPadding(0, 0, 0, pad);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        // The row is horizontal and starts empty. Callers add the buttons in left-to-right order.
        root.addView(buttons);
        dialog.setContentView(root);
        return buttons;
    }

    /**
     * Each button gets width 0 and weight 1, so all buttons in the row share its width equally. A
     * null listener makes the button do nothing. The listener receives the dialog and which as the
     * button id.
     */
    static void addButton(LinearLayout buttons, final Dialog dialog, String text,
                          final DialogInterface.OnClickListener listener, final int which) {
        Button button = new Button(dialog.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        });
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // The button is always added, even if setPositiveButton was never called. In that case
            // it has no text and no listener.
            addButton(setContent(dialog, message), dialog, positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }
    }
}
