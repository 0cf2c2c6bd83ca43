package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.RequestUpdateUserInfo;
import com.belnerel.newproductdytt.entity.ResponseLogin;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function： 修改姓名; returns "uerName" as PersonInformationActivity reads it
 */
public class ChangeUserNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_Name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_name);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.textHeadTitle)).setText("修改姓名");
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnChange).setOnClickListener(this);
        et_Name = (EditText) findViewById(R.id.et_Name);
        et_Name.setText((String) SPUtils.get(this, "userName", ""));
    }

    @Override
    public void onClick(View v) {
        // Any click other than btnChange is the back button.
        if (v.getId() != R.id.btnChange) {
            finish();
        } else if (et_Name.getText().toString().trim().length() == 0) {
            LinUtils.showToast(this, "请输入姓名");
            et_Name.requestFocus();
        } else {
            changeName(et_Name.getText().toString().trim());
        }
    }

    private void changeName(final String userName) {
        RequestUpdateUserInfo bean = new RequestUpdateUserInfo();
        bean.setLoginPhone((String) SPUtils.get(this, "loginPhone", ""));
        bean.setUserName(userName);
        // The stored push setting is a string; parseInt throws NumberFormatException if it is not
        // numeric.
        bean.setIsEnablePushMes(Integer.parseInt((String) SPUtils.get(this, "IsEnablePushMes", "0")));
        HttpCallBack call = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                LinUtils.hideLoading();
                ResponseLogin response = MyApplication.getGsonInstan().fromJson(json, ResponseLogin.class);
                if ("0".equals(response.getRtn_Code())) {
                    LinUtils.showToast(ChangeUserNameActivity.this, "修改成功");
                    SPUtils.put(ChangeUserNameActivity.this, "userName", userName);
                    // A local broadcast "android.intent.action.CART_BROADCAST" with data "refresh"
                    // tells in-app receivers to reload. It is local, so it never leaves this app.
                    Intent refresh = new Intent("android.intent.action.CART_BROADCAST");
                    refresh.putExtra("data", "refresh");
                    LocalBroadcastManager.getInstance(ChangeUserNameActivity.this).sendBroadcast(refresh);
                    Intent intent = new Intent();
                    // The key is spelled "uerName" because that is the key the caller reads.
                    intent.putExtra("uerName", userName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    LinUtils.showToast(ChangeUserNameActivity.this, response.getRtn_Msg());
                }
            }

            @Override
            public void onError(Exception e) {
                LinUtils.hideLoading();
            }
        };
        // Loading is shown before the post; both callbacks hide it.
        LinUtils.showLoading(this);
        try {
            HttpUtils.getInstance().HttpPost(this, new JSONObject(MyApplication.getGsonInstan().
                    toJson(bean, RequestUpdateUserInfo.class)), "RequestUpdateUserInfo", call);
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
