/*
 * A dialog styled with R.style.MyDialog that shows a message and two image buttons, update and
 * cancel, and passes each click to an optional callback. The message text is stored by a setter
 * and copied into the view once, during onCreate. The callbacks are looked up at click time. The
 * dialog never dismisses itself on either click, so closing it is left to the callbacks or the
 * Back key.
 */
package com.belnerel.newproductdytt.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;

public class UpdateDialog extends Dialog {
    private TextView tv_content;
    private onUpdateOnclickListener onUpdateOnclickListener;
    private onCancelOnclickListener onCancelOnclickListener;
    private ImageView iv_update;
    private ImageView iv_cancel;
    private String contentSting;

    public UpdateDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public void setOnUpdateOnclickListener(UpdateDialog.onUpdateOnclickListener onUpdateOnclickListener) {
        this.onUpdateOnclickListener = onUpdateOnclickListener;
    }

    public void setOnCancelOnclickListener(UpdateDialog.onCancelOnclickListener onCancelOnclickListener) {
        this.onCancelOnclickListener = onCancelOnclickListener;
    }

    /**
     * The text is only stored here. initView copies it into the view during onCreate, so it must
     * be set before the dialog is first shown; later calls do not change what is displayed.
     */
    public void setContentSting(String contentSting) {
        this.contentSting = contentSting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        // Touches outside the dialog do not close it, so the user must choose update or cancel, or
        // press Back.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initView() {
        iv_update = (ImageView) findViewById(R.id.iv_update);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // When no text was set, tv_content keeps whatever the layout gives it.
        if (contentSting != null) {
            tv_content.setText(contentSting);
        }
    }

    private void initEvent() {
        iv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the listener is read when the click happens, it may be set after the
                // dialog is shown. If none is set, the click does nothing and the dialog stays
                // open.
                if (onUpdateOnclickListener != null) {
                    onUpdateOnclickListener.onUpdateClick();
                }
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button follows the same rule: it does nothing without a listener and
                // does not dismiss the dialog.
                if (onCancelOnclickListener != null) {
                    onCancelOnclickListener.onCancelClick();
                }
            }
        });
    }

    public interface onUpdateOnclickListener {
        void onUpdateClick();
    }

    public interface onCancelOnclickListener {
        void onCancelClick();
    }
}
