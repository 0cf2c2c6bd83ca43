package com.belnerel.newproductdytt.print;

import static com.belnerel.newproductdytt.TestScreens.bondedPrinter;
import static com.belnerel.newproductdytt.TestScreens.call;
import static com.belnerel.newproductdytt.TestScreens.idle;
import static com.belnerel.newproductdytt.TestScreens.next;
import static com.belnerel.newproductdytt.TestScreens.text;
import static com.belnerel.newproductdytt.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.activitys.SettingActivity;
import com.belnerel.newproductdytt.activitys.TemperatureActivity;
import com.belnerel.newproductdytt.activitys.WebViewAcitivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.utils.AppConfig;
import com.util.hex.HexUtil;

import java.io.PipedInputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The printer settings, the chart and its print, and the thermometer bench, with a bonded printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {
    private final MyApplication app = MyApplication.getApp();
    /**
     * Bytes the app writes to the bonded printer, read back after a print.
     */
    private PipedInputStream sent;

    @Before
    public void printer() throws Exception {
        sent = bondedPrinter();
        AppConfig.imageListDlt.clear(); // photos other tests' pages left, which the page screen deletes
    }

    /** The thermometers in reach of the stand-in keep their waybills for the JVM: none before and after these. */
    @Before
    @After
    public void thermometersForgotten() throws Exception {
        // IN_REACH is a static map that lives as long as the JVM. Clearing it before and after
        // each test keeps one test's bound waybills out of the next.
        Field inReach = Class.forName("newcity56.helper.Thermometer").getDeclaredField("IN_REACH");
        inReach.setAccessible(true);
        ((Map<?, ?>) inReach.get(null)).clear();
    }

    @Test
    public void printerSettingsConnectAndDisconnectTheBondedPrinter() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ly7).performClick();
        PrintSettingActivity screen = next(settings, PrintSettingActivity.class);
        // The bonded device is preselected by name, and its address is filled in.
        assertEquals("RG-MTP80B", screen.btName.getSelectedItem());
        assertEquals("00:11:22:33:44:55", screen.Adress.getText().toString());
        screen.btn_connect.performClick();
        waitFor(() -> app.isPrintConncet());
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals("断开", screen.btn_connect.getText().toString());
        screen.btn_connect.performClick();
        waitFor(() -> !app.isPrintConncet());
        assertEquals("断开成功", ShadowToast.getTextOfLatestToast());
        // An address that is not bonded must end in the failure toast. Connecting is asynchronous,
        // hence waitFor rather than a direct assert.
        screen.Adress.setText("00:11:22:33:44:66");
        screen.btn_connect.performClick();
        waitFor(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chartShowsTheRecordAndPrintsItOnTheConnectedPrinter() throws Exception {
        // An empty HistoryInfoList shows the no-data panel and hides the print button.
        ChartActivity empty = chart("{EquipmentCode:'960009',SingleBarCode:'yd0001',HistoryInfoList:[]}");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_noData).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.print).getVisibility());
        // the thermometer platform's readings; the page asks the backend for the record and hands on its Rtn_Data
        call("AdminAddTemperature", "EquipmentCode", "960009", "SingleBarCode", "yd0001", "Brand", "1", "TemperatureRange", "2.0°C~8.0°C",
                "HistoryInfoList", "[{'NodeThermometer':9.0,'NodeWriteTime':'2018-01-01 09:30:00'},{'NodeThermometer':1.5,'NodeWriteTime':'2018-01-01 08:00:00'}]");
        // The readings were added out of time order, with 09:30 before 08:00. The printed list
        // below starts at 08:00, so the rows come out sorted by time.
        ChartActivity screen = chart(call("RequestGetThermometerOfHistoryInfo", "EquipmentCode", "960009", "SingleBarCode", "yd0001")
                .get("Rtn_Data").toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_noData).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.spline).getVisibility());
        assertEquals("运单号：yd0001", text(screen, R.id.tv_BarCode));
        assertEquals("最低温度：1.5", text(screen, R.id.tv_MinTemperature));
        screen.findViewById(R.id.print).performClick();
        // Printing before a connection only toasts and writes nothing. That keeps the pipe holding
        // just the later print.
        assertEquals("打印机未连接", ShadowToast.getTextOfLatestToast());
        app.initPrinter();
        app.setState(app.getPrinter().CON_ConnectDevices("RG-MTP80B", "00:11:22:33:44:55", 200));
        app.setPrintConncet(true);
        screen.findViewById(R.id.print).performClick();
        // available() is read once, so every byte of the print must already be in the pipe when
        // performClick returns.
        byte[] b = new byte[sent.available()];
        sent.read(b);
        String all = HexUtil.toHex(b, b.length);
        // Text is compared as its GB2312 bytes in hex, wrapped in the fixed command bytes expected
        // around it.
        String page1 = "1B401B47011D4C00001D57F4011D42001B33281B6101" + gb("<2017-2018>") + "1B64011B6100";
        for (String line : new String[] {"收件公司：Sample Co. A", "运单号：yd0001", "温度计编号：960009", "温度计范围：2.0°C~8.0°C",
                "启动日期：2018-01-01 08:00:00", "最高温度：9.0", "最低温度：1.5"})
            page1 += gb(line) + "1B6401";
        String page3 = "1B320C1B401D284B020031F41D4C00001D57F4011D42001B33281B61011D4C23001D57F401" + gb("时间            温度")
                + "1B64011D4C32001D57F401" + gb("08:00:00           1.5℃") + "1B64011D4C32001D57F401" + gb("09:30:00           9.0℃")
                + "1B64011D4C00001D57F401" + gb("打印时间：");
        // The picture starts right after page1. Its pixel bytes are not checked, so page3 is only
        // searched for beyond the end of page1.
        assertTrue(all.startsWith(page1 + "1B401B33001B2A218001"));
        // The chart as a picture 384 dots wide, between the text page and the temperature list.
        assertTrue(all.indexOf(page3) > page1.length());
        assertTrue(all.endsWith("1B64010D0A"));
    }

    @Test
    public void thermometerBenchBindsSignsAndPreSigns() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ly8).performClick();
        TemperatureActivity bench = next(settings, TemperatureActivity.class);
        ((EditText) bench.findViewById(R.id.mCodeEt)).setText("960001");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // 绑定运单 and 预签收 before a query has answered, then each query with Bluetooth off and on
        for (int id : new int[] {R.id.conn_btn2, R.id.conn_btn4, R.id.conn_btn1, R.id.conn_btn3, -1, R.id.conn_btn1, R.id.conn_btn2, R.id.conn_btn3, R.id.conn_btn4}) {
            if (id == -1)
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            else
                bench.findViewById(id).performClick();
            idle();
        }
        // Exactly two toasts appear over the whole run; the last asks for a signing query first.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请先签收查询", ShadowToast.getTextOfLatestToast());
        StringBuilder log = new StringBuilder();
        // The tag ends in a space and must match exactly. onBegin and onFinaly lines are dropped,
        // and everything from "TransportDeviceBean" or "{" onward is cut, so only outcome lines
        // are compared.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TemperatureActivity "))
            if (!item.msg.matches("onBegin.*|onFinaly.*"))
                log.append(item.msg.replaceAll("TransportDeviceBean.*|\\{.*", "")).append('\n');
        // A successful bind line; one is expected after each BindSendHelper1 success.
        String bound = "continueBind: 960009===yd02241317===1===1===成功===\n";
        // While Bluetooth is off, both queries fail and the bind reports no device found. Once it
        // is on, each step succeeds in click order.
        assertEquals("onFail: BindQueryHelper101\ncontinueBind: 960009===yd02241317===0===0===未发现蓝牙设备===null\n"
                + "onFail: SignQueryHelper101\nonSucceed: BindQueryHelper\nonSucceed: BindSendHelper1\n" + bound
                + "onSucceed: BindSendHelper1\n" + bound + "onDateSucceed: SignQueryHelper\n"
                + "onDateSucceed: OrderSignHelper[Device_Data\n", log.toString());
    }

    private static String gb(String text) throws Exception {
        // getBytes throws if the JVM lacks the GB2312 charset.
        byte[] b = text.getBytes("gb2312");
        return HexUtil.toHex(b, b.length);
    }

    /** The page's "温度记录" button (任务详情, reached from 历史数据): the record goes to the bridge as JSON encoded twice. */
    private ChartActivity chart(String json) throws Exception {
        WebViewAcitivity page = Robolectric.buildActivity(WebViewAcitivity.class, new Intent(app, WebViewAcitivity.class)
                .putExtra("url", "file:///android_asset/NewProduct/app/TaskProcessingDetail.html")).setup().get();
        // The page can call previewPrint only while it keeps the @JavascriptInterface annotation.
        assertTrue(WebViewAcitivity.class.getMethod("previewPrint", String.class).isAnnotationPresent(JavascriptInterface.class));
        // Single quotes become double quotes, then those are escaped and the whole thing is
        // quoted. For example, {A:'x'} becomes "{A:\"x\"}", a JSON string holding the JSON.
        page.previewPrint("\"" + json.replace("'", "\"").replace("\"", "\\\"") + "\"");
        return next(page, ChartActivity.class);
    }
}
