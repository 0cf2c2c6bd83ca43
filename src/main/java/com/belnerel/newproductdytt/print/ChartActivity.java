/*
 * Print-preview screen for one thermometer's temperature history. onCreate reads a
 * RequestGetThermometerOfHistoryInfo from the intent extra "data" and builds one spline series
 * with the sample index as X. It adds axis labels and two dashed lines at the permitted range
 * limits, then hands them to SplineChartView; any failure on that path switches the screen to the
 * no-data layout. The print button copies the rendered chart into a bitmap. If the application
 * reports a connected printer, it then sends three pages in turn: a text header, the chart image
 * and a time-temperature table.
 */
package com.belnerel.newproductdytt.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.RequestGetThermometerOfHistoryInfo;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.view.SplineChartView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.CustomLineData;
import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineData;
import org.xclcharts.renderer.XEnum;

public class ChartActivity extends BaseActivity implements View.OnClickListener {
    private Button print;
    private LinearLayout ll_noData;
    private SplineChartView splineChartView;
    private TextView textHeadTitle, tv_year, tv_company,tv_BarCode,tv_EquipmentCode,tv_TemperatureRange,tv_WriteTime
    ,tv_MaxTemperature,tv_MinTemperature;
    private ImageView btnBack;
    /**
     * Vertical axis bounds passed to chartRender. initData sets them to the wider of the allowed
     * range and the recorded extremes, padded by 10.
     */
    double yMin;
    double yMax;
    /**
     * Allowed temperature limits parsed from the range string; chartCustomeLines draws a dashed
     * line at each.
     */
    double RangeMin;
    double RangeMax;
    private String data;
    /**
     * History samples in order; a chart point's X value is its index in this list.
     */
    List<RequestGetThermometerOfHistoryInfo.HistoryInfoListBean> listBeen;
    RequestGetThermometerOfHistoryInfo requestGetThermometerOfHistoryInfo;
    private static final String TAG = "SplineChartViewActivity";
    /**
     * Used by printBitmap: width is the printed image width passed to the printer, and threshold
     * is the value passed to DRAW_SetPhotoThreshold.
     */
    private int threshold = 128, width = 384;
    private LinkedList<String> labels = new LinkedList<String>();
    private LinkedList<SplineData> chartData = new LinkedList<SplineData>();
    private List<CustomLineData> mYCustomLineDataset = new ArrayList<CustomLineData>();
    /**
     * Sample times at the same index as the chart points, handed to the chart together with the
     * data.
     */
    private List<String> pointTimes = new ArrayList<String>();
    private Bitmap bitmap;
    /**
     * Application object that supplies the printer, its state and the print mode to all three
     * print methods.
     */
    MyApplication content;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        getSupportActionBar().hide();
        initView();
        // Exceptions from initData or chartLabels land in the catch and show the no-data state.
        // Examples are a missing extra, a range without "~", unparsable numbers or an empty
        // history list.
        try {
            initData();
            chartLabels();
            chartCustomeLines();
            //重新构建所有数据
            splineChartView.initData(labels, chartData, mYCustomLineDataset, pointTimes);
            // The X range runs from 0 to the sample count, matching the index-based X values built
            // in initData.
            splineChartView.chartRender(0, listBeen.size(), yMin, yMax);
            splineChartView.postInvalidate();
            tv_year.setText("<2017-2018>");
            // Brand 1 picks the first recipient company text and any other value picks the second;
            // printText makes the same choice.
            if (requestGetThermometerOfHistoryInfo.getBrand()==1){
                tv_company.setText("收件公司：Sample Co. A");}
                else{
                    tv_company.setText("收件公司：Sample Co. B");}
                tv_BarCode.setText("运单号："+requestGetThermometerOfHistoryInfo.getSingleBarCode());
                tv_EquipmentCode.setText("温度计编号："+requestGetThermometerOfHistoryInfo.getEquipmentCode());
                tv_TemperatureRange.setText("温度计范围："+requestGetThermometerOfHistoryInfo.getTemperatureRange());
                tv_WriteTime.setText("启动日期："+requestGetThermometerOfHistoryInfo.getWriteTime());
                tv_MaxTemperature.setText("最高温度："+requestGetThermometerOfHistoryInfo.getMaxTemperature());
                tv_MinTemperature.setText("最低温度："+requestGetThermometerOfHistoryInfo.getMinTemperature());


        }catch (Exception e){
            // Hides every header line, the chart and the print button, then shows the no-data
            // panel and a toast.
            Log.e(TAG,e.toString());
            tv_year.setVisibility(View.GONE);
            tv_company.setVisibility(View.GONE);
            tv_BarCode.setVisibility(View.GONE);
            tv_EquipmentCode.setVisibility(View.GONE);
            tv_TemperatureRange.setVisibility(View.GONE);
            tv_WriteTime.setVisibility(View.GONE);
            tv_MaxTemperature.setVisibility(View.GONE);
            tv_MinTemperature.setVisibility(View.GONE);
            splineChartView.setVisibility(View.GONE);
            print.setVisibility(View.GONE);
            ll_noData.setVisibility(View.VISIBLE);
            LinUtils.showToast(ChartActivity.this,"没有温度记录");
        }
















    }


    /**
     * Must run before chartLabels, chartCustomeLines and the chart calls, since it fills listBeen,
     * the range limits, the axis bounds, pointTimes and chartData that they read.
     */
    private void initData() {
        final List<PointD> linePoint1 = new ArrayList<PointD>();
        requestGetThermometerOfHistoryInfo = (RequestGetThermometerOfHistoryInfo) getIntent().getSerializableExtra("data");
        listBeen = requestGetThermometerOfHistoryInfo.getHistoryInfoList();
        double minTemperature = Double.valueOf(requestGetThermometerOfHistoryInfo.getMinTemperature());
        double maxTemperature = Double.valueOf(requestGetThermometerOfHistoryInfo.getMaxTemperature());
        String temperatureRange = requestGetThermometerOfHistoryInfo.getTemperatureRange();
        // 范围形如 "min~max"，每端去掉末尾两个字符的单位
        String[] split = temperatureRange.split("~");
        String low = split[0].trim();
        String high = split[1].trim();
        // Example: a range of "2.0°C ~ 8.0°C" splits into "2.0°C " and " 8.0°C", trims to "2.0°C"
        // and "8.0°C", and cutting the last two characters leaves 2.0 and 8.0.
        RangeMin=Double.valueOf(low.substring(0,low.length()-2));
        RangeMax=Double.valueOf(high.substring(0,high.length()-2));
        // Example: limits 2.0 and 8.0 with recorded extremes 1.5 and 9.2 give an axis from -8.5 to
        // 19.2, so both the data and the dashed limit lines fit with 10 to spare.
        yMin = Math.min(RangeMin, minTemperature) - 10;
        yMax = Math.max(RangeMax, maxTemperature) + 10;


        for (int i = 0; i < listBeen.size(); i++) {
            // X is the sample index, not the time; the times go into pointTimes at the same
            // index.
            linePoint1.add(new PointD(i, listBeen.get(i).getNodeThermometer()));
            pointTimes.add(listBeen.get(i).getNodeWriteTime());

        }

        // This is the only series added to chartData on this path, drawn as a black anti-aliased
        // line of width 2.
        SplineData lineDataA = new SplineData("温度℃", linePoint1, Color.BLACK);
        lineDataA.getLinePaint().setAntiAlias(true);
        lineDataA.getLinePaint().setStrokeWidth(2);
        lineDataA.setDotRadius(0);
        lineDataA.getDotPaint().setColor(Color.BLACK);
        //线上是否显示每个点的Label
        lineDataA.setLabelVisible(false);
        chartData.add(lineDataA);
        // The panel is hidden only after all data has been built; a throw above leaves it for the
        // catch in onCreate to show.
        ll_noData.setVisibility(View.GONE);

    }





    /**
     * Binds the views and listeners; must run before initData, which touches ll_noData.
     */
    private void initView() {
        content = ((MyApplication) getApplicationContext());
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_BarCode=(TextView) findViewById(R.id.tv_BarCode);
        tv_EquipmentCode=(TextView) findViewById(R.id.tv_EquipmentCode);
        tv_TemperatureRange=(TextView) findViewById(R.id.tv_TemperatureRange);
        tv_WriteTime=(TextView) findViewById(R.id.tv_WriteTime);
        tv_MaxTemperature=(TextView) findViewById(R.id.tv_MaxTemperature);
        tv_MinTemperature=(TextView) findViewById(R.id.tv_MinTemperature);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        print = (Button) findViewById(R.id.print);
        splineChartView = (SplineChartView) findViewById(R.id.spline);
        textHeadTitle.setText("打印预览");
        btnBack.setOnClickListener(this);
        // Tapping the title also closes the screen, just like the back icon.
        textHeadTitle.setOnClickListener(this);
        print.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.textHeadTitle:
                finish();
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.print:
                // The chart is copied into the bitmap field before the connection check;
                // printBitmap reads that field.
                bitmap = getBitmap(splineChartView);
                   if (MyApplication.getApp().isPrintConncet()) {
                       // The call order sets the printed layout: header text page, then chart
                       // image page, then the table page.
                       printText();
                       printBitmap();
                       printTemperature();
                   } else {
                       LinUtils.showToast(ChartActivity.this, "打印机未连接");
                   }


                break;
            default:
                break;
        }


    }


    /**
     * Parses a yyyy-MM-dd HH:mm:ss string in the default time zone and returns its epoch
     * milliseconds divided by 10000.
     */
    public static double dateToStamp(String s) {
        //设置时间显示格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long ts = date.getTime();
        // Example: 1500000000000 ms becomes 150000000.0.
        return Double.parseDouble(String.valueOf(ts)) / 10000;


    }

    /**
     * 将时间戳转化为string类型
     */
    public static String stampToDate(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // s must be decimal epoch milliseconds; otherwise new Long throws NumberFormatException.
        return simpleDateFormat.format(new Date(new Long(s)));
    }

    private void chartDataSet() {

        final List<PointD> linePoint1 = new ArrayList<PointD>();
        linePoint1.add(new PointD(5, 8));
        linePoint1.add(new PointD(12, 12));
        linePoint1.add(new PointD(25, 15));
        linePoint1.add(new PointD(30, 30));
        linePoint1.add(new PointD(45, 25));
        linePoint1.add(new PointD(55, 33));
        linePoint1.add(new PointD(62, 45));
        linePoint1.add(new PointD(75, 43));
        linePoint1.add(new PointD(82, 55));
        linePoint1.add(new PointD(90, 60));
        linePoint1.add(new PointD(96, 68));
        SplineData lineDataA = new SplineData("温度℃", linePoint1, Color.BLACK);
        lineDataA.getLinePaint().setStrokeWidth(2);
        lineDataA.setDotRadius(8);
        lineDataA.getDotPaint().setColor(Color.BLACK);
        //线上是否显示每个点的Label
        lineDataA.setLabelVisible(false);
        chartData.add(lineDataA);
    }

    /**
     * Builds seven axis labels: the month-day part of the first sample's time at positions 0 and
     * 2, and of the last sample's time at positions 4 and 6, with blanks between. Characters 5 to
     * 9 are MM-dd when the time has the yyyy-MM-dd HH:mm:ss layout. An empty list throws here and
     * is caught in onCreate.
     */
    private void chartLabels() {
        labels.add(listBeen.get(0).getNodeWriteTime().substring(5, 10));
        labels.add("");
        labels.add(listBeen.get(0).getNodeWriteTime().substring(5, 10));
        labels.add("");
        labels.add(listBeen.get(listBeen.size() - 1).getNodeWriteTime().substring(5, 10));
        labels.add("");
        labels.add(listBeen.get(listBeen.size() - 1).getNodeWriteTime().substring(5, 10));
    }


    private void chartCustomeLines() {

        // Two dashed horizontal reference lines at the lower and upper allowed temperatures, each
        // with stroke 3 and its label centered.
        CustomLineData lineA = new CustomLineData(RangeMin, Color.BLACK);
        lineA.setLabelHorizontalPostion(Paint.Align.CENTER);
        lineA.setLineStyle(XEnum.LineStyle.DASH);
        lineA.setLineStroke(3);
        CustomLineData lineB = new CustomLineData(RangeMax,Color.BLACK);
        lineB.setLabelHorizontalPostion(Paint.Align.CENTER);
        lineB.setLineStyle(XEnum.LineStyle.DASH);
        lineB.setLineStroke(3);

        mYCustomLineDataset.add(lineA);
        mYCustomLineDataset.add(lineB);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, since Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap getBitmap(View v) {

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;

    }

    /**
     * Prints the chart image scaled to the fixed width with its aspect ratio kept, between its own
     * page start and end.
     */
    private void printBitmap() {
        // Height is width times bitmap height over bitmap width, in integer arithmetic. For
        // example, a 768 by 400 bitmap prints at 384 by 200.
        content.getPrinter().CON_PageStart(content.getState(), true, width, width * bitmap.getHeight() / bitmap.getWidth());       //启动打印页面
        content.getPrinter().DRAW_SetPhotoThreshold(content.getState(), 128);
        content.getPrinter().DRAW_SetPhotoThreshold(content.getState(), threshold);       //设置阈值
        content.getPrinter().DRAW_PrintPicture(content.getState(), bitmap, 0, 0, width, width * bitmap.getHeight() / bitmap.getWidth());
        content.getPrinter().CON_PageEnd(content.getState(), 0);      //结束打印管理
    }

    /**
     * Prints the same header the screen shows. A centered first line comes first, then
     * left-aligned lines for company, waybill, thermometer, range, start date and both extreme
     * temperatures. Each line is followed by a line feed, and all text is sent as gb2312.
     */
    private void printText() {
        content.getPrinter().CON_PageStart(content.getState(), false, 0, 0);//启动打印页面
        content.getPrinter().ASCII_SetBold(content.getState(), true);//加粗
        content.getPrinter().ASCII_CtrlPrintPosition(content.getState(), 0, 500);
        content.getPrinter().ASCII_CtrlOppositeColor(content.getState(), false); // 不使用黑底反色
        content.getPrinter().ASCII_CtrlSetLineSpace(content.getState(), 40);  // 设置40点的行距
        content.getPrinter().ASCII_CtrlAlignType(content.getState(), 1);  // 居中
        content.getPrinter().ASCII_PrintString(content.getState(), 0, 0, 0, 0, 0, "<2017-2018>", "gb2312");
        content.getPrinter().ASCII_CtrlFeedLines(content.getState(), 1);    //换行
        content.getPrinter().ASCII_CtrlAlignType(content.getState(), 0); // 恢复默认对齐模式
        if (requestGetThermometerOfHistoryInfo.getBrand()==1){
        content.getPrinter().ASCII_PrintString(content.getState(), 0, 0, 0, 0, 0, "收件公司：Sample Co. A", "gb2312");}
        else{
            content.getPrinter().ASCII_PrintString(content.getState(), 0, 0, 0, 0, 0, "收件公司：Sample Co. B", "gb2312");
        }
        content.getPrinter().ASCII_CtrlFeedLines(content.getState(), 1);    //换行
        content.getPrinter().ASCII_PrintString(content.getState(), 0, 0, 0, 0, 0, "运单号："+requestGetThermometerOfHistoryInfo.getSingleBarCode(), "gb2312");
        content.getPrinter().ASCII_CtrlFeedLines(content.getState(), 1);    //换行
        content.getPrinter().ASCII_PrintString(content.getState(), 0, 0, 0, 0, 0, "温度计编号："+requestGetThermometerOfHistoryInfo.getEquipmentCode(), "gb2312");
        content.getPrinter().ASCII_CtrlFeedLines(content.getState(), 1);    //换行
        content.getPrinter().ASCII_PrintString(content.getState(), 0, 0, 0, 0, 0, "温度计范围："+requestGetThermometerOfHistoryInfo.getTemperatureRange(), "gb2312");
        content.getPrinter().ASCII_CtrlFeedLines(content.getState(), 1);    //换行
        content.getPrinter().ASCII_PrintString(content.getState(), 0, 0, 0, 0, 0, "启动日期："+requestGetThermometerOfHistoryInfo.getWriteTime(), "gb2312");
        content.getPrinter().ASCII_CtrlFeedLines(content.getState(), 1);    //换行
        content.getPrinter().ASCII_PrintString(content.getState(), 0, 0, 0, 0, 0, "最高温度："+requestGetThermometerOfHistoryInfo.getMaxTemperature(), "gb2312");
        content.getPrinter().ASCII_CtrlFeedLines(content.getState(), 1);    //换行
        content.getPrinter().ASCII_PrintString(content.getState(), 0, 0, 0, 0, 0, "最低温度："+requestGetThermometerOfHistoryInfo.getMinTemperature(), "gb2312");
        content.getPrinter().ASCII_CtrlFeedLines(content.getState(), 1);    //换行
        // Unlike printBitmap, this page and the table page end with the application's print mode
        // rather than 0.
        content.getPrinter().CON_PageEnd(content.getState(), content.getPrintway());
    }

    /**
     * Prints a table headed by time and temperature with one line per sample, then the current
     * time as the print time, and ends the page.
     */
    private void printTemperature() {
        content.getPrinter().CON_PageStart(content.getState(), false, 0, 0);//启动打印页面
        content.getPrinter().CON_SetDensity(content.getState(), 500);//设置打印浓度
        content.getPrinter().ASCII_CtrlPrintPosition(content.getState(), 0, 500);
        content.getPrinter().ASCII_CtrlOppositeColor(content.getState(), false); // 不使用黑底反色
        content.getPrinter().ASCII_CtrlSetLineSpace(content.getState(), 40);  // 设置40点的行距
        content.getPrinter().ASCII_CtrlAlignType(content.getState(), 1);  // 居中
        content.getPrinter().ASCII_CtrlPrintPosition(content.getState(), 35, 500);
        content.getPrinter().ASCII_PrintString(content.getState(), 0, 0, 0, 0, 0, "时间            温度", "gb2312");

        for (int i = 0; i < listBeen.size(); i++) {
            content.getPrinter().ASCII_CtrlFeedLines(content.getState(), 1);
            content.getPrinter().ASCII_CtrlPrintPosition(content.getState(), 50, 500);
            // substring(11) keeps everything after the date, which is the HH:mm:ss part when the
            // time has the yyyy-MM-dd HH:mm:ss layout, followed by the reading with a ℃ sign.
            content.getPrinter().ASCII_PrintString(content.getState(), 0, 0, 0, 0, 0, listBeen.get(i).getNodeWriteTime().substring(11, listBeen.get(i).getNodeWriteTime().length())+"           "+listBeen.get(i).getNodeThermometer()+"℃", "gb2312");


        }

        content.getPrinter().ASCII_CtrlFeedLines(content.getState(), 1);    //换行

        content.getPrinter().ASCII_CtrlPrintPosition(content.getState(), 0, 500);
        content.getPrinter().ASCII_PrintString(content.getState(), 0, 0, 0, 0, 0, "打印时间：" + LinUtils.getCurrentTime(), "gb2312");
        content.getPrinter().ASCII_CtrlFeedLines(content.getState(), 1);    //换行
        content.getPrinter().ASCII_CtrlPrintCRLF(content.getState(), 1);
        content.getPrinter().CON_PageEnd(content.getState(), content.getPrintway());


    }




}
