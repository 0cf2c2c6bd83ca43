package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;

/**
 * function： 技术支持: what to do when something goes wrong, and the way to the feedback page.
 */
public class TechnicalSupportActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technical_support);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.textHeadTitle)).setText("技术支持");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnFeedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnFeedback) {
            Intent intent = new Intent(this, WebViewAcitivity.class);
            // This page ships in the app's assets. WebViewAcitivity loads a URL that has a scheme
            // exactly as given.
            intent.putExtra("url", "file:///android_asset/NewProduct/app/Feedback.html");
            startActivity(intent);
        } else {
            // The back button is the only other listener, so every other click closes.
            finish();
        }
    }
}
