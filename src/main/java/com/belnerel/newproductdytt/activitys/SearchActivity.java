/*
 * Shows the waybill query screen: a code field, a scan icon that opens the scanner through
 * UIHelper, and a button that makes the soft keyboard appear for that field. Any keyboard is
 * hidden when the screen opens. Releasing Enter in the field is consumed and answered with a
 * toast.
 */
package com.belnerel.newproductdytt.activitys;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.view.UIHelper;

import java.lang.reflect.Method;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private TextView textHeadTitle;
    private Button btnAdd;
    private ImageView iv_scan, btnBack;
    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        getSupportActionBar().hide();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token to hide any keyboard when the screen opens.
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);//强制隐藏键盘
        }
        initView();
    }

    private void initView() {
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        textHeadTitle.setText("运单查询");
        etCode = (EditText) findViewById(R.id.etCode);
        etCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves normal touch handling, such as focus and cursor
                // placement, to the EditText.
                return false;
            }
        });
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        iv_scan.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        etCode.setOnKeyListener(onKey);
    }

    //回车键抬起时处理输入
    View.OnKeyListener onKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Consumes only the key-up of Enter; the key-down and every other key return false and
            // reach the field as usual.
            if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                LinUtils.showToast(SearchActivity.this, "123");
                return true;
            }
            return false;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.iv_scan:
                UIHelper.showTestScanActivity(this);
                break;
            case R.id.btnAdd:
                // Does nothing on SDK 10 and below.
                if (Build .VERSION.SDK_INT > 10) {
                    // Asks for the keyboard to stay visible for this window.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    Method method;
                    try {
                        //通过反射让输入框获取焦点时显示软键盘
                        method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                        method.setAccessible(true);
                        // Passing true lets etCode open the keyboard whenever it gains focus.
                        method.invoke(etCode, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
