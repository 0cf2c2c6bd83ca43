/*
 * Screen that checks a drawn lock pattern against the one stored in SPUtils, then acts according
 * to how it was opened. The extras "colseGesture" and "changeGesture" choose the mode. In close
 * mode it sends RequestSetGesturePwd and broadcasts the result to GestureActivity. In change mode
 * it opens CreateGestureActivity. Otherwise a correct pattern logs in with the cached phone and
 * password plus the pattern. Each drawn pattern goes from patternListener to updateStatus, which
 * shows the message, counts failures and picks the next step, while the lower button falls back to
 * password checking or the normal login screen, as its label decides.
 */
package com.belnerel.newproductdytt.activitys;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.cache.LogInCache;
import com.belnerel.newproductdytt.entity.RequestLogIn;
import com.belnerel.newproductdytt.entity.RequestSetGesturePwd;
import com.belnerel.newproductdytt.entity.ResponseLogin;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.UIHelper;
import com.belnerel.newproductdytt.view.lock.LockPatternView;
import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解锁图案
 */

public class GestureLoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginGestureActivity";
    /**
     * 图案的显示模式
     *
     */
    private enum Status {
        //默认的状态 ，刚开始时的状态
        //确认手势 错误
        //再次验证成功

        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5),
        ERROR(R.string.gesture_error, R.color.red_f4333c),
        CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5);

        /**
         * Each status carries a string resource and a color resource, which updateStatus applies
         * to messageTv.
         */
        private int strId;
        private int colorId;

        //手势密码的 文本 的  颜色
        Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }
    }

    // 重试的次数
    private int time = 3;

    //手势密码 文本
    TextView messageTv;
    //手势排版
    LockPatternView lockPatternView;
    //重置手势的 文本
    Button forgetGestureBtn;
    // 顶部导航View
    TextView textHeadTitle;
    // 左侧按钮View
    private ImageView btnBack;
    private LinearLayout ll_include;
    /**
     * 延迟时间
     */
    private static final long DELAYTIME = 600L;

    /**
     * The stored pattern is a string of cell indices. It is loaded in init and compared with each
     * pattern the user draws.
     */
    private String GesturePwd;
    IntentFilter intentFilter;
    LocalBroadcastManager broadcastManager;
    BroadcastReceiver mReceiver;

    /**
     * Its registration ID is sent as the device token when logging in.
     */
    private PushAgent mPushAgent;
    /**
     * 用户或者密码
     */
    private String phone;
    private String passWord;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_login);
        getSupportActionBar().hide();

        initView();
        initPush();
        init();

        // The extras are read after init. This works because they are only used once the user
        // draws a pattern or taps the button.
        parame=this.getIntent().getBooleanExtra("parame",false);
        colseGesture = this.getIntent().getBooleanExtra("colseGesture", false);
        changeGesture = this.getIntent().getBooleanExtra("changeGesture", false);

        // The mode sets the button label, and onClick later branches on that label, so the texts
        // here and in onClick must match exactly.
        if (colseGesture) {
            forgetGestureBtn.setText("登陆密码关闭");
        } else if (changeGesture) {
            forgetGestureBtn.setText("登陆密码修改");
        } else {
            forgetGestureBtn.setText("直接登录");
            // Only plain login mode hides ll_include. Close mode and change mode keep it visible.
            ll_include.setVisibility(View.INVISIBLE);
        }

    }

    private void initView() {
        //获取 手势文本  和 排版 View
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        forgetGestureBtn = (Button) findViewById(R.id.forgetGestureBtn);
        messageTv = (TextView) findViewById(R.id.messageTv);
        ll_include = (LinearLayout) findViewById(R.id.ll_include);
        forgetGestureBtn.setOnClickListener(this);

        //顶部标题View
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        textHeadTitle.setText("返回");
        //头部返回按钮
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
    }

    /**
     * Loads the stored pattern and the cached credentials, then connects the pattern listener and
     * shows the default prompt.
     */
    private void init() {
        GesturePwd = (String) SPUtils.get(this, "GesturePwd", "");

        String cache = (String) SPUtils.get(this, "LogInCache", "");

        // The cache is parsed only when an entry exists. Otherwise phone and passWord keep their
        // null defaults and are sent as they are.
        if (!cache.equals("")) {
            LogInCache logInCache = MyApplication.getGsonInstan().fromJson(cache, LogInCache.class);
            phone = logInCache.getLoginPhone();
            passWord = logInCache.getPassword();
        }


        //手势完成时在onPatternComplete()方法处返回得到的点
        lockPatternView.setOnPatternListener(patternListener);
        //初始化界面UI
        updateStatus(Status.DEFAULT);

    }

    /**
     * 初始化推送服务
     */
    private void initPush() {
        // login reads the registration ID from mPushAgent, so onCreate calls this before the user
        // can draw.
        mPushAgent = PushAgent.getInstance(this);
        //应用状态统计
        mPushAgent.onAppStart();

    }


    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // A new stroke cancels any delayed clear left from an earlier wrong attempt, so that
            // clear cannot wipe the pattern now being drawn.
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {

            if (pattern != null) {
                StringBuffer sb = new StringBuffer();
                // Cell indices are joined in the order drawn. A path through cells 0, 4 and 8
                // becomes "048", and "840" would not match.
                for (int i = 0; i < pattern.size(); i++) {
                    sb.append(pattern.get(i).getIndex());
                }

                /**
                 * 获取Index 对比判断  手势密码
                 */
                if (String.valueOf(sb).equals(GesturePwd)) {
                    // Only an exact string match with the stored pattern leads to CORRECT;
                    // anything else leads to ERROR.
                    updateStatus(Status.CORRECT);

                }else{
                    updateStatus(Status.ERROR);

                }

            }
        }
    };
    private boolean colseGesture;
    private boolean changeGesture;
    private boolean parame;

    @Override
    public void onClick(View v) {
        // Only the lower button uses this listener. The back arrow has its own listener.
        switch (v.getId()) {
            case R.id.forgetGestureBtn:
                // Close mode asks for the login password instead, with isChangePassword set to
                // false. This screen finishes, so pressing back does not return to it.
                if (forgetGestureBtn.getText().equals("登陆密码关闭")) {

                    Intent intent = new Intent(this, ValidatePasswordActivity.class);
                    intent.putExtra("isChangePassword", false);

                    startActivity(intent);
                    finish();

                } else if (forgetGestureBtn.getText().equals("登陆密码修改")) {

                    // Change mode uses the same password screen with isChangePassword set to true.
                    Intent intent = new Intent(this, ValidatePasswordActivity.class);
                    intent.putExtra("isChangePassword", true);
                    startActivity(intent);
                    finish();

                }else {
                    //跳转到登录界面
                    UIHelper.showLogin(GestureLoginActivity.this);
                    // Plain mode skips the gesture, goes to the normal login screen and closes
                    // this one.
                    finish();


                }

                break;
        }
    }


    private void updateStatus(Status status) {
        // The status text and color are set first. The ERROR branch then replaces the text with
        // the remaining-tries message.
        messageTv.setText(status.strId);
        messageTv.setTextColor(getResources().getColor(status.colorId));
        switch (status) {
            case DEFAULT: // 默认的状态
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR: // 错误的状态
                // time starts at 3 and is decremented after being shown, so wrong patterns read 3,
                // 2 and 1 tries left, and the fourth wrong pattern reaches the else branch and
                // ends the screen.
                if (time > 0) {
                    //每次重试都会消耗次数 减一
                    messageTv.setText("密码错误，还可尝试"+(time--)+"次");
                    lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                    // The red pattern is cleared after DELAYTIME, 600 ms, so the user can draw
                    // again.
                    lockPatternView.postClearPatternRunnable(DELAYTIME);
                }else{
                    // When no tries are left, close and change modes only report failure, while
                    // plain mode also opens the login screen. All three then finish.
                    if (colseGesture == true) {
                        LinUtils.showToast(GestureLoginActivity.this, "验证失败");
                    } else if (changeGesture == true) {
                        LinUtils.showToast(GestureLoginActivity.this, "验证失败");
                    }else {
                        LinUtils.showToast(GestureLoginActivity.this,"请重新登录");
                        //跳转到登录界面
                        UIHelper.showLogin(GestureLoginActivity.this);
                    }
                    finish();
                }

                break;
            case CORRECT: // 正确的状态

                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                //登录的账号
                if (colseGesture == true) {
                    // Operation type 0 is the value this screen sends to remove the gesture
                    // password on the server.
                    setGesture(0);
                } else if (changeGesture == true) {
                    // In change mode the old pattern has been checked, so the user draws a new one
                    // in CreateGestureActivity.
                    startActivity(new Intent(GestureLoginActivity.this, CreateGestureActivity.class));

                    finish();
                } else {
                    // Plain mode logs in with the cached phone and password plus the stored
                    // pattern, with the tourist flag false.
                    login(phone, GesturePwd, passWord, false);

                }
                break;
        }
    }

    private void loginGestureSuccess() {
        LinUtils.showToast(GestureLoginActivity.this, "验证成功");
    }


    /**
     * 登陆请求网络
     * @param Phone
     * @param gesture
     * @param passward
     */
    private void login(final String Phone,String gesture, String passward,boolean Tourist) {

        // Builds the login request, shows the loading dialog and posts it. Success opens the main
        // screen; a failure code or an error opens the login screen. This screen finishes in each
        // case.
        RequestLogIn requestLogIn = new RequestLogIn();
        requestLogIn.setLoginPhone(Phone);
        // The cached password is hashed with MD5 before it goes into the request.
        passward = LinUtils.MD5(passward);
        requestLogIn.setPassword(passward);
        requestLogIn.setGesturePwd(gesture);
        requestLogIn.setWorkingId("般若");
        requestLogIn.setPopedomVer(10);

        // The current push registration ID is also saved under "DeviceToken" before it is sent.
        String device_token=mPushAgent.getRegistrationId();
        SPUtils.put(this, "DeviceToken", device_token);

        requestLogIn.setDeviceTokens(device_token);

        requestLogIn.setLoginType(1);

        // Final copies let the anonymous callback save the request and pass on the tourist flag.
        final RequestLogIn finalRequestLogIn = requestLogIn;

        final boolean isTourist = Tourist;
        HttpUtils instan = HttpUtils.getInstance();
        // Both callbacks hide the loading dialog that is shown just before the request is posted.
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LinUtils.hideLoading();
                ResponseLogin responseLogin = MyApplication.getGsonInstan().fromJson(result, ResponseLogin.class);
                // A return code of "0" means success. Any other code shows the server's message
                // and returns to the login screen.
                if ("0".equals(responseLogin.getRtn_Code())) {

                    // 保存请求网络的requestLoginEntity
                    SPUtils.put(GestureLoginActivity.this, "RequestLogIn", MyApplication.getGsonInstan().toJson(finalRequestLogIn));

                    UIHelper.showMainActivity(GestureLoginActivity.this,isTourist);

                    finish();
                } else {
                    LinUtils.showToast(GestureLoginActivity.this, responseLogin.getRtn_Msg());
                    //跳转到登录界面
                    UIHelper.showLogin(GestureLoginActivity.this);
                    finish();
                }

            }

            @Override
            public void onError(Exception e) {
                LinUtils.hideLoading();
                //跳转到登录界面
                UIHelper.showLogin(GestureLoginActivity.this);
                finish();

            }
        };
        //显示
        LinUtils.showLoading(this);

        JSONObject requestJson = null;

        try {
            // The request object is turned into a JSON string by Gson, then into the JSONObject
            // that HttpPost sends with the action name "RequestLogin".
            requestJson = new JSONObject(MyApplication.getGsonInstan().toJson(requestLogIn, RequestLogIn.class));

            instan.HttpPost(this, requestJson, "RequestLogin", httpCallBack);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  关闭手势
     */
    private void setGesture(int operType) {
        // Sends the cached phone, the stored pattern and the given operType. On success it
        // broadcasts the close event. On a failure code it shows the server's message. The screen
        // finishes in every callback.
        RequestSetGesturePwd requestSetGesture = new RequestSetGesturePwd();

        requestSetGesture.setLoginPhone(phone);
        requestSetGesture.setOperType(operType);
        requestSetGesture.setGesturePwd(GesturePwd);

        HttpUtils instan = HttpUtils.getInstance();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LinUtils.hideLoading();
                ResponseLogin responseLogin = MyApplication.getGsonInstan().fromJson(result, ResponseLogin.class);
                if ("0".equals(responseLogin.getRtn_Code())) {

                    // The action and the data value "colseGesture" must match the filter and the
                    // check in GestureActivity, so that screen turns its switch off and saves
                    // gesture as false.
                    Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                    intent.putExtra("data","colseGesture");
                    // Sent through LocalBroadcastManager, which is what GestureActivity registers
                    // with, and on the next line also as an ordinary broadcast.
                    LocalBroadcastManager.getInstance(GestureLoginActivity.this).sendBroadcast(intent);
                    sendBroadcast(intent);
                    finish();

                } else {
                    LinUtils.showToast(GestureLoginActivity.this, responseLogin.getRtn_Msg());
                    finish();
                }

            }

            @Override
            public void onError(Exception e) {
                LinUtils.hideLoading();
                finish();

            }
        };
        //显示
        LinUtils.showLoading(this);

        JSONObject requestJson = null;

        try {
            requestJson = new JSONObject(MyApplication.getGsonInstan().toJson(requestSetGesture, RequestSetGesturePwd.class));

            instan.HttpPost(this, requestJson, "RequestSetGesturePwd", httpCallBack);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 取消所有网络请求
         */
        HttpUtils.getInstance();
        // Cancels requests whose tag is this activity, so login or close callbacks do not run
        // after it is destroyed.
        HttpUtils.mRequestQueue.cancelAll(this);
    }

}
