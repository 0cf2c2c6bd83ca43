/*
 * An empty subclass of Umeng's base push intent service that adds no behavior of its own.
 */
package com.belnerel.newproductdytt.upush;

import com.umeng.message.UmengBaseIntentService;

public class MyPushIntentService extends UmengBaseIntentService {
    private static final String TAG = "com.belnerel.newproductdytt.upush.MyPushIntentService";
}
