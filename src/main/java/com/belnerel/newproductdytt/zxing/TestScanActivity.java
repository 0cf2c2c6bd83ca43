/*
 * An Android activity that runs a ZXing camera scanner and hands the scanned codes back to its
 * caller through setResult. onCreate reads the "isMutiScan" and "isAuth" extras before initView
 * wires the click handlers and starts decoding, and the lifecycle callbacks start and stop the
 * camera. Each decode arrives at onScanQRCodeSuccess. In auth mode it opens ShiroActivity.
 * Otherwise it checks the text against a pattern, then either collects new codes into
 * scanResultList and keeps scanning, or returns the code at once. The commit button returns the
 * whole list, and the delete button drops its newest entry.
 */
package com.belnerel.newproductdytt.zxing;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.activitys.ShiroActivity;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.httputils.LinUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用ZXingView识别
 */
public class TestScanActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {

    private static final String TAG = TestScanActivity.class.getSimpleName();
    /**
     * Compared with requestCode in onActivityResult to pick out gallery-image results for
     * decoding.
     */
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
    /**
     * Kept newest-first: addWithoutVoice inserts at index 0, delete removes index 0, and commit
     * returns the whole list under the "scanResultList" extra.
     */
    ArrayList<String> scanResultList = new ArrayList<>();
    private ImageView btnBack;
    private TextView textHeadTitle;
    private QRCodeView mQRCodeView;
    /**
     * Static, so this on/off state is shared by every instance of the activity and outlives a
     * single instance; onClick flips it and opens or closes the flashlight to match.
     */
    private static boolean flashlight;
    private Button btnFlashlight, btn_commit;
    private LinearLayout ll;
    private ImageView image_scan_delete;
    private TextView tv_number;
    private TextView tv_code;
    private TextView tv_already_scan;
    /**
     * Decides whether a scan keeps the scanner running to collect more codes or ends the activity
     * with that one code.
     */
    private boolean isMutiScan = false;
    /**
     * When true, the ll layout is hidden and every decode opens ShiroActivity instead of being
     * validated or returned.
     */
    private boolean isAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_scan);
        getSupportActionBar().hide();
        // Both extras are read before initView, because initView consults isAuth.
        isMutiScan = getIntent().getBooleanExtra("isMutiScan", false);
        isAuth = getIntent().getBooleanExtra("isAuth", false);
        initView();
    }

    private void initView() {
        ll = (LinearLayout) findViewById(R.id.ll);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_already_scan = (TextView) findViewById(R.id.tv_already_scan);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        image_scan_delete = (ImageView) findViewById(R.id.image_scan_delete);
        btnFlashlight = (Button) findViewById(R.id.btnFlashlight);
        btn_commit = (Button) findViewById(R.id.btn_commit);

        textHeadTitle.setText("扫描");
        btnBack.setOnClickListener(this);
        textHeadTitle.setOnClickListener(this);
        image_scan_delete.setOnClickListener(this);
        btnFlashlight.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
        mQRCodeView.startSpotDelay(50);

        // Switches the scan frame to barcode style after decoding has been scheduled to start in
        // 50 ms.
        mQRCodeView.changeToScanBarcodeStyle();
        if (isAuth) {
            ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("onStart", "onStart");
        // On first launch both onStart and onResume run, so the camera is started twice and the
        // rect shown twice.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();//关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onResume() {
        Log.e("onResume", "onResume");
        mQRCodeView.startCamera();
        // The longer 800 ms delay gives the camera time to come up again before decoding resumes.
        mQRCodeView.startSpotDelay(800);//若暂停后再启动扫描视图，需要加上这句话
        mQRCodeView.showScanRect();
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        Log.e("onDestroy", "onDestroy");
        mQRCodeView.onDestroy();
        super.onDestroy();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnFlashlight: //闪光灯
                if (!flashlight) {
                    flashlight = true;
                    mQRCodeView.openFlashlight();
                } else {
                    flashlight = false;
                    mQRCodeView.closeFlashlight();
                }
                break;
            case R.id.btn_commit:  //确认
                Intent intent = new Intent();
                intent.putStringArrayListExtra("scanResultList", scanResultList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.image_scan_delete:  //删除
                // Removes the newest code. For example, [C, B, A] becomes [B, A], so tv_code shows
                // B and tv_number shows "2". After the last code goes, the code, count and delete
                // icon are hidden.
                scanResultList.remove(0);
                if (scanResultList.size() != 0) {
                    tv_code.setText(scanResultList.get(0));
                    tv_number.setText(scanResultList.size() + "");
                    tv_code.setTextColor(Color.RED);
                    tv_number.setTextColor(Color.RED);
                } else {
                    image_scan_delete.setVisibility(View.INVISIBLE);
                    tv_code.setVisibility(View.INVISIBLE);
                    tv_number.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.textHeadTitle:
                finish();
                break;
            default:
                break;
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // A 200 ms vibration as feedback for every successful decode, in every mode.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.e("result", result);
        vibrate();
        if (isAuth) {
            Intent intent = new Intent(TestScanActivity.this, ShiroActivity.class);
            startActivity(intent);
        } else {
            //正则验证
            String regex = "^(?!-)[a-zA-Z0-9-*]{1,20}";
            // The text must be 1 to 20 characters from letters, digits, '-' and a literal '*', not
            // starting with '-', and matches() requires the whole string. For example, "AB-12"
            // passes, while "-AB" and any 21-character code fail.
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(result);
            boolean matches = matcher.matches();

            // Invalid codes get a toast, new valid ones are added, and repeats get a notice in
            // tv_already_scan. The mode branch below runs after every outcome, so in single-scan
            // mode the code is returned as "code" whichever of the three cases applied.
            if (!matches) {
                LinUtils.showToast(TestScanActivity.this, "运单号不符合规则");
            } else if (scanResultList.indexOf(result) == -1) {
                addWithoutVoice(result);
            } else {
                tv_already_scan.setText("该单号已扫描");
            }
            if (isMutiScan) {
                // Re-arms decoding after 800 ms so the next code can be read without leaving the
                // screen.
                mQRCodeView.startSpotDelay(800);
            } else {
                Intent intent = new Intent();
                intent.putExtra("code", result);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    /**
     * 不包含扫描声音
     */
    private void addWithoutVoice(String result) {
        // Inserting at the head keeps the displayed code and the delete target as the same, most
        // recent entry.
        scanResultList.add(0, result);
        tv_code.setVisibility(View.VISIBLE);
        tv_number.setVisibility(View.VISIBLE);
        image_scan_delete.setVisibility(View.VISIBLE);
        tv_code.setText(result);
        // The count shown is the list size after the insert, so the first code displays "1".
        tv_number.setText(scanResultList.size() + "");
        tv_code.setTextColor(Color.RED);
        tv_number.setTextColor(Color.RED);
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restores the scan frame whenever any result comes back to this activity.
        mQRCodeView.showScanRect();
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
            // Only the first selected image path is decoded.
            final String picturePath = BGAPhotoPickerActivity.getSelectedImages(data).get(0);
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    // Decoding runs off the main thread. onPostExecute then shows the text, or "no
                    // code found", as a toast on the UI thread without adding it to
                    // scanResultList.
                    return QRCodeDecoder.syncDecodeQRCode(picturePath);
                }

                @Override
                protected void onPostExecute(String result) {
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(TestScanActivity.this, "未发现二维码", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TestScanActivity.this, result, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }

}
