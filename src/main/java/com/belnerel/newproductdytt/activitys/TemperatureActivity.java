/*
 * Drives a Bluetooth thermometer through four helper flows tied to four buttons: bind query, bind
 * send, sign query and pre-sign send. connect() shows a non-cancelable progress dialog, creates a
 * fresh bindThermData and temperatureBean, and starts the bind query. That listener either hands
 * off to bind send or records a failure, and each outcome of the bind chain ends in callBack,
 * which closes the dialog and logs bindThermData. Results of the bind query and the sign query are
 * kept in fields that gate the second and fourth buttons, and the orderDate set by the second
 * button is reused by the fourth.
 */
package com.belnerel.newproductdytt.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.entity.BindThermData;
import com.belnerel.newproductdytt.entity.TemperatureBean;
import com.belnerel.newproductdytt.httputils.LinUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import newcity56.Listener.OnBindResultListener;
import newcity56.Listener.OnBindSendResultListener;
import newcity56.Listener.OnSignListener;
import newcity56.Listener.OnSignQueryListener;
import newcity56.entity.Device_Data;
import newcity56.entity.TransportDeviceBean;
import newcity56.helper.BindQueryHelper;
import newcity56.helper.BindSendHelper;
import newcity56.helper.OrderSignHelper;
import newcity56.helper.SignQueryHelper;

/**
 * 蓝牙温度计对接
 */
