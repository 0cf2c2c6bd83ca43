package com.belnerel.newproductdytt.activitys;

/**
 * function： 软件许可协议 (from 关于我们): the agreement page of PrivacyActivity, opened without a "type".
 */
public class AgreementActivity extends PrivacyActivity {
}
