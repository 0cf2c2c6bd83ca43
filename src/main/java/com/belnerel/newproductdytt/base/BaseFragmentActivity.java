package com.belnerel.newproductdytt.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the main screen, which brings its own header. While one is alive, a tapped push
 * notification opens its page over it (MyApplication.openPushPage).
 */
public class BaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // The count goes up here and down in onDestroy. openPushPage uses it to tell whether a
        // main screen is alive to open a page over.
        MyApplication.getApp().mainCount++;
    }

    @Override
    protected void onDestroy() {
        MyApplication.getApp().mainCount--;
        super.onDestroy();
    }
}