public class TemperatureActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTitleTv;
    private EditText mEt;
    private Button mBtnSerch1;  //绑定查询
    private Button mBtnBindOrder2;  //绑定发送
    private Button mBtnSign3; //签收查询
    private Button mBtnSign44; //预签收发送
    private String TAG = "TemperatureActivity ";
    private ProgressDialog materialDialog;
    /**
     * Set by each successful bind query. A non-null value is what lets the second button run a
     * manual bind send.
     */
    private TransportDeviceBean mBindQueryResult;   //绑定查询返回数据类
    /**
     * Set only by a successful sign query. The fourth button refuses to run while this is null and
     * reads its sign data index.
     */
    private TransportDeviceBean mSignQueryResult;   //签收查询返回数据类(预签收需要用)
    private List<BindThermData> thermDatas = new ArrayList<>();
    private TemperatureBean temperatureBean; //本次绑定数据封装类
    private TemperatureBean temperatureSign;
    private BindThermData bindThermData;//内部设置数据类
    /**
     * Created once and reused by every sign() call and every sign query failure, unlike
     * bindThermData, which is replaced for each flow.
     */
    private BindThermData singnThermData = new BindThermData();

    private BindQueryHelper bindQueryHelper;
    private BindSendHelper bindSendHelper;
    private SignQueryHelper signQueryHelper;
    private OrderSignHelper orderSignHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature);
        initView();

        initData();

        // Bind flow: connect() starts this query; a result whose address is "正常" chains into
        // bindSendHelper, otherwise the outcome is recorded in bindThermData and callBack closes the
        // dialog.
        bindQueryHelper = new BindQueryHelper(this, new OnBindResultListener() {

            @Override
            public void onBegin() {
                Log.d(TAG, "onBegin: BindQueryHelper查询流程开始");
            }

            @Override
            public void onSucceed(TransportDeviceBean bean) {
                Log.d(TAG, "onSucceed: BindQueryHelper" + bean.toString());
                mBindQueryResult = bean;
                // bindThermData is the one connect() just created; every branch below writes to it
                // before callBack logs it.
                bindThermData.setBindQueryResult(bean.toString());
                if ("正常".equals(bean.getAddress())) {
                    //进行绑定发送
                    bindSendHelper.cnDeviceBle(temperatureBean.getEquipmentCode(), temperatureBean.getTrackingNumber(), bean.getBindDataIndex(), "admin", new Date(), bean.getBindDate());

                } else {
                    bindThermData.setCode(0);
                    bindThermData.setErroMessage(bean.getAddress());
                    callBack();
                }

            }

            @Override
            public void onFail(int errorCode) {
                Log.d(TAG, "onFail: BindQueryHelper" + errorCode);
                bindThermData.setCode(0);
                bindThermData.setErroMessage(getErroMessage(errorCode));
                callBack();
            }

            @Override
            public void onFinaly() {
                Log.d(TAG, "onFinaly: BindQueryHelper查询流程结束");
            }
        });
        // The listeners fire only after a flow is started from a click, so bindSendHelper is
        // already assigned when the bind query listener uses it, even though it is created second.
        bindSendHelper = new BindSendHelper(this, new OnBindSendResultListener() {
            @Override
            public void onBegin() {
                Log.d(TAG, "onBegin: BindSendHelper流程开始");
            }

            @Override
            public void onSucceed(String s) {
                Log.d(TAG, "onSucceed: BindSendHelper" + s);

                // A reply that does not parse keeps code 0, which getErroMessage turns into the
                // default message. A reply of "1" gives code 1 and "成功".
                int code = 0;
                try {
                    code = Integer.parseInt(s);
                } catch (Exception e) {
                    Log.e(TAG, "BindSendHelper onSucceed: " + e);
                }
                //返回代码处理
                bindThermData.setCode(code);
                bindThermData.setErroMessage(getErroMessage(code));
                callBack();
            }

            @Override
            public void onFail(int errorCode) {
                Log.d(TAG, "onFail: BindSendHelper" + errorCode);
                bindThermData.setCode(0);
                bindThermData.setErroMessage(getErroMessage(errorCode));
                callBack();
            }

            @Override
            public void onFinaly() {
                Log.d(TAG, "onFinaly: BindSendHelper流程结束");
            }
        });
        signQueryHelper = new SignQueryHelper(this, new OnSignQueryListener() {
            @Override
            public void onBegin() {
                Log.d(TAG, "onBegin: SignQueryHelper流程开始");
            }

            @Override
            public void onDateSucceed(TransportDeviceBean transportDeviceBean) {
                Log.d(TAG, "onDateSucceed: SignQueryHelper" + transportDeviceBean.toString());
                // Only stores the result for the fourth button. No dialog is shown for this flow,
                // so nothing is dismissed here.
                mSignQueryResult = transportDeviceBean;
            }

            @Override
            public void onFail(int errorCode) {
                Log.d(TAG, "onFail: SignQueryHelper" + errorCode);
                // The failure is recorded in singnThermData and not reported further;
                // mSignQueryResult keeps any earlier value.
                singnThermData.setCode(0);
                singnThermData.setErroMessage(getErroMessage(errorCode));
            }

            @Override
            public void onFinaly() {
                Log.d(TAG, "onFinaly: SignQueryHelper流程结束");

            }
        });
        orderSignHelper = new OrderSignHelper(this, new OnSignListener() {
            @Override
            public void onBegin() {
                Log.d(TAG, "onBegin: OrderSignHelper流程开始");
            }

            @Override
            public void onDateSucceed(List<Device_Data> list) {
                // The returned device data is only logged; nothing from the pre-sign flow is kept.
                Log.d(TAG, "onDateSucceed: OrderSignHelper" + list.toString());
            }

            @Override
            public void onFail(int errorCode) {
                Log.d(TAG, "onFail: OrderSignHelper" + errorCode);

            }

            @Override
            public void onFinaly(String s) {
                Log.d(TAG, "onFinaly: OrderSignHelper流程结束");
            }
        });


    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titleTv);
        mEt = (EditText) findViewById(R.id.mCodeEt);
        mBtnSerch1 = (Button) findViewById(R.id.conn_btn1);
        mBtnBindOrder2 = (Button) findViewById(R.id.conn_btn2);
        mBtnSign44 = (Button) findViewById(R.id.conn_btn4);
        mBtnSign3 = (Button) findViewById(R.id.conn_btn3);
        mBtnSerch1.setOnClickListener(this);
        mBtnBindOrder2.setOnClickListener(this);
        mBtnSign44.setOnClickListener(this);
        mBtnSign3.setOnClickListener(this);

        // Not cancelable, so once shown it closes only through callBack or onDestroy.
        materialDialog = new ProgressDialog(this);
        materialDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        materialDialog.setCancelable(false);
        materialDialog.setMessage("数据加载中...");
        materialDialog.setTitle("提示");
    }

    private void initData() {
        TemperatureBean temperatureBean1 = new TemperatureBean();
        temperatureBean1.setEquipmentCode("960020");
        temperatureBean1.setTrackingNumber("yd02241317");
        TemperatureBean temperatureBean2 = new TemperatureBean();
        temperatureBean2.setEquipmentCode("960009");
        temperatureBean2.setTrackingNumber("yd02241317");
    }

    /**
     * 进行蓝牙连接
     */
    private void connect(String sn, String waybillNo) {
        // Shown before the query starts and stays up until an outcome of the bind chain reaches
        // callBack.
        materialDialog.show();
        // A new record for each connection keeps the results of an earlier attempt out of this
        // attempt's log.
        bindThermData = new BindThermData();
        temperatureBean = new TemperatureBean();
        temperatureBean.setEquipmentCode(sn);
        temperatureBean.setTrackingNumber(waybillNo);
        bindThermData.setEquipmentCode(temperatureBean.getEquipmentCode());
        bindThermData.setTrackingNumber(temperatureBean.getTrackingNumber());
        bindQueryHelper.cnDeviceBle(sn);
    }

    /**
     * 返回
     */
    private void callBack() {
        if (materialDialog != null) {
            materialDialog.dismiss();
        }
        // callBack reports the outcome only through this log line; nothing is returned or shown to
        // the user beyond the dialog closing.
        Log.d(TAG, "continueBind: " + bindThermData.getEquipmentCode() + "===" + bindThermData.getTrackingNumber() + "===" + bindThermData.getCode() + "===" + bindThermData.getCode() + "===" + bindThermData.getErroMessage() + "===" + bindThermData.getBindQueryResult());
    }

    /**
     * 发送签收
     */
    private void sign(TemperatureBean temperatureSign) {
        bindThermData = new BindThermData();
        this.temperatureSign = temperatureSign;
        // Copies device and waybill from the last connect(), so connect must have run first or
        // temperatureBean is null.
        this.temperatureSign.setEquipmentCode(temperatureBean.getEquipmentCode());
        this.temperatureSign.setTrackingNumber(temperatureBean.getTrackingNumber());
        singnThermData.setEquipmentCode(temperatureBean.getEquipmentCode());
        singnThermData.setTrackingNumber(temperatureBean.getTrackingNumber());
        Date currentTime = new Date();
        // The sign time is stored as epoch milliseconds in string form.
        singnThermData.setCurrentTime(String.valueOf(currentTime.getTime()));

        // Queries the device typed into the field, not the one copied from temperatureBean above.
        signQueryHelper.cnDeviceBle(mEt.getText().toString());
    }

    /**
     * Stamped by the second button and passed as the order date by the fourth; it stays null until
     * a manual bind send has run.
     */
    Date orderDate;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conn_btn1:
                // Uses fixed device and waybill strings rather than the text field.
                connect("960009", "yd02241317");
                break;
            case R.id.conn_btn2:
                if (mBindQueryResult == null) {
                    LinUtils.showToast(this, "请先连接查询");
                    break;
                }
                orderDate = new Date();


                // Takes the device code from the text field and the bind data index from the
                // stored query result. The reply goes through the same bindSendHelper listener as
                // the chained send, so it also ends in callBack.
                bindSendHelper.cnDeviceBle(mEt.getText().toString(), "201801011234", mBindQueryResult.getBindDataIndex(), "admin", orderDate, new Date());
                break;
            case R.id.conn_btn3:
                //签收查询
                signQueryHelper.cnDeviceBle(mEt.getText().toString());

                break;

            //预签收
            case R.id.conn_btn4:
                if (mSignQueryResult == null) {
                    LinUtils.showToast(this, "请先签收查询");
                    break;
                }
                orderSignHelper.cnDeviceBle(mEt.getText().toString(), "201801011234", mSignQueryResult.getSignDataIndex(), "admin", new Date(), new Date(), orderDate);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving its activity's
        // window.
        if (materialDialog != null) {
            materialDialog.dismiss();
        }
    }

    private String getErroMessage(int erroCode) {

        // Default text for code 0 and for any code without a case. For example, 103 gives 超时,
        // while 999 falls through and keeps this text.
        String message = "请检测温度计";
        switch (erroCode) {
            case 0:
                break;
            case 1:
                message = "成功";
                break;
            case 101:
                message = "未发现蓝牙设备";
                break;
            case 102:
                message = "service = null连接失败...稍后再试";
                break;
            case 103:
                message = "超时";
                break;
            case 104:
                message = "连接中断";
                break;

            case 105:
                message = "温度计时差相差五分钟";
                break;
            case 106:
                message = "温度计返回数据错误，请重新连接";
                break;
            case 107:
                message = "连接错误";
                break;
            case 108:
                message = "不允许重复绑定运单";
                break;
            case 109:
                message = "预签收失败";
                break;
            case 100:
                message = "输入蓝牙sn错误";
                break;
        }

        return message;
    }
}
