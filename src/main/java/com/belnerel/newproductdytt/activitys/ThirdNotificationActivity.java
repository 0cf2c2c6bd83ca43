/*
 * Shows a web page from the "JumpUrl" extra in a WebView and lets its scripts drive navigation
 * through this activity, registered under the name "bubu100". Scripts call goBack or webViewGoBack
 * with a JSON string. Its "back" integer chooses between closing, reloading, or starting another
 * notification activity with a "refresh" flag. When that activity is brought back, onNewIntent
 * reads the same flag and reloads. Link taps pass through shouldOverrideUrlLoading, which sends
 * some URLs to an outside viewer and loads the rest in place. onDestroy blanks, detaches and
 * destroys the WebView.
 */
package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdNotificationActivity extends BaseActivity {

    private static final String TAG = "ThirdNotifi";

    /**
     * Created in initView and set back to null in onDestroy, so it is null only after teardown.
     */
    private WebView mWebView;
    private ProgressBar progressBar;

    @Override
    @JavascriptInterface
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_third_web_view);
        initView();

    }

    private void initView() {
        Intent intent = getIntent();
        // This is null when the starting intent has no "JumpUrl" extra.
        String url = intent.getStringExtra("JumpUrl");
        mWebView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        //支持app调用js
        WebSettings settings = mWebView.getSettings();
        // The page needs JavaScript for the bubu100 bridge and its callbacks to work at all.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        // 支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Page scripts reach every method of this activity marked @JavascriptInterface through the
        // global name bubu100, such as bubu100.goBack(json).
        mWebView.addJavascriptInterface(this, "bubu100");
        // 监听进度条
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible and tracks values below 100, for example 40, and is hidden
                // once the page reports 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        //监听跳转页面
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for a null URL lets the WebView handle the navigation itself.
                if (url == null) {
                    return false;
                }
                Log.e(TAG, "shouldOverrideUrlLoading: " + url);
                try {
                    if (url.startsWith("tel") || url.startsWith("http://") || !MyApplication.isAppPage(ThirdNotificationActivity.this, url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    // When no installed app can handle the URL, startActivity throws. Returning
                    // true then drops the link instead of letting the WebView try it.
                    return true;
                }
                // App pages load in this same WebView, and returning true stops the WebView from
                // loading the URL a second time.
                mWebView.loadUrl(url);
                return true;
            }
        };

        mWebView.setWebViewClient(wvc);

        // The first load happens after both clients are attached, so its progress and redirects
        // already go through them.
        mWebView.loadUrl(url);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent below would still return the first intent and read its
        // stale "refresh" extra.
        setIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        if (intent != null) {
            boolean refresh = getIntent().getBooleanExtra("refresh", false);
            if (refresh == true) {
                mWebView.reload();
            }
        }
    }


    @JavascriptInterface
    public void toast() {
        Toast.makeText(this, "ThirdNotificationActivity", Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void goBack(final String json) {

        // Bridge methods are called on a WebView background thread, so finish, startActivity and
        // reload are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "goBackrun: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // If "back" is missing or not a number, getInt throws and the catch below only
                    // logs it. The activity then stays open.
                    int back = jsonObject.getInt("back");
                    switch (back) {
                        case 0:
                            //关闭
                            finish();
                            break;
                        case 1:
                            //关闭至第二页
                            Intent intent1 = new Intent(ThirdNotificationActivity.this, SecondNotificationActivity.class);
                            // For example, {"back":1,"refresh":true} starts
                            // SecondNotificationActivity with refresh=true and closes this one. If
                            // "refresh" is missing, getBoolean throws before startActivity, so
                            // nothing changes.
                            boolean refresh1 = jsonObject.getBoolean("refresh");
                            intent1.putExtra("refresh", refresh1);
                            startActivity(intent1);
                            finish();
                            break;
                        case 2:
                            //关闭至第一页
                            Intent intent = new Intent(ThirdNotificationActivity.this, FirstNotificationActivity.class);
                            boolean refresh = jsonObject.getBoolean("refresh");
                            intent.putExtra("refresh", refresh);
                            startActivity(intent);
                            finish();
                            break;
                        case 3:
                            //关闭至扫码列表页
                            Intent ScanListIntent = new Intent(ThirdNotificationActivity.this, NotificationClickAcitivity.class);
                            boolean refresh2 = jsonObject.getBoolean("refresh");
                            ScanListIntent.putExtra("refresh", refresh2);
                            startActivity(ScanListIntent);
                            finish();
                            break;
                        // With -1 the page reloads in place and the activity stays open.
                        case -1:
                            mWebView.reload();
                            break;
                        // Any other number, for example 7, just closes this activity.
                        default:
                            finish();
                            break;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @JavascriptInterface
    public void webViewGoBack(final String json) {
        Log.e(TAG, "webViewGoBack: ThirdNotification");
        // Works the same as goBack except there is no -1 case, so {"back":-1} falls to default and
        // closes the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "goBackrun: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int back = jsonObject.getInt("back");
                    switch (back) {
                        case 0:
                            //关闭
                            finish();
                            break;
                        case 1:
                            //关闭至第二页
                            Intent intent1 = new Intent(ThirdNotificationActivity.this, SecondNotificationActivity.class);
                            boolean refresh1 = jsonObject.getBoolean("refresh");
                            intent1.putExtra("refresh", refresh1);
                            startActivity(intent1);
                            finish();
                            break;
                        case 2:
                            //关闭至第一页
                            Intent intent = new Intent(ThirdNotificationActivity.this, FirstNotificationActivity.class);
                            boolean refresh = jsonObject.getBoolean("refresh");
                            intent.putExtra("refresh", refresh);
                            startActivity(intent);
                            finish();
                            break;
                        case 3:
                            //关闭至扫码列表页
                            Intent ScanListIntent = new Intent(ThirdNotificationActivity.this, NotificationClickAcitivity.class);
                            boolean refresh2 = jsonObject.getBoolean("refresh");
                            ScanListIntent.putExtra("refresh", refresh2);
                            startActivity(ScanListIntent);
                            finish();
                            break;

                        default:
                            finish();
                            break;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            try {
                // The view is first replaced with an empty page and its history is cleared, then
                // it is detached from its parent and destroyed. Any exception is swallowed so
                // super.onDestroy still runs.
                mWebView.loadDataWithBaseURL(null, "", "text/html",
                        "utf-8", null);
                mWebView.clearHistory();
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

}
