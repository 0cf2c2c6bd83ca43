/*
 * Shows the about screen. It inflates its layout, hides the action bar, sets the header title and
 * fills a version line from LinUtils.getAppVersionName. A single onClick handles every click: the
 * back icon and the header title both close the screen, and the license row opens the agreement
 * screen through UIHelper.
 */
package com.belnerel.newproductdytt.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.view.UIHelper;

/**
 * function： 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btnBack;
    private LinearLayout ll_license;
    private TextView textHeadTitle, tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aout_us);
        // The layout provides its own header with btnBack and textHeadTitle, so the system action
        // bar is hidden to avoid showing two title bars.
        getSupportActionBar().hide();
        initView();
    }

    private void initView() {
        btnBack = (ImageView)findViewById(R.id.btnBack);
        ll_license = (LinearLayout)findViewById(R.id.ll_license);
        textHeadTitle = (TextView)findViewById(R.id.textHeadTitle);
        tv_version = (TextView)findViewById(R.id.tv_version);
        btnBack.setOnClickListener(this);
        textHeadTitle.setOnClickListener(this);
        ll_license.setOnClickListener(this);
        textHeadTitle.setText("关于我们");
        tv_version.setText("版本号："+ LinUtils.getAppVersionName(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // These two cases fall through to the same finish(), so tapping the title text works
            // as a second back button.
            case R.id.btnBack:
            case R.id.textHeadTitle:
                finish();
                break;

            case R.id.ll_license:
                UIHelper.showAgreementActivity(this);
                break;
        }
    }
}
