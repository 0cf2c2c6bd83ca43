package com.belnerel.newproductdytt.utils;

import android.webkit.WebChromeClient;

/**
 * The chrome client of the H5 pages: the WebView's own handling of alerts, titles and progress.
 */
public class MyWebChromeClient extends WebChromeClient {
}
