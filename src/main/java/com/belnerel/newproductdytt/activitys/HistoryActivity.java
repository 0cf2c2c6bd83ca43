/*
 * Shows the local historical-task page in a WebView and lets the page's script call back into the
 * activity. The start and end times from the launching intent are kept in fields, and the page
 * reads them through the "bubu100" interface. The same interface can also close this screen or
 * open the task detail page in WebViewAcitivity. A progress bar follows the page load.
 */
package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.utils.Base64Util;

public class HistoryActivity extends AppCompatActivity {
    private String startTime;
    private String endTime;
    private WebView mWebView;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_history);

        initView();
    }

    private void initView() {
        startTime = getIntent().getStringExtra("StartTime");
        endTime = getIntent().getStringExtra("EndTime");
        // The page URL is written to the static Base64Util.url and then loaded from there, so that
        // shared field holds this page's address afterwards.
        Base64Util.url = "file:///android_asset/NewProduct/app/HistoricalTaskNew.html";
        //获取webView
        mWebView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        //获取websetting属性
        WebSettings webSettings = mWebView.getSettings();
        //设置支持javascript脚本
        //支持js交互
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        webSettings.setSupportMultipleWindows(true);

        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setAllowFileAccess(true);
        // 允许使用js打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // Page scripts see the inner class as the global object bubu100. Only its methods marked
        // @JavascriptInterface are visible to them.
        mWebView.addJavascriptInterface(new WebAppInterface(), "bubu100");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden. Any lower value shows it again with the current
                // percentage.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });

        mWebView.loadUrl(Base64Util.url);

    }

    // 网页js调用Android接口类
    public class WebAppInterface {
        /**
         * These methods are called from the page's script, not from Java code here.
         */
        @JavascriptInterface
        public void backToApp (){
            finish();
        }
        @JavascriptInterface
        public String getStartTime() {
            // Returns null when the activity was started without a "StartTime" extra. getEndTime
            // behaves the same way for "EndTime".
            return startTime;
        }

        @JavascriptInterface
        public String getEndTime() {
            return endTime;
        }

        @JavascriptInterface
        public void goToPage() {
            // Opens the task detail page in a separate WebViewAcitivity and passes its asset path
            // as the "url" extra.
            Intent intent=new Intent(HistoryActivity.this,WebViewAcitivity.class);
            intent.putExtra("url", "file:///android_asset/NewProduct/app/TaskProcessingDetail.html");
            startActivity(intent);

        }
    }
}
