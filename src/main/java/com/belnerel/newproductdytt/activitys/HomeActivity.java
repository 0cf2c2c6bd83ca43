package com.belnerel.newproductdytt.activitys;

import com.belnerel.newproductdytt.MainActivity;

/**
 * 首页: the four-tab home screen, as UIHelper.showHome opens it.
 */
public class HomeActivity extends MainActivity {
}
