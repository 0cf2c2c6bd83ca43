package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.utils.SPUtils;

/**
 * The H5 page screen at the head of the First/Second/ThirdWebViewActivity chain. It is the page
 * screen of NotificationClickAcitivity (extra "url", layout activity_web_view, the same
 * bridge "bubu100"), whose links lead into the notification chain; here they lead to
 * FirstWebViewActivity. Without "url" it opens the page last stored under pref "url"; a
 * "refresh" intent reloads it, a new "url" loads that page.
 */
public class WebViewAcitivity extends NotificationClickAcitivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("url") == null) {
            getIntent().putExtra("url", (String) SPUtils.get(this, "url", ""));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class<?> linkScreen() {
        return FirstWebViewActivity.class;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getStringExtra("url") != null) {
            ((WebView) findViewById(R.id.mWebView)).loadUrl(intent.getStringExtra("url"));
        }
    }
}
