/*
 * Runs the new-user registration screen: onCreate fetches the post-role list into listBeen for the
 * spinner adapter, builds the form, asks for READ_SMS and registers CommandReceiver so an incoming
 * SMS can fill the code field. The get-code button checks the phone, posts RequestSendMessage,
 * stores the server's verifyCode and starts the 60-second TimeCount. The submit button is enabled
 * only while the agreement box is checked, and it checks every field against that stored code
 * before register() posts RequestRegister. On success the phone and password go back to the caller
 * as the result, and onDestroy stops the timer, the pending requests and the receiver.
 */
package com.belnerel.newproductdytt.activitys;

import android.Manifest;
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
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.RequestGetPersonnelRole;
import com.belnerel.newproductdytt.entity.RequestRegister;
import com.belnerel.newproductdytt.entity.RequestSendMessage;
import com.belnerel.newproductdytt.entity.ResponseGetPersonnelRole;
import com.belnerel.newproductdytt.entity.ResponseSendMessage;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView textHeadTitle,tv_privacy,tv_useLegal;
    private Spinner sp;
    private LinearLayout lv_sp;
    private TimeCount time;
    /**
     * Holds the code returned by the send-message response. It starts empty, so until a code has
     * been sent any non-empty input fails the equality check in onClick.
     */
    private String verifyCode = "";
    private Button btn_getCode, btnChange;
    private EditText et_phone, et_newPassWord, et_Name, et_verifyCode;
    private ImageView btnBack;
    private ImageView ivDeletePhone,ivDeleteVerifyCode,ivDeleteNewPassWord;
    private CheckBox cbCommit;
    /**
     * Only the role response replaces this list, and it is never appended to. The spinner adapter
     * reads it on every getCount and getView call, so it has to stay non-null.
     */
    private List<ResponseGetPersonnelRole.RtnDataBean.PersonnelRoleListBean> listBeen = new ArrayList<>();
    /**
     * Holds the role chosen in the spinner, which is sent with the registration; it stays "" and 0
     * until the spinner reports a selection.
     */
    private String ItemName = "";
    private int Value = 0;
    /**
     * Read from the KIsHideRole string resource. When it parses as "true" (ignoring case),
     * initView shows the role row; any other text hides it.
     */
    boolean KIsHideRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing the layout when the keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_register);
        getSupportActionBar().hide();
        // This request goes out before initView; that works because adapter is a field initializer
        // and already exists when the callback calls notifyDataSetChanged.
        getGetPersonnelRole();//岗位角色
        KIsHideRole = Boolean.parseBoolean(getResources().getString(R.string.KIsHideRole));//是否隐藏角色
        initView();
        //动态权限申请
        if (Build.VERSION.SDK_INT >= 23) {
            // Asks only when the permission is not yet granted; the answer comes back under
            // request code 1.
            if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{Manifest.permission.READ_SMS};
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }
        //动态注册广播接收者
        intentFilter = new IntentFilter();
        // Receives every incoming SMS broadcast while the activity is alive; it is unregistered in
        // onDestroy.
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        commandReceiver = new CommandReceiver();
        registerReceiver(commandReceiver, intentFilter);
    }

    //获取岗位角色
    private void getGetPersonnelRole() {
        RequestGetPersonnelRole requestGetPersonnelRole = new RequestGetPersonnelRole();
        // Tells the server which system's roles to return, taken from the KSysType resource.
        requestGetPersonnelRole.setSysType(getResources().getString(R.string.KSysType));
        HttpUtils httpUtils = HttpUtils.getInstance();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                ResponseGetPersonnelRole responseGetPersonnelRole = MyApplication.getGsonInstan().fromJson(result, ResponseGetPersonnelRole.class);
                // Return code "0" marks success in every response handled in this class; any other
                // code shows the server's Rtn_Msg as a toast.
                if ("0".equals(responseGetPersonnelRole.getRtn_Code())){
                    ResponseGetPersonnelRole.RtnDataBean rtnDataBean = responseGetPersonnelRole.getRtn_Data();
                    // Swaps the list reference and then notifies the adapter, so the spinner
                    // re-reads the count and the labels.
                    listBeen = rtnDataBean.getPersonnelRoleList();
                    adapter.notifyDataSetChanged();
                }else {
                    LinUtils.showToast(RegisterActivity.this, responseGetPersonnelRole.getRtn_Msg());
                }
            }

            @Override
            public void onError(Exception ex) {
                LinUtils.hideLoading();
            }
        };
        try {
            // The request object is serialized with Gson, parsed back into a JSONObject and posted
            // under the name "RequestGetPersonnelRole". A JSONException only prints the trace, and
            // nothing is sent.
            httpUtils.HttpPost(this, new JSONObject(MyApplication.getGsonInstan().
                    toJson(requestGetPersonnelRole, RequestGetPersonnelRole.class)), "RequestGetPersonnelRole", httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    private void initView(){
        btnChange = (Button)findViewById(R.id.btnChange);
        btn_getCode = (Button)findViewById(R.id.btn_getCode);
        btnBack = (ImageView)findViewById(R.id.btnBack);
        cbCommit = (CheckBox)findViewById(R.id.cbCommit);
        // Submit starts disabled and only checking cbCommit enables it.
        btnChange.setEnabled(false);
        textHeadTitle = (TextView)findViewById(R.id.textHeadTitle);
        tv_useLegal= (TextView)findViewById(R.id.tv_useLegal);
        tv_privacy= (TextView)findViewById(R.id.tv_privacy);
        textHeadTitle.setText("新用户注册");
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_verifyCode = (EditText)findViewById(R.id.et_verifyCode);
        et_newPassWord = (EditText)findViewById(R.id.et_newPassWord);
        et_Name = (EditText)findViewById(R.id.et_Name);
        ivDeletePhone = (ImageView)findViewById(R.id.ivDeletePhone);
        ivDeleteVerifyCode = (ImageView)findViewById(R.id.ivDeleteVerifyCode);
        ivDeleteNewPassWord = (ImageView)findViewById(R.id.ivDeleteNewPassWord);
        sp = (Spinner) findViewById(R.id.sp);
        lv_sp = (LinearLayout) findViewById(R.id.lv_sp);
        if (KIsHideRole) {
            lv_sp.setVisibility(View.VISIBLE);
        } else {
            lv_sp.setVisibility(View.GONE);
        }
        // This is the same adapter instance that the role callback notifies.
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes listBeen directly, because getItem and getItemId use the
                // position unchanged.
                ItemName = listBeen.get(i).getItemName();
                Value = listBeen.get(i).getValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Every click target shares the onClick switch below.
        btnChange.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);
        cbCommit.setOnClickListener(this);
        ivDeletePhone.setOnClickListener(this);
        ivDeleteVerifyCode.setOnClickListener(this);
        ivDeleteNewPassWord.setOnClickListener(this);
        tv_useLegal.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        textHeadTitle.setOnClickListener(this);
        et_phone.addTextChangedListener(phoneWatcher);
        et_verifyCode.addTextChangedListener(verifyCodeWatcher);
        et_newPassWord.addTextChangedListener(newPassWordWatcher);
        // A 60 s countdown that ticks each second; it is started only after a successful send.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the back icon and the title text close the screen without setting a result.
            case R.id.btnBack:
                finish();
                break;
            case R.id.textHeadTitle:
                finish();
                break;
            case R.id.btn_getCode:
                // Accepts exactly 11 digits that start with 1 and have a second digit from 3 to 9.
                // For example, "13812345678" matches, "12812345678" fails on the second digit, and
                // any 10-digit number fails on length.
                Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
                Matcher m = p.matcher(et_phone.getText());
                boolean isMobileNO = m.matches();
                if (isMobileNO){
                    sendMessage();
                }else {
                    LinUtils.showToast(this, "请输入正确的手机号");
                    et_phone.requestFocus();
                }
                break;
            case R.id.btnChange:
                Pattern p1 = Pattern.compile("^[1][3-9][0-9]{9}$");
                Matcher m1 = p1.matcher(et_phone.getText());
                boolean isMobileNO1 = m1.matches();
                // The checks run in a fixed order and stop at the first failure, moving focus to
                // that field: name present, phone format, code present, code equal to verifyCode,
                // password at least 6 characters. register() is called only when all of them pass.
                if (et_Name.length() == 0){
                    LinUtils.showToast(this,"请输入姓名");
                    et_Name.requestFocus();
                }else if (!isMobileNO1){
                    LinUtils.showToast(this,"请输入正确手机号");
                    et_phone.requestFocus();
                }else if (et_verifyCode.length() == 0){
                    LinUtils.showToast(this, "请输入验证码");
                    et_verifyCode.requestFocus();
                }else if (!et_verifyCode.getText().toString().trim().equals(verifyCode)){
                    LinUtils.showToast(this, "请输入正确验证码");
                    et_verifyCode.requestFocus();
                }else if (et_newPassWord.length() < 6){
                    LinUtils.showToast(this, "密码长度不得小于6位");
                    et_newPassWord.requestFocus();
                }else {
                    register();
                }
                break;
            case R.id.cbCommit:
                // Ties the submit button's enabled state to the agreement checkbox on every click.
                if (cbCommit.isChecked()){
                    btnChange.setEnabled(true);
                }else {
                    btnChange.setEnabled(false);
                }
                break;
            // These two links only show a toast with the document's title.
            case R.id.tv_useLegal:
                LinUtils.showToast(this, "使用条款");
                break;
            case R.id.tv_privacy:
                LinUtils.showToast(this, "隐私政策");
                break;
            case R.id.ivDeletePhone:
                // setText("") fires phoneWatcher, which first shows the clear icon and then sets
                // it GONE. The next line then leaves it INVISIBLE, which keeps its space in the
                // layout.
                et_phone.setText("");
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
        }
    }
    /**
     * 发送短信获取验证码接口
     * requestSendMessage
     *
     */
      private void sendMessage(){
        RequestSendMessage requestSendMessage = new RequestSendMessage();
        // The phone is trimmed here; onClick has already matched it against the regex.
        requestSendMessage.setLoginPhone(et_phone.getText().toString().trim());
        requestSendMessage.setOperType(1);
        HttpUtils httpUtils = HttpUtils.getInstance();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // Hides the loading indicator shown before the post, on success and on error
                // alike.
                LinUtils.hideLoading();
                ResponseSendMessage responseSendMessage = MyApplication.getGsonInstan().fromJson(result, ResponseSendMessage.class);
                if ("0".equals(responseSendMessage.getRtn_Code())){
                    // The countdown and the stored code change only on a success response; after a
                    // failure verifyCode keeps its previous value.
                    time.start();
                    verifyCode = responseSendMessage.getRtn_Data().getVerifyCode();
                    LinUtils.showToast(RegisterActivity.this, "验证码已发送，请注意查收");
                }else {
                    LinUtils.showToast(RegisterActivity.this, responseSendMessage.getRtn_Msg());
                }
            }

            @Override
            public void onError(Exception ex) {
                LinUtils.hideLoading();
            }
        };
        // The loading indicator is shown before posting, and both callbacks hide it.
        LinUtils.showLoading(this);
        try {
            httpUtils.HttpPost(this, new JSONObject(MyApplication.getGsonInstan().
                    toJson(requestSendMessage, RequestSendMessage.class)), "RequestSendMessage", httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 客户新注册接口
     * requestRegister
     *
     */
    private void register(){
        RequestRegister requestRegister = new RequestRegister();
        requestRegister.setLoginPhone(et_phone.getText().toString().trim());
        // Only the LinUtils.MD5 result of the trimmed password goes into the request.
        requestRegister.setPassword(LinUtils.MD5(et_newPassWord.getText().toString().trim()));
        requestRegister.setName(et_Name.getText().toString().trim());
        requestRegister.setItemName(ItemName);
        requestRegister.setValue(Value);
        requestRegister.setVerifyCode(et_verifyCode.getText().toString().trim());
        HttpUtils httpUtils = HttpUtils.getInstance();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LinUtils.hideLoading();
                // Parsed as ResponseSendMessage because only Rtn_Code and Rtn_Msg are read here.
                ResponseSendMessage responseSendMessage = MyApplication.getGsonInstan().fromJson(result, ResponseSendMessage.class);
                if ("0".equals(responseSendMessage.getRtn_Code())){
                    LinUtils.showToast(RegisterActivity.this, "注册成功");
                    Intent intent = new Intent();
                    // The caller gets the phone and the trimmed plain password in the result
                    // intent, under "phone" and "passWord".
                    intent.putExtra("phone",et_phone.getText().toString().trim());
                    intent.putExtra("passWord",et_newPassWord.getText().toString().trim());
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    LinUtils.showToast(RegisterActivity.this, responseSendMessage.getRtn_Msg());
                }
            }

            @Override
            public void onError(Exception ex) {
                LinUtils.hideLoading();
            }
        };
        LinUtils.showLoading(this);
        try {
            httpUtils.HttpPost(this, new JSONObject(MyApplication.getGsonInstan().
                    toJson(requestRegister, RequestRegister.class)), "RequestRegister", httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the phone clear icon on any edit and hides it once the field is empty; the two
     * watchers below follow the same pattern for their own fields.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            ivDeletePhone.setVisibility(View.VISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged runs after onTextChanged, so an empty field ends with the icon GONE
            // even though onTextChanged has just made it visible.
            if (et_phone.length() == 0){
                ivDeletePhone.setVisibility(View.GONE);
            }
        }
    };
    private TextWatcher verifyCodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            ivDeleteVerifyCode.setVisibility(View.VISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et_verifyCode.length() == 0){
                ivDeleteVerifyCode.setVisibility(View.GONE);
            }
        }
    };
    private TextWatcher newPassWordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            ivDeleteNewPassWord.setVisibility(View.VISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et_newPassWord.length() == 0){
                ivDeleteNewPassWord.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Drives the get-code button: while running it is locked and shows the remaining seconds, and
     * at the end it is unlocked with a resend label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_getCode.setText("重新验证");
            // Reverses the lock that each tick sets.
            btn_getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Skips view updates once the activity is finishing.
            if (!RegisterActivity.this.isFinishing()) {
                btn_getCode.setClickable(false);
                // Integer division truncates the value, so 59999 ms is shown as 59.
                btn_getCode.setText(millisUntilFinished / 1000 + "秒");
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from touching the button after the screen is gone.
        time.cancel();
        // The result is discarded; the next line uses only the static mRequestQueue.
        HttpUtils.getInstance();
        // Calls cancelAll on the shared queue with this activity as the argument.
        HttpUtils.mRequestQueue.cancelAll(this);
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(commandReceiver);
    }

    /**
     * Feeds listBeen to the spinner without keeping a copy, so the count and labels follow
     * whatever list the role callback stored last.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return listBeen.size();
        }

        @Override
        public Object getItem(int i) {
            return listBeen.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CustomViewHolder holder = null;
            // Inflates a row and builds a holder only for new rows; recycled rows reuse the holder
            // stored in their tag.
            if (view == null) {
                holder = new CustomViewHolder();
                view = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.listview_setting, null);
                holder.listview_code = (TextView) view.findViewById(R.id.tv_message);
                holder.btnDel = (ImageView) view.findViewById(R.id.iv_jump);
                // Hides the row layout's arrow icon for spinner rows.
                holder.btnDel.setVisibility(View.INVISIBLE);
                view.setTag(holder);
            } else {
                holder = (CustomViewHolder) view.getTag();
            }
            // The label is the role's ItemName, the same field that is stored on selection.
            holder.listview_code.setText(listBeen.get(i).getItemName());
            holder.listview_code.setTextSize(16);
            return view;
        }

        // Caches a row's two views so that recycled rows skip findViewById.
        class CustomViewHolder {
            public ImageView btnDel;
            public TextView listview_code;
        }
    };
    IntentFilter intentFilter;
    CommandReceiver commandReceiver;
    /**
     * 自定义广播接收者
     */
    public class CommandReceiver extends BroadcastReceiver {
        /**
         * 当收到短信时回调这个方法
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are read only when present.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Each PDU is one segment of the message; a long SMS arrives as several of them.
                Object[] pdus = (Object[]) bundle.get("pdus");
                //逐条处理短信
                for (Object pdu : pdus
                ) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                    //创建着日期对象
                    Date date = new Date(smsMessage.getTimestampMillis());
                    //获取日期中的内容
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String format = dateFormat.format(date);
                    //提取短信内容中的6位字母数字验证码
                    String regEx="[a-zA-Z0-9]{6}";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(smsMessage.getDisplayMessageBody());
                    if (m.find()) {
                        // The match is already exactly 6 characters long, so the substring keeps
                        // all of it.
                        String code = m.group().substring(0,6);
                        // Each matching PDU overwrites the field, so the last match wins. Setting
                        // the text also fires verifyCodeWatcher, which shows the clear icon.
                        et_verifyCode.setText(code);
                    }
                }
            }
        }
    }
}
