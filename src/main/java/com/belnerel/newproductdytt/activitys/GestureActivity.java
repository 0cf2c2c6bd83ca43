/*
 * Settings screen that turns the gesture password on or off and opens the screen for changing it.
 * The saved "gesture" flag sets the switch and the visibility of the change row ly7 when the
 * screen opens. Turning the password on goes through CreateGestureActivity and returns in
 * onActivityResult. Turning it off goes through GestureLoginActivity, which checks the pattern,
 * asks the server to remove it and then sends a local broadcast that the receiver here handles.
 * Both paths write the new flag back through SPUtils, so the switch and the stored value stay in
 * step.
 */
package com.belnerel.newproductdytt.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.SwitchButton;

public class GestureActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView textHeadTitle;
    private ImageView btnBack;
    private LinearLayout ly7;
    private SwitchButton switch_gesture;
    /**
     * The manager and filter are kept as fields so that onDestroy can unregister the same receiver
     * that onCreate registers.
     */
    LocalBroadcastManager broadcastManager;
    IntentFilter intentFilter;
    private String GesturePwd = "";
    /**
     * The flag is read once in onCreate. Later changes go straight to SPUtils and the views, not
     * to this field.
     */
    private boolean gesture;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        getSupportActionBar().hide();
        GesturePwd = (String) SPUtils.get(this, "GesturePwd", "");
        // Both values must be read before initView, because initView sets the switch state and the
        // visibility of ly7 from gesture.
        gesture=(boolean)SPUtils.get(this,"gesture",false);

        initView();

        broadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        // This runs when GestureLoginActivity reports a successful close with the data value
        // "colseGesture". Any other data value is ignored and the screen stays as it is.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String data = intent.getStringExtra("data");
                Log.e("colseGesture",data);
                if ("colseGesture".equals(data)) {
                    switch_gesture.closeSwitch();
                    // The change row is disabled and hidden together, so it can be neither seen
                    // nor clicked while the password is off.
                    ly7.setEnabled(false);
                    ly7.setVisibility(View.INVISIBLE);
                    LinUtils.showToast(GestureActivity.this,"手势密码已关闭");
                    SPUtils.put(GestureActivity.this,"gesture",false);
                }
            }
        };
        broadcastManager.registerReceiver(mReceiver, intentFilter);

    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        ly7 = (LinearLayout) findViewById(R.id.ly7);
        switch_gesture = (SwitchButton) findViewById(R.id.switch_gesture);

        btnBack.setOnClickListener(this);
        ly7.setOnClickListener(this);
        switch_gesture.setOnClickListener(this);

        textHeadTitle.setText("手势密码");

        // When the switch is open, the row for changing the pattern can be used. When it is
        // closed, the row is hidden but keeps its space in the layout, because it uses INVISIBLE
        // rather than GONE.
        if(gesture) {
         switch_gesture.openSwitch();
         ly7.setEnabled(true);
            ly7.setVisibility(View.VISIBLE);
     }else {
         switch_gesture.closeSwitch();
         ly7.setEnabled(false);
            ly7.setVisibility(View.INVISIBLE);
     }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.btnBack:
                finish();
                break;
            // 手势密码修改
            case R.id.ly7:
                Intent changeIntent = new Intent(this, GestureLoginActivity.class);
                changeIntent.putExtra("changeGesture", true);
                startActivity(changeIntent);
                break;
            case R.id.switch_gesture:
                // An open switch means the user wants to turn the password off. The pattern is
                // checked first, and the outcome comes back through the broadcast receiver, not
                // through onActivityResult.
                if (switch_gesture.isSwitchOpen()) {
                    Intent closeIntent = new Intent(this, GestureLoginActivity.class);
                    closeIntent.putExtra("colseGesture", true);
                    startActivity(closeIntent);
                } else {
                    // 打开手势密码界面
                    Intent intent = new Intent(this, CreateGestureActivity.class);
                    intent.putExtra("CreateGesture", true);
                    // Request code 3 sends the answer to the third branch of onActivityResult.
                    startActivityForResult(intent, 3);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as leaving the create screen with back, leaves the
        // switch and the stored flag unchanged.
        if (resultCode == RESULT_OK) {
            /**
             * 验证手势密码
             */
            if (requestCode == 1) {
                data.getBooleanExtra("verify", false);

            } else if (requestCode == 2) {
                boolean veriFy = data.getBooleanExtra("verify", false);
                if (veriFy) {
                    switch_gesture.openSwitch();
                    LinUtils.showToast(this, "手势密码已开启");
                    SPUtils.put(this, "gesture", true);
                }
            } else if (requestCode == 3) {
                // For request 3, a "verify" extra of true opens the switch, shows the change row
                // and saves gesture as true. A false value or a missing extra only shows the retry
                // toast.
                boolean veriFy = data.getBooleanExtra("verify", false);
                if (veriFy) {
                    switch_gesture.openSwitch();
                    ly7.setEnabled(true);
                    ly7.setVisibility(View.VISIBLE);
                    LinUtils.showToast(this, "手势密码已开启");
                    SPUtils.put(this, "gesture", true);
                } else {
                    LinUtils.showToast(this, "开启失败,请再次尝试");

                }


            }
        }
    }

    BroadcastReceiver mReceiver;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate, so the receiver does not outlive the
        // activity.
        broadcastManager.unregisterReceiver(mReceiver);
        /**
         * 取消所有网络请求
         */
        HttpUtils.getInstance();
        // Cancels queued requests whose tag is this activity, so their callbacks do not run after
        // it is destroyed.
        HttpUtils.mRequestQueue.cancelAll(this);
    }
}
