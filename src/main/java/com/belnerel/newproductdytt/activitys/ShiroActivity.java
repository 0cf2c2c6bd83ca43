/*
 * Shows a scan-result screen with a back arrow and two buttons. Back closes the screen, while the
 * permit and cancel buttons only show a toast and leave the screen open.
 */
package com.belnerel.newproductdytt.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.httputils.LinUtils;

public class ShiroActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btnBack;
    private TextView textHeadTitle;
    private Button btnPermit, btnCancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiro);
        getSupportActionBar().hide();
        initView();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        btnPermit = (Button) findViewById(R.id.btnPermit);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        textHeadTitle.setText("扫描结果");
        btnCancel.setOnClickListener(this);
        btnPermit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // Neither button sends anything or finishes the activity; each just shows a fixed
            // toast text.
            case R.id.btnPermit:
                LinUtils.showToast(ShiroActivity.this, "登录");
                break;
            case R.id.btnCancel:
                LinUtils.showToast(ShiroActivity.this, "取消");
                break;
        }
    }
}
