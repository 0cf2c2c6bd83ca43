package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.cache.LogInCache;
import com.belnerel.newproductdytt.entity.RequestSetGesturePwd;
import com.belnerel.newproductdytt.entity.ResponseLogin;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.lock.LockPatternView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置手势密码: the pattern is drawn twice, stored on the server (OperType 1) and in pref
 * "GesturePwd" as the string of cell indexes that GestureLoginActivity compares; the caller gets
 * "verify" = true.
 */
public class CreateGestureActivity extends BaseActivity {

    /**
     * Milliseconds a message's pattern stays on screen before it is cleared.
     */
    private static final long DELAYTIME = 600L;
    private TextView messageTv;
    private LockPatternView lockPatternView;
    /**
     * null means the first drawing is expected; otherwise it holds the drawing the second must
     * equal.
     */
    private String firstPattern;
    private String phone;
    private String passWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gesture);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.textHeadTitle)).setText("设置手势密码");
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageTv = (TextView) findViewById(R.id.messageTv);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        lockPatternView.setOnPatternListener(patternListener);
        // Phone and password come from the cached login; with no cache both stay null.
        String cache = (String) SPUtils.get(this, "LogInCache", "");
        if (!cache.equals("")) {
            LogInCache logInCache = MyApplication.getGsonInstan().fromJson(cache, LogInCache.class);
            phone = logInCache.getLoginPhone();
            passWord = logInCache.getPassword();
        }
        showMessage("请绘制手势密码，至少连接4个点", false);
    }

    private void showMessage(String text, boolean error) {
        messageTv.setText(text);
        messageTv.setTextColor(getResources().getColor(error ? R.color.red_f4333c : R.color.grey_a5a5a5));
        lockPatternView.setPattern(error ? LockPatternView.DisplayMode.ERROR : LockPatternView.DisplayMode.DEFAULT);
        // Every message clears the drawn pattern after DELAYTIME.
        lockPatternView.postClearPatternRunnable(DELAYTIME);
    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels a pending clear, so it cannot wipe a pattern being drawn.
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            if (pattern == null) {
                return;
            }
            // The pattern becomes its cell indexes joined in drawing order, e.g. cells 0, 1, 2, 5
            // give "0125". This is the form stored in "GesturePwd".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < pattern.size(); i++) {
                sb.append(pattern.get(i).getIndex());
            }
            // A pattern of fewer than 4 cells is rejected without touching firstPattern.
            if (pattern.size() < 4) {
                showMessage("至少连接4个点，请重新绘制", true);
            } else if (firstPattern == null) {
                firstPattern = String.valueOf(sb);
                showMessage("请再次绘制手势密码", false);
            } else if (firstPattern.equals(String.valueOf(sb))) {
                setGesture(firstPattern);
            } else {
                // A mismatch starts over from the first drawing.
                firstPattern = null;
                showMessage("与上次绘制不一致，请重新绘制", true);
            }
        }
    };

    /**
     * 设置手势密码
     */
    private void setGesture(final String gesture) {
        RequestSetGesturePwd requestSetGesturePwd = new RequestSetGesturePwd();
        requestSetGesturePwd.setLoginPhone(phone);
        requestSetGesturePwd.setOperType(1);
        // The password is sent, as an MD5 hash, only when a login cache was found.
        if (passWord != null) {
            requestSetGesturePwd.setPassword(LinUtils.MD5(passWord));
        }
        requestSetGesturePwd.setGesturePwd(gesture);
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LinUtils.hideLoading();
                ResponseLogin responseLogin = MyApplication.getGsonInstan().fromJson(result, ResponseLogin.class);
                if ("0".equals(responseLogin.getRtn_Code())) {
                    // The local copy is written only after the server accepted the pattern.
                    SPUtils.put(CreateGestureActivity.this, "GesturePwd", gesture);
                    LinUtils.showToast(CreateGestureActivity.this, "手势密码设置成功");
                    Intent intent = new Intent();
                    intent.putExtra("verify", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // A rejection by the server also restarts from the first drawing.
                    firstPattern = null;
                    showMessage(responseLogin.getRtn_Msg(), true);
                }
            }

            @Override
            public void onError(Exception e) {
                LinUtils.hideLoading();
                firstPattern = null;
                showMessage("设置失败，请重新绘制", true);
            }
        };
        LinUtils.showLoading(this);
        try {
            HttpUtils.getInstance().HttpPost(this, new JSONObject(MyApplication.getGsonInstan().toJson(requestSetGesturePwd, RequestSetGesturePwd.class)), "RequestSetGesturePwd", callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.getInstance();
        HttpUtils.mRequestQueue.cancelAll(this);
    }
}
