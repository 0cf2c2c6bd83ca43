/*
 * Asks the user to re-enter the login password before a gesture password is changed or turned off.
 * onCreate reads the phone and password from the JSON login cache in SPUtils, and reads the
 * isChangePassword extra. The confirm button branches on that flag. In change mode the entry is
 * compared locally with the cached password, and a match opens CreateGestureActivity with
 * ValidatePassword set to true. Otherwise setGesture sends the MD5 of the entry to the server; on
 * success it broadcasts colseGesture and finishes.
 */
package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ValidatePasswordActivity extends BaseActivity implements View.OnClickListener{

    private ImageView btnBack,ivDeleteOld;
    private Button btnChange;
    private TextView textHeadTitle;
    private EditText et_oldPassWord;
    private boolean isChangePassword;
    private String phone;
    private String passWord;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_password);
        getSupportActionBar().hide();
        // An empty string means no login is cached. phone and passWord then stay null, so the
        // local comparison never matches and the server request carries a null phone.
        String cache = (String)SPUtils.get(this, "LogInCache", "");
        if (!cache.equals("")) {
            LogInCache logInCache = MyApplication.getGsonInstan().fromJson(cache, LogInCache.class);
            phone = logInCache.getLoginPhone();
            passWord = logInCache.getPassword();
        }
        // Defaults to false, so an intent without this extra takes the server path in onClick.
        isChangePassword = getIntent().getBooleanExtra("isChangePassword",false);
        initView();
    }

    private void initView() {
        btnChange= (Button) findViewById(R.id.btnChange);
        btnBack= (ImageView) findViewById(R.id.btnBack);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        textHeadTitle.setText("验证密码");
        et_oldPassWord = (EditText)findViewById(R.id.et_oldPassWord);
        ivDeleteOld = (ImageView)findViewById(R.id.ivDeleteOld);
        btnChange.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivDeleteOld.setOnClickListener(this);
        et_oldPassWord.addTextChangedListener(oldPassWordWatcher);

    }
    /**
     * Keeps the clear icon in step with the field: any edit shows it, and an empty field hides it.
     * onTextChanged runs before afterTextChanged, so deleting the last character first shows the
     * icon and then hides it.
     */
    private TextWatcher oldPassWordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ivDeleteOld.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

            if(et_oldPassWord.length()==0){
                ivDeleteOld.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnChange:
                if (et_oldPassWord.length() == 0) {
                    LinUtils.showToast(this, "请输入登录密码");
                    et_oldPassWord.requestFocus();
                } else {
                    if (isChangePassword) {
                        // Only the entry is trimmed, so surrounding spaces typed by the user are
                        // ignored. The cached password is compared as stored, with no MD5, unlike
                        // the server path.
                        if (et_oldPassWord.getText().toString().trim().equals(passWord)) {
                            Intent intent = new Intent(ValidatePasswordActivity.this,CreateGestureActivity.class);
                            intent.putExtra("ValidatePassword",true);
                            startActivity(intent);
                            finish();
                        }else {
                            LinUtils.showToast(this, "登录密码不正确");
                            et_oldPassWord.requestFocus();
                        }
                    }else {
                        // This is the only call to setGesture, and it always passes operType 0.
                        setGesture(0);
                    }
                }
                break;
            case R.id.ivDeleteOld:
                // setText fires the watcher, which leaves the icon GONE. The next line then makes
                // it INVISIBLE, so the icon keeps its layout space.
                et_oldPassWord.setText("");
                ivDeleteOld.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Builds the request from the cached phone, operType and the MD5 of the trimmed entry, then
     * posts it as RequestSetGesturePwd. The loading indicator is shown before the post and hidden
     * in both callbacks.
     */
    private void setGesture(final int operType) {
        RequestSetGesturePwd requestSetGesturePwd = new RequestSetGesturePwd();
        requestSetGesturePwd.setLoginPhone(phone);
        requestSetGesturePwd.setOperType(operType);
        requestSetGesturePwd.setPassword(LinUtils.MD5(et_oldPassWord.getText().toString().trim()));
        HttpUtils mHttpUtils = HttpUtils.getInstance();
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LinUtils.hideLoading();
                ResponseLogin responseLogin = MyApplication.getGsonInstan().fromJson(result, ResponseLogin.class);
                // Rtn_Code "0" means success. The literal is written first, so a null code falls
                // to the else branch instead of throwing. Any other code shows the server's
                // Rtn_Msg and keeps the screen open.
                if (("0").equals(responseLogin.getRtn_Code())){
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CART_BROADCAST");
                    intent.putExtra("data","colseGesture");
                    // The same intent goes both to local receivers and out as a global broadcast.
                    // Receivers registered either way get the colseGesture data.
                    LocalBroadcastManager.getInstance(ValidatePasswordActivity.this).sendBroadcast(intent);
                    sendBroadcast(intent);
                    finish();
                }else {
                    LinUtils.showToast(ValidatePasswordActivity.this,responseLogin.getRtn_Msg());
                }
            }

            @Override
            public void onError(Exception e) {
                LinUtils.hideLoading();
            }
        };
        LinUtils.showLoading(ValidatePasswordActivity.this);
        try {
            mHttpUtils.HttpPost(ValidatePasswordActivity.this, new JSONObject(MyApplication.getGsonInstan().toJson(requestSetGesturePwd, RequestSetGesturePwd.class)), "RequestSetGesturePwd", callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.getInstance();
        // getInstance is called first, and then the static queue gets this activity passed to
        // cancelAll when the screen is destroyed.
        HttpUtils.mRequestQueue.cancelAll(this);
    }
}
