/*
 * Lets a logged-in user change their password. Each of the three EditTexts has a TextWatcher that
 * shows a clear icon while the field holds text, and tapping that icon empties the field. The
 * change button checks the input in a fixed order, then changePassword reads the stored phone and
 * driver id through SPUtils, MD5-hashes both passwords and posts a RequestUpdatePassWord through
 * HttpUtils, with a loading indicator shown until the callback runs. On return code "0" it opens
 * the login screen and finishes each activity in MainActivity.activityList, then itself; onDestroy
 * asks the shared request queue to cancel work tied to this activity.
 */
package com.belnerel.newproductdytt.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerel.newproductdytt.MainActivity;
import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.RequestUpdatePassWord;
import com.belnerel.newproductdytt.entity.ResponseLogin;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function：修改个人密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private Button btnChange;
    private ImageView btnBack;
    private TextView textHeadTitle;
    private EditText et_oldPassWord, et_newPassWord, et_confirmPassWord;
    /**
     * These are the clear icons, one per password field, and each is visible only while its field
     * holds text.
     */
    private ImageView ivDeleteOld, ivDeleteNew, ivDeleteConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().hide();
        initView();
    }

    private void initView() {
        btnChange = (Button)findViewById(R.id.btnChange);
        btnBack = (ImageView)findViewById(R.id.btnBack);
        textHeadTitle = (TextView)findViewById(R.id.textHeadTitle);
        textHeadTitle.setText("修改密码");
        et_oldPassWord = (EditText)findViewById(R.id.et_oldPassWord);
        et_newPassWord = (EditText)findViewById(R.id.et_newPassWord);
        et_confirmPassWord = (EditText)findViewById(R.id.et_confirmPassWord);
        ivDeleteOld = (ImageView)findViewById(R.id.ivDeleteOld);
        ivDeleteNew = (ImageView)findViewById(R.id.ivDeleteNew);
        ivDeleteConfirm = (ImageView)findViewById(R.id.ivDeleteConfirm);

        btnChange.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivDeleteOld.setOnClickListener(this);
        ivDeleteNew.setOnClickListener(this);
        ivDeleteConfirm.setOnClickListener(this);
        textHeadTitle.setOnClickListener(this);

        et_oldPassWord.addTextChangedListener(oldPassWordWatcher);
        et_newPassWord.addTextChangedListener(newPassWordWatcher);
        et_confirmPassWord.addTextChangedListener(ConfirmPassWordWatcher);
    }

    /**
     * onTextChanged shows the icon on any edit, then afterTextChanged hides it if the field is now
     * empty. The net effect is that the icon is visible exactly when there is text: deleting the
     * last character shows the icon and then hides it within the same edit.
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

            if (et_oldPassWord.length() == 0) {
                ivDeleteOld.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Same show-then-hide pattern as oldPassWordWatcher, applied to the new password field and its
     * icon.
     */
    private TextWatcher newPassWordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            ivDeleteNew.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (et_newPassWord.length() == 0) {
                ivDeleteNew.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Same pattern again, for the confirmation field and its icon.
     */
    private TextWatcher ConfirmPassWordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            ivDeleteConfirm.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (et_confirmPassWord.length() == 0) {
                ivDeleteConfirm.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnBack:
            case R.id.textHeadTitle:
                finish();
                break;

            case R.id.btnChange:
                // The checks run in order and stop at the first failure: old password not empty,
                // new password at least 6 characters, confirmation not empty, then trimmed new
                // equals trimmed confirmation. For example, a new password "abc12" (5 characters)
                // is rejected before the confirmation field is looked at. The length check counts
                // raw characters, spaces included, while the comparison and the hashing use
                // trimmed text.
                if (et_oldPassWord.length() == 0) {
                    LinUtils.showToast(this, "请输入原密码");
                    et_oldPassWord.requestFocus();
                } else if (et_newPassWord.length() < 6) {
                    LinUtils.showToast(this, "新密码长度不得小于6位");
                    et_newPassWord.requestFocus();
                } else if (et_confirmPassWord.length() == 0) {
                    LinUtils.showToast(this, "请确认新密码");
                    et_confirmPassWord.requestFocus();
                } else if (!et_newPassWord.getText().toString().trim().equals(et_confirmPassWord.getText().toString().trim())) {
                    LinUtils.showToast(this, "两次密码不一致");
                } else {
                    changePassword();
                }
                break;

            case R.id.ivDeleteOld:
                et_oldPassWord.setText("");
                // setText("") fires the watcher, which sets the icon to GONE, and this line then
                // runs afterwards, so the icon ends up INVISIBLE and keeps its layout space.
                ivDeleteOld.setVisibility(View.INVISIBLE);
                break;

            case R.id.ivDeleteNew:
                et_newPassWord.setText("");
                ivDeleteNew.setVisibility(View.INVISIBLE);
                break;

            case R.id.ivDeleteConfirm:
                et_confirmPassWord.setText("");
                ivDeleteConfirm.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 提交修改
     */
    private void changePassword() {
        // Both values default to "" when they were never stored, and each is cast to String.
        String loginPhone = (String) SPUtils.get(this, "loginPhone", "");
        String driverId = (String) SPUtils.get(this, "driverId", "");
        // Only loginPhone is checked; with no stored phone the method returns without a request
        // and without any message.
        if (!TextUtils.isEmpty(loginPhone)) {
            RequestUpdatePassWord requestData = new RequestUpdatePassWord();
            requestData.setLoginPhone(loginPhone);
            requestData.setPwdType(0);
            requestData.setOldPassword(LinUtils.MD5(et_oldPassWord.getText().toString().trim()));
            requestData.setNewPassword(LinUtils.MD5(et_newPassWord.getText().toString().trim()));
            // The stored driverId must be a decimal integer string; Integer.parseInt throws
            // NumberFormatException for anything else, including the "" default.
            requestData.setID(Integer.parseInt(driverId));
            HttpUtils httpUtils = HttpUtils.getInstance();
            HttpCallBack httpCallBack = new HttpCallBack() {

                @Override
                public void onSuccess(String data) {
                    // Both callbacks hide the loading indicator first, which pairs it with the
                    // showLoading call made before the post.
                    LinUtils.hideLoading();
                    ResponseLogin responseLogin = MyApplication.getGsonInstan().fromJson(data, ResponseLogin.class);
                    // Calling equals on the "0" literal returns false rather than throwing when
                    // the return code is null.
                    if ("0".equals(responseLogin.getRtn_Code())) {
                        LinUtils.showToast(ChangePasswordActivity.this, "修改成功");
                        // The login screen is started before the tracked activities and this one
                        // are finished, so a screen is still running once they close.
                        UIHelper.showLogin(ChangePasswordActivity.this);
                        if (MainActivity.activityList != null) {
                            for (Activity activity : MainActivity.activityList) {
                                Log.d("activityList", "onSuccess: "+ activity.getClass().getName());
                                activity.finish();
                            }
                        }
                        finish();
                    } else {
                        // Any non-zero code leaves the user on this screen and shows the server's
                        // message.
                        LinUtils.showToast(ChangePasswordActivity.this, responseLogin.getRtn_Msg());
                    }

                }

                @Override
                public void onError(Exception e) {
                    LinUtils.hideLoading();
                }
            };

            LinUtils.showLoading(this);
            try {
                // The request is serialized with the shared Gson instance and then reparsed into a
                // JSONObject, because HttpPost takes a JSONObject; a parse failure is only logged.
                httpUtils.HttpPost(this, new JSONObject(MyApplication.getGsonInstan().toJson(requestData, RequestUpdatePassWord.class)), "RequestUpdatePassWord", httpCallBack);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is passed as the argument to cancelAll, so any request still pending for
        // this screen is cancelled before its callback can touch a finished activity.
        HttpUtils.getInstance().mRequestQueue.cancelAll(this);
    }
}
