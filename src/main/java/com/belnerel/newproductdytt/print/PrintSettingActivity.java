/*
 * Lists the wireless printers reported by the application's printer object, lets the user pick
 * one, and connects to it or disconnects from it on a worker thread. The result is handed back to
 * the UI thread through a Handler. The connect flag, the selected name, the address text and the
 * returned state are shared between the spinner listener, the worker thread and the handler, and
 * the connection status is mirrored in MyApplication. onCreate must call initPrinter before
 * initView, because the device list is read through getPrinter.
 */
package com.belnerel.newproductdytt.print;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.httputils.LinUtils;

import java.util.ArrayList;

public class PrintSettingActivity extends BaseActivity implements View.OnClickListener {

    private ArrayAdapter<String> mAdapter;
    public EditText Adress;  //蓝牙地址
    public Spinner btName;   //打印机名称
    public Button btn_connect, btn_getmessage;  //连接、获取打印机功能
    public MyApplication context;
    /**
     * Used as the printer name when connecting if no spinner item has been selected yet.
     */
    public String PrintName = "RG-MTP80B";
    /**
     * Holds the value returned by the last connect or close call; after a successful connect it is
     * stored in the application and later passed back to CON_CloseDevices.
     */
    public int state;
    private ImageView btnBack;
    private TextView textHeadTitle;
    /**
     * Decides which branch the worker thread takes in connect: close when true, connect when
     * false.
     */
    public boolean mBconnect = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_setting);
        getSupportActionBar().hide();
        context = (MyApplication) getApplicationContext();
        context.initPrinter();
        initView();
    }




    private void initView() {
        Adress = (EditText) findViewById(R.id.edit_btmax);
        btName = (Spinner) findViewById(R.id.spinner_btname);
        btn_connect = (Button) findViewById(R.id.btn_connect);
        btn_getmessage = (Button) findViewById(R.id.btn_getmessage);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btn_connect.setOnClickListener(this);
        btn_getmessage.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        textHeadTitle.setOnClickListener(this);
        textHeadTitle.setText("打印机设置");
        checkBluetooth();
        getmassage();
        // Reads the status from the application so that reopening this screen shows "断开" for a
        // connection made earlier.
        mBconnect = MyApplication.getApp().isPrintConncet();
        if (mBconnect)
            btn_connect.setText("断开");
        else
            btn_connect.setText("连接打印机");
    }

    private void getmassage() {

        // Both lists are cleared first so that pressing the refresh button does not append
        // duplicate entries.
        printerNames.clear();
        printerAddresses.clear();
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, printerNames);
        btName.setAdapter(mAdapter);
        devices = context.getPrinter().CON_GetWirelessDevices(0);

        for (int i = 0; i < devices.size(); i++) {
            // Each entry is split on commas: the text before the first comma is the name, and the
            // second field, cut to its first 17 characters, is the address. For "P1,rest" the name
            // is "P1". An entry with no comma, or with a second field shorter than 17 characters,
            // throws.
            printerNames.add(devices.get(i).split(",")[0]);
            mAdapter.notifyDataSetChanged();
            printerAddresses.add(devices.get(i).split(",")[1].substring(0, 17));
            mAdapter.notifyDataSetChanged();
        }

        // The adapter is built again so that the dropdown layout is set on the filled list.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, printerNames);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        btName.setAdapter(mAdapter);

        //选择打印机时填入对应的蓝牙地址
        btName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Names and addresses are appended in the same loop, so position i in the spinner
                // matches position i in printerAddresses.
                Adress.setText(printerAddresses.get(i));
                // The worker thread in connect reads PrintName and the address field, so picking
                // an item decides which device it dials.
                PrintName = printerNames.get(i);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }



    public void connect() {
        // "断开" on the button means a connection exists. The label is reset at once, but the thread
        // branches on mBconnect, not on the label.
        if (btn_connect.getText().equals("断开")){
            btn_connect.setText("连接打印机");
            LinUtils.showLoading(this);
        } else {
            LinUtils.showLoading(this,"正在连接中");
        }

        //handler， 当消息发送过来接收处理消息
        final Handler handler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                LinUtils.hideLoading();
                Log.d("handleMessage", "handleMessage: "+msg.what);
                //更新UI，显示消息内容
                if (msg.what > 0) {
                    if(msg.what == 999) {
                        mBconnect = false;
                        MyApplication.getApp().setPrintConncet(false);
                        LinUtils.showToast(PrintSettingActivity.this,"断开成功");
                    } else {
                            LinUtils.showToast(PrintSettingActivity.this,"连接成功");
                            btn_connect.setText("断开");
                            mBconnect = true;
                        MyApplication.getApp().setPrintConncet(true);
                        context.setState(state);
                            context.setName(PrintName);
                        context.setPrintway(0);
                    }
                } else {
                    btn_connect.setText("连接打印机");
                    mBconnect = false;
                    LinUtils.showToast(PrintSettingActivity.this,"连接失败");
                }
                return false;
            }
        });

        new Thread(new Runnable() {
            public void run() {
                if(mBconnect) {
                    // The close result overwrites state, but the message code is always 999
                    // whatever the result.
                    state = context.getPrinter().CON_CloseDevices(context.getState());
                    Log.d("CON_CloseDevices", "run: "+state);
                    Message m = Message.obtain();
                    m.what = 999;
                    handler.sendMessage(m);
                }
                else
                {
                    // The third argument is passed through as given.
                    state = context.getPrinter().CON_ConnectDevices(PrintName, Adress.getText().toString(), 200);
                    Log.d("CON_ConnectDevices", "run: "+state);
                    Message m = Message.obtain();
                    m.what = state;
                    handler.sendMessage(m);
                }
            }
        }).start();


    }

    // 蓝牙检测
    private void checkBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, only a toast is shown. initView still loads the list afterwards.
        if (bluetoothAdapter == null) {
            LinUtils.showToast(this,"本机没有找到蓝牙硬件或驱动！");
            return;
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                LinUtils.showToast(this,"正在打开蓝牙");
                // enable() only requests the switch, so the list may still be empty while
                // Bluetooth turns on.
                bluetoothAdapter.enable();
            } else {
                getmassage();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the title works the same as the back arrow.
            case R.id.textHeadTitle:
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_connect:
                connect();
                break;
            case R.id.btn_getmessage:
                getmassage();
                break;
        }
    }

    //打印机数据变量
    ArrayList<String> printerNames = new ArrayList<>();
    /**
     * Holds the raw device entries. printerNames and printerAddresses are filled in the same loop
     * from these entries, so they stay aligned by index.
     */
    ArrayList<String> devices = new ArrayList<>();
    ArrayList<String> printerAddresses = new ArrayList<>();



}
