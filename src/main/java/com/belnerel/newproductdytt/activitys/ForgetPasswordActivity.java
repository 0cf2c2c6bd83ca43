package com.belnerel.newproductdytt.activitys;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.RequestForgetPassWord;
import com.belnerel.newproductdytt.entity.RequestSendMessage;
import com.belnerel.newproductdytt.entity.ResponseSendMessage;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function： 忘记密码: a code sent to the phone, then a new password, then back to login
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_getCode, btnChange;
    private EditText et_phone, et_verifyCode, et_newPassWord, et_confirmPassWord;
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.textHeadTitle)).setText("忘记密码");
        findViewById(R.id.btnBack).setOnClickListener(this);
        btn_getCode = (Button) findViewById(R.id.btn_getCode);
        btnChange = (Button) findViewById(R.id.btnChange);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verifyCode = (EditText) findViewById(R.id.et_verifyCode);
        et_newPassWord = (EditText) findViewById(R.id.et_newPassWord);
        et_confirmPassWord = (EditText) findViewById(R.id.et_confirmPassWord);
        btn_getCode.setOnClickListener(this);
        btnChange.setOnClickListener(this);
        // A 60 s countdown that ticks once a second.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // Both buttons first require a valid phone number: 11 digits, "1", then 3 to 9, e.g.
            // 13812345678.
            case R.id.btn_getCode:
            case R.id.btnChange:
                if (!et_phone.getText().toString().trim().matches("^[1][3-9][0-9]{9}$")) {
                    LinUtils.showToast(this, "请输入正确的手机号");
                    et_phone.requestFocus();
                } else if (v.getId() == R.id.btn_getCode) {
                    sendMessage();
                } else if (et_verifyCode.length() == 0) {
                    LinUtils.showToast(this, "请输入验证码");
                    et_verifyCode.requestFocus();
                } else if (et_newPassWord.length() < 6) {
                    LinUtils.showToast(this, "新密码长度不得小于6位");
                    et_newPassWord.requestFocus();
                } else if (!et_newPassWord.getText().toString().trim().equals(et_confirmPassWord.getText().toString().trim())) {
                    LinUtils.showToast(this, "两次密码不一致");
                } else {
                    forgetPassword();
                }
                break;
        }
    }

    /**
     * 获取验证码 (OperType 2: a code for an account that exists)
     */
    private void sendMessage() {
        RequestSendMessage requestSendMessage = new RequestSendMessage();
        requestSendMessage.setLoginPhone(et_phone.getText().toString().trim());
        requestSendMessage.setOperType(2);
        post(requestSendMessage, RequestSendMessage.class, "RequestSendMessage", new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LinUtils.hideLoading();
                ResponseSendMessage response = MyApplication.getGsonInstan().fromJson(result, ResponseSendMessage.class);
                if ("0".equals(response.getRtn_Code())) {
                    // The countdown starts only after the server accepted the send, so a failed
                    // send leaves the button usable.
                    time.start();
                    LinUtils.showToast(ForgetPasswordActivity.this, "验证码已发送，请注意查收");
                } else {
                    LinUtils.showToast(ForgetPasswordActivity.this, response.getRtn_Msg());
                }
            }

            @Override
            public void onError(Exception ex) {
                LinUtils.hideLoading();
            }
        });
    }

    /**
     * 重置密码
     */
    private void forgetPassword() {
        RequestForgetPassWord requestData = new RequestForgetPassWord();
        requestData.setLoginPhone(et_phone.getText().toString().trim());
        requestData.setVerifyCode(et_verifyCode.getText().toString().trim());
        // Only the MD5 of the trimmed password is sent.
        requestData.setNewPassword(LinUtils.MD5(et_newPassWord.getText().toString().trim()));
        post(requestData, RequestForgetPassWord.class, "RequestForgetPassWord", new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LinUtils.hideLoading();
                ResponseSendMessage response = MyApplication.getGsonInstan().fromJson(result, ResponseSendMessage.class);
                if ("0".equals(response.getRtn_Code())) {
                    LinUtils.showToast(ForgetPasswordActivity.this, "密码已重置，请重新登录");
                    // Closing returns to the screen below, where the user logs in again.
                    finish();
                } else {
                    LinUtils.showToast(ForgetPasswordActivity.this, response.getRtn_Msg());
                }
            }

            @Override
            public void onError(Exception ex) {
                LinUtils.hideLoading();
            }
        });
    }

    /**
     * Shows loading for every request; each callback hides it.
     */
    private void post(Object request, Class<?> type, String action, HttpCallBack callBack) {
        LinUtils.showLoading(this);
        try {
            HttpUtils.getInstance().HttpPost(this, new JSONObject(MyApplication.getGsonInstan().toJson(request, type)), action, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The button becomes clickable again only when the 60 s have run out.
            btn_getCode.setText("重新验证");
            btn_getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division, e.g. 45500 ms shows "45秒".
            btn_getCode.setClickable(false);
            btn_getCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer, so no tick touches the views after destroy.
        time.cancel();
        HttpUtils.getInstance();
        HttpUtils.mRequestQueue.cancelAll(this);
    }
}
