/*
 * Static helpers that screens call to show short toast messages and to open other screens. Each
 * show method builds an explicit Intent from the calling Activity to one target class and starts
 * it, so the new screen opens on top of the caller. Only showMainActivity(Activity, boolean) also
 * finishes the caller. Two overloads forward a caller-supplied Bundle as extras. The class keeps
 * no state between calls; it holds only constants.
 */
package com.belnerel.newproductdytt.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belnerel.newproductdytt.MainActivity;
import com.belnerel.newproductdytt.activitys.AboutUsActivity;
import com.belnerel.newproductdytt.activitys.AgreementActivity;
import com.belnerel.newproductdytt.activitys.ChangePasswordActivity;
import com.belnerel.newproductdytt.activitys.ChangePhoneActivity;
import com.belnerel.newproductdytt.activitys.ContactsActivity;
import com.belnerel.newproductdytt.activitys.ForgetPasswordActivity;
import com.belnerel.newproductdytt.activitys.GestureLoginActivity;
import com.belnerel.newproductdytt.activitys.GetContactsMessageActivity;
import com.belnerel.newproductdytt.activitys.HistoryNoticeActivity;
import com.belnerel.newproductdytt.activitys.HomeActivity;
import com.belnerel.newproductdytt.activitys.LoginActivity;
import com.belnerel.newproductdytt.activitys.NoticeQueryActivity;
import com.belnerel.newproductdytt.activitys.PersonInformationActivity;
import com.belnerel.newproductdytt.activitys.RegisterActivity;
import com.belnerel.newproductdytt.activitys.SearchActivity;
import com.belnerel.newproductdytt.activitys.ServerSettingActivity;
import com.belnerel.newproductdytt.activitys.SettingActivity;
import com.belnerel.newproductdytt.activitys.TechnicalSupportActivity;
import com.belnerel.newproductdytt.activitys.TemperatureActivity;
import com.belnerel.newproductdytt.activitys.WebViewAcitivity;
import com.belnerel.newproductdytt.print.PrintSettingActivity;
import com.belnerel.newproductdytt.zxing.TestScanActivity;

public class UIHelper {
    public static final String TAG = "UIHelper";
    public static final int REQUEST_CODE = 1;
    public static final int RESULT_OK = 0;

    /***
     * 显示消息通知ToastMessage的方法-默认显示方式（短）
     */
    public static void ToastMessage(Context context, String msg) {
        // A null context or a null message returns without showing anything. An empty string still
        // shows an empty toast.
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /***
     * 显示消息通知ToastMessage的方法-默认显示方式（短）
     */
    public static void ToastMessage(Context context, int msgId) {
        // Android resource ids are positive, so zero or a negative id is treated as no message and
        // skipped. This keeps makeText from looking up a resource that cannot exist.
        if (context == null || msgId <= 0) {
            return;
        }
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }

    /***
     * 显示消息通知ToastMessage的方法
     */
    public static void ToastMessage(Context context, String msg, int length) {
        // This uses the same null guard as the short variant. The length is passed to Toast
        // unchanged, so callers should pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, length).show();
    }

    /**
     * Opens MainActivity with no extras. The caller stays on the back stack, unlike with
     * showMainActivity(Activity, boolean), which finishes it.
     */
    public static void showHome(Activity context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * This method and every show method after it follow one pattern: an explicit intent names the
     * target class and is started with no flags. The target stacks on top of the caller, so Back
     * returns to the caller.
     */
    public static void showLogin(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void showHomeActivity(Activity context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    public static void showSearchActivity(Activity context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    public static void showSettingActivity(Activity context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    public static void showChangePasswordActivity(Activity context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        context.startActivity(intent);
    }

    public static void showTemperatureActivity(Activity context) {
        Intent intent = new Intent(context, TemperatureActivity.class);
        context.startActivity(intent);
    }

    public static void showServerSettingActivity(Activity context) {
        Intent intent = new Intent(context, ServerSettingActivity.class);
        context.startActivity(intent);
    }

    public static void showPrintSettingActivity(Activity context) {
        Intent intent = new Intent(context, PrintSettingActivity.class);
        context.startActivity(intent);
    }

    public static void showTestScanActivity(Activity context) {
        Intent intent = new Intent(context, TestScanActivity.class);
        context.startActivity(intent);
    }

    public static void showAboutUsActivity(Activity context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    public static void showTechnicalSupportActivity(Activity context) {
        Intent intent = new Intent(context, TechnicalSupportActivity.class);
        context.startActivity(intent);
    }

    public static void showAgreementActivity(Activity context) {
        Intent intent = new Intent(context, AgreementActivity.class);
        context.startActivity(intent);
    }

    /**
     * This variant passes no extras; the Bundle overload below opens the same screen with data.
     */
    public static void showWebViewAcitivity(Activity context) {
        Intent intent = new Intent(context, WebViewAcitivity.class);
        context.startActivity(intent);
    }

    public static void showForgetPasswordActivity(Activity context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    public static void showRegisterActivity(Activity context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    public static void showContactsActivity(Activity context) {
        Intent intent = new Intent(context, ContactsActivity.class);
        context.startActivity(intent);
    }

    public static void showGetContactsMessageActivity(Activity context) {
        Intent intent = new Intent(context, GetContactsMessageActivity.class);
        context.startActivity(intent);
    }

    public static void showPersonInformationActivity(Activity context) {
        Intent intent = new Intent(context, PersonInformationActivity.class);
        context.startActivity(intent);
    }

    public static void showChangePhoneActivity(Activity context) {
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        context.startActivity(intent);
    }

    public static void showGestureLoginActivity(Activity context) {
        Intent intent = new Intent(context, GestureLoginActivity.class);
        context.startActivity(intent);
    }
    public static void showHistoryNoticeActivity(Activity context) {
        Intent intent = new Intent(context, HistoryNoticeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Every key-value pair in extras is added to the intent, so the web view screen reads them
     * from the intent that started it.
     */
    public static void showWebViewAcitivity(Activity context, Bundle extras) {
        Intent intent = new Intent(context, WebViewAcitivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Works like showHome but forwards the caller's extras to MainActivity.
     */
    public static void showMainActivity(Activity context, Bundle extras) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * The flag is put under the key "isTourist", and MainActivity must read it with that exact
     * key.
     */
    public static void showMainActivity(Activity context, boolean isTourist) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("isTourist",isTourist);//如果是游客登录，使用ture，其它情况，使用false
        context.startActivity(intent);
        // Finishing the caller removes it from the back stack, so Back from MainActivity does not
        // return to the screen that launched it. This method is the only show method here that
        // does this.
        context.finish();
    }

    /**
     * Opens the notice query screen with no extras.
     */
    public static void showNoticeQueryActivity(Activity context) {
        Intent intent = new Intent(context, NoticeQueryActivity.class);
        context.startActivity(intent);
    }

}
