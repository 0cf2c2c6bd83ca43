package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("url") == null) {
            getIntent().putExtra("url", (String) SPUtils.get(this, "url", ""));
        }
        super.onCreate(savedInstanceState);
        mWebView = (WebView) findViewById(R.id.mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;
                try {
                    if (url.startsWith("tel") || url.startsWith("http://")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                Intent intent = new Intent(WebViewAcitivity.this, FirstWebViewActivity.class);
                intent.putExtra("JumpUrl", url);
                startActivity(intent);
                return true;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getStringExtra("url") != null) {
            mWebView.loadUrl(intent.getStringExtra("url"));
        }
    }
}
