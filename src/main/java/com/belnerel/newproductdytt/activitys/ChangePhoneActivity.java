/*
 * A screen for changing the account's bound mobile number. It checks the current number, the
 * verification code and the new number, asks the server to send a code by SMS, and then submits
 * the change. onCreate calls initView, which wires the listeners, builds the countdown and fills
 * in any stored login number; onCreate then registers an SMS receiver that can fill the code field
 * on its own. A successful code request starts a 60-second countdown that locks the resend button.
 * A successful update opens the login screen and closes this activity and every activity listed in
 * MainActivity.activityList. onDestroy undoes what onCreate set up: it cancels pending requests
 * tagged with this activity, stops the countdown and unregisters the receiver.
 */
package com.belnerel.newproductdytt.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerel.newproductdytt.MainActivity;
import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.RequestSendMessage;
import com.belnerel.newproductdytt.entity.RequestUpdateMobile;
import com.belnerel.newproductdytt.entity.ResponseLogin;
import com.belnerel.newproductdytt.entity.ResponseSendMessage;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles every button and clear icon, switching on the view id.
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Created once in initView. It is started only after the server confirms a code was sent, and
     * it is cancelled in onDestroy.
     */
    private TimeCount time;
    private TextView textHeadTitle;
    private ImageView btnBack;
    private Button btnChange;
    private Button btn_getCode;
    private EditText et_phone;
    private EditText et_verifyCode;
    private EditText et_newPassWord;
    private EditText et_confirmPassWord;
    private ImageView ivDeletePhone;
    private ImageView ivDeleteVerifyCode;
    private ImageView ivDeleteNewPassWord;
    private ImageView ivDeleteConfirmPassWord;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN shifts the window so the focused field stays above the soft keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_change_phone);
        // The layout has its own header (textHeadTitle and btnBack), so the action bar is hidden.
        getSupportActionBar().hide();
        initView();
        // On API 23 and above, READ_SMS must be granted at runtime; request code 1 is used. The
        // receiver is registered below without waiting for the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadSmsPermission = checkSelfPermission(android.Manifest.permission.READ_SMS);
            if (hasReadSmsPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[] {android.Manifest.permission.READ_SMS},
                        1);
            }
        }

        // SMS_RECEIVED is the system action for incoming texts. Passing BROADCAST_SMS as the
        // broadcast permission means only senders holding that permission reach the receiver. The
        // null handler runs onReceive on the main thread, so it can touch et_verifyCode directly.
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        //创建广播接收者对象

        commandReceiver = new CommandReceiver();
        //注册广播
        registerReceiver(commandReceiver, intentFilter, android.Manifest.permission.BROADCAST_SMS, null);
    }



    private void initView() {
        btnChange = findViewById(R.id.btnChange);
        btn_getCode = findViewById(R.id.btn_getCode);
        btnBack = findViewById(R.id.btnBack);
        textHeadTitle = findViewById(R.id.textHeadTitle);
        textHeadTitle.setText("修改手机号");
        et_phone = findViewById(R.id.et_phone);
        et_verifyCode = findViewById(R.id.et_verifyCode);
        et_newPassWord = findViewById(R.id.et_newPassWord);
        et_confirmPassWord = findViewById(R.id.et_confirmPassWord);
        ivDeletePhone = findViewById(R.id.ivDeletePhone);
        ivDeleteVerifyCode = findViewById(R.id.ivDeleteVerifyCode);
        ivDeleteNewPassWord = findViewById(R.id.ivDeleteNewPassWord);
        ivDeleteConfirmPassWord = findViewById(R.id.ivDeleteConfirmPassWord);

        btnChange.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);
        ivDeletePhone.setOnClickListener(this);
        ivDeleteVerifyCode.setOnClickListener(this);
        ivDeleteNewPassWord.setOnClickListener(this);
        ivDeleteConfirmPassWord.setOnClickListener(this);
        textHeadTitle.setOnClickListener(this);


        et_verifyCode.addTextChangedListener(verifyCodeWatcher);
        et_newPassWord.addTextChangedListener(newPassWordWatcher);
        et_confirmPassWord.addTextChangedListener(ConfirmPassWordWatcher);

        // The total is 60000 ms and the interval is 1000 ms, so the button counts down roughly
        // from 60 to 1 before onFinish runs.
        time = new TimeCount(60000, 1000);

        // Reads the stored login number with "" as the default. When it is present, the field is
        // filled in and locked, so both requests use the logged-in number. When it is absent, the
        // user types the number.
        String loginPhone = (String) SPUtils.get(this, "loginPhone", "");
        if (!TextUtils.isEmpty(loginPhone)){
            et_phone.setEnabled(false);
            et_phone.setText(loginPhone);
        }

    }



    private TextWatcher phoneWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (et_phone.length() == 0) {
                ivDeletePhone.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {
            ivDeletePhone.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Shows the clear icon on any edit. afterTextChanged runs after onTextChanged, so deleting the
     * last character leaves the icon GONE.
     */
    private TextWatcher verifyCodeWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (et_verifyCode.length() == 0) {
                ivDeleteVerifyCode.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {
            ivDeleteVerifyCode.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Same show-and-hide pattern for the field that changePhone sends as the new mobile number.
     */
    private TextWatcher newPassWordWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (et_newPassWord.length() == 0) {
                ivDeleteNewPassWord.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {
            ivDeleteNewPassWord.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Same pattern for the confirm field. Its contents are never read when submitting.
     */
    private TextWatcher ConfirmPassWordWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (et_confirmPassWord.length() == 0) {
                ivDeleteConfirmPassWord.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {
            ivDeleteConfirmPassWord.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the title closes the screen, just like the back button.
            case R.id.textHeadTitle:
                finish();
                break;
            case R.id.btnChange:
                // Both the current number and the new number must match this pattern: 11 digits, a
                // leading 1, and a second digit from 3 to 9.
                Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
                boolean m = p.matcher(et_phone.getText()).matches();
                // et_newPassWord holds the new mobile number (changePhone sends it as NewMobile),
                // so it gets the same pattern check.
                boolean m2 = p.matcher(et_newPassWord.getText()).matches();
                // The checks run in a fixed order: current number, then a non-empty code, then the
                // new number. The first failure shows a toast, focuses that field and stops; only
                // when all pass is the request sent.
                if (!m){
                    LinUtils.showToast(this,"请输入正确手机号");
                    et_phone.requestFocus();
                    return;
                }
                if (et_verifyCode.length() == 0){
                    LinUtils.showToast(this,"请输入验证码");
                    et_verifyCode.requestFocus();
                    return;
                }
                if (!m2){
                    LinUtils.showToast(this,"请输入正确手机号");
                    et_newPassWord.requestFocus();
                    return;
                }

                changePhone();
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_getCode:
                // Requesting a code validates only the current number, because the code is sent to
                // that number.
                Pattern partern_phone = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
                boolean partern_phone_m = partern_phone.matcher(et_phone.getText()).matches();
                if (!partern_phone_m){
                    LinUtils.showToast(this,"请输入正确的手机号");
                    et_phone.requestFocus();
                    return;
                }
                sendMessage();
                break;
            case R.id.ivDeletePhone:
                et_phone.setText("");
                // INVISIBLE keeps the icon's space in the layout. For the watched fields,
                // setText("") has already fired their watchers (which set GONE), and this line
                // runs afterwards, so the icon ends up INVISIBLE.
                ivDeletePhone.setVisibility(View.INVISIBLE);
                break;
            case R.id.ivDeleteVerifyCode:
                et_verifyCode.setText("");
                ivDeleteVerifyCode.setVisibility(View.INVISIBLE);
                break;
            case R.id.ivDeleteNewPassWord:
                et_newPassWord.setText("");
                ivDeleteNewPassWord.setVisibility(View.INVISIBLE);
                break;
            case R.id.ivDeleteConfirmPassWord:
                et_confirmPassWord.setText("");
                ivDeleteConfirmPassWord.setVisibility(View.INVISIBLE);
                break;


        }
    }


    /**
     * Builds the code request from the trimmed current number, with operType 2 and a fixed unit
     * name. The loading indicator shown below is hidden in both callbacks. The response is read
     * only for Rtn_Code and Rtn_Msg.
     */
    private void sendMessage() {
        RequestSendMessage sendMessage = new RequestSendMessage();
        sendMessage.setLoginPhone(et_phone.getText().toString().trim());
        sendMessage.setOperType(2);
        sendMessage.setUnitName("城市映急");

        HttpUtils instance = HttpUtils.getInstance();
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LinUtils.hideLoading();
                ResponseLogin send = MyApplication.getGsonInstan().fromJson(result, ResponseLogin.class);
                if ("0".equals(send.getRtn_Code())){
                    // The countdown starts only when Rtn_Code is "0"; for any other code, the
                    // button stays clickable and the server's message is shown.
                    time.start();
                    LinUtils.showToast(ChangePhoneActivity.this,"验证码已发送，请注意查收");
                }else{
                    LinUtils.showToast(ChangePhoneActivity.this,send.getRtn_Msg());
                }

            }

            @Override
            public void onError(Exception error) {
                LinUtils.hideLoading();
            }
        };
        LinUtils.showLoading(this);
        try {
            // The request object goes through Gson to a string and then into a JSONObject, because
            // HttpPost takes a JSONObject. "RequestSendMessage" names the server operation.
            String json = MyApplication.getGsonInstan().toJson(sendMessage, RequestSendMessage.class);
            JSONObject sendJson = new JSONObject(json);
            instance.HttpPost(this, sendJson, "RequestSendMessage", callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the update from the trimmed current number, the new number and the typed code. The
     * password is empty, and updateType and loginType are both 1.
     */
    private void changePhone() {
        RequestUpdateMobile updateMobile = new RequestUpdateMobile();
        updateMobile.setLoginPhone(et_phone.getText().toString().trim());
        updateMobile.setNewMobile(et_newPassWord.getText().toString().trim());
        updateMobile.setUpdateType(1);
        updateMobile.setPassword("");
        updateMobile.setLoginType(1);
        updateMobile.setVerifyCode(et_verifyCode.getText().toString().trim());


        HttpUtils instance = HttpUtils.getInstance();
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LinUtils.hideLoading();
                ResponseSendMessage send = MyApplication.getGsonInstan().fromJson(result, ResponseSendMessage.class);
                // On Rtn_Code "0", the login screen is opened first. Then each activity in
                // MainActivity.activityList is finished (skipped when the list is null), and
                // finally this one.
                if("0".equals(send.getRtn_Code())){
                    LinUtils.showToast(ChangePhoneActivity.this,"修改成功");
                    UIHelper.showLogin(ChangePhoneActivity.this);
                    if (MainActivity.activityList != null){
                        for (Activity a:MainActivity.activityList) {
                            Log.d("activityList", "onSuccess: "  + a.getClass().getName());
                            a.finish();
                        }

                    }
                    finish();
                }else{
                    LinUtils.showToast(ChangePhoneActivity.this,send.getRtn_Msg());

                }
            }

            @Override
            public void onError(Exception error) {
                LinUtils.hideLoading();
            }
        };
        LinUtils.showLoading(this);
        try {
            String json = MyApplication.getGsonInstan().toJson(updateMobile, RequestUpdateMobile.class);
            JSONObject sendJson = new JSONObject(json);
            instance.HttpPost(this, sendJson, "RequestUpdateMobile", callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.getInstance();
        // Cancels queued requests tagged with this activity.
        HttpUtils.mRequestQueue.cancelAll(this);
        // Stops onTick and onFinish from updating the button after the activity is gone.
        time.cancel();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(commandReceiver);
    }


    /**
     * Drives the get-code button's countdown label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the button becomes clickable again and shows the retry
            // label.
            btn_getCode.setText("重新验证");
            btn_getCode.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Skips label updates while the activity is finishing. While ticking, the button stays
            // unclickable and shows the remaining seconds, e.g. 42800 ms / 1000 = 42.
            if (!isFinishing()) {
                btn_getCode.setClickable(false);
                btn_getCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }
        }
    }



    CommandReceiver commandReceiver;
    IntentFilter intentFilter;
    /**
     * Reads incoming SMS PDUs and copies a six-character code into et_verifyCode.
     */
    public class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取短信内容
            Bundle bundle = intent.getExtras();
            //判断是否有内容
            if (bundle != null) {
                //提取pdus数据段中的短信内容,是Object类型数组
                Object[] pdus = (Object[]) bundle.get("pdus");
                // An intent whose extras contain no "pdus" entry is ignored.
                if (pdus == null) {
                    return;
                }
                //遍历短信内容
                for (Object pdu : pdus) {
                    // Each PDU is decoded on its own, so each part of a multi-part text is checked
                    // separately.
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                    //提取发送的日期时间,并转换成固定格式
                    Date d = new Date(sms.getTimestampMillis());
                    SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String smsDateTime=dateFormat.format(d);

                    //提取发送的短信body内容
                    String smsBody= sms.getDisplayMessageBody();

                    String strPhone =sms.getOriginatingAddress();


                    // Only texts whose sender address ends with "88511" are parsed for a code.
                    if(strPhone.endsWith("88511")){
                        //提取6位字母或数字验证码，并填充到输入框
                        Pattern p = Pattern.compile("[a-zA-Z0-9]{6}");
                        // find() takes the first run of six letters or digits. For example, in
                        // "Your code 4829AB", "Your" and "code" have only four characters each, so
                        // "4829AB" is matched. Any word of six or more letters before the code
                        // would be matched first.
                        Matcher m = p.matcher(smsBody);
                        if (m.find()) {
                            String groupStr = m.group();

                            groupStr =groupStr.substring(0, 6);

                            // Setting the text also fires verifyCodeWatcher, which shows the clear
                            // icon.
                            et_verifyCode.setText(groupStr);
                        }
                    }
                }
            }
        }
    }
}
