package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.utils.SPUtils;

/**
 * The H5 page screen at the head of the First/Second/ThirdWebViewActivity chain. It is the page
 * screen of NotificationClickAcitivity (extra "url", layout activity_web_view, the same
 * bridge "bubu100"), whose links lead into the notification chain; here they lead to
 * FirstWebViewActivity. Without "url" it opens the page last stored under pref "url"; a
 * "refresh" intent reloads it, a new "url" loads that page. A "url" without a scheme (a page name
 * such as a push's or a news item's) is one of the app's pages (MyApplication.PAGE_PATH).
 */
public class WebViewAcitivity extends NotificationClickAcitivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("url");
        // The extra is rewritten before super.onCreate reads "url" from the intent. That way a
        // bare page name or the stored pref arrives there as a full URL.
        getIntent().putExtra("url", page(url == null ? (String) SPUtils.get(this, "url", "") : url));
        super.onCreate(savedInstanceState);
    }

    private static String page(String url) {
        // "News.html" has no scheme, so it becomes PAGE_PATH + "News.html". A URL with a scheme is
        // kept as it is.
        return Uri.parse(url).getScheme() == null ? MyApplication.PAGE_PATH + url : url;
    }

    @Override
    protected Class<?> linkScreen() {
        return FirstWebViewActivity.class;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a new "url" loads a page here. Other intents, such as a refresh, are left to
        // super.onNewIntent.
        if (intent.getStringExtra("url") != null) {
            ((WebView) findViewById(R.id.mWebView)).loadUrl(page(intent.getStringExtra("url")));
        }
    }
}
