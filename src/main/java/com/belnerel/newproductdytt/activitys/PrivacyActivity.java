package com.belnerel.newproductdytt.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;

/**
 * function： 隐私政策 / 用户协议
 * extra "type": "privacy" shows the privacy policy, anything else the user agreement.
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btnBack;
    private TextView textHeadTitle, tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        getSupportActionBar().hide();
        btnBack = (ImageView) findViewById(R.id.btnBack);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btnBack.setOnClickListener(this);
        // Tapping the title also closes the screen, because onClick does not check which view was
        // hit.
        textHeadTitle.setOnClickListener(this);
        // Calling equals on the literal sends a missing "type" (null) to the user agreement rather
        // than failing.
        if ("privacy".equals(getIntent().getStringExtra("type"))) {
            textHeadTitle.setText("隐私政策");
            tv_content.setText(R.string.privacy_text);
        } else {
            textHeadTitle.setText("用户协议");
            tv_content.setText(R.string.agreement_text);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
