package com.belnerel.newproductdytt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import org.xclcharts.chart.CustomLineData;
import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;

import java.util.LinkedList;
import java.util.List;

/**
 * The temperature curve of the print preview: the series, the date labels under the x axis and the
 * limit lines, drawn by the chart renderer.
 */
public class SplineChartView extends View {
    private final SplineChart chart;

    public SplineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label text size is 11 sp, converted to pixels once at construction. It does not
        // follow later font-scale changes.
        chart = new SplineChart(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /** labels go under the x axis; times, by point index, label the points of a series that shows labels. */
    public void initData(LinkedList<String> labels, LinkedList<SplineData> chartData,
                         List<CustomLineData> customLines, List<String> times) {
        // None of these setters redraw. The new data shows on the next draw, for example after
        // chartRender.
        chart.setCategories(labels);
        chart.setDataSource(chartData);
        chart.setCustomLines(customLines);
        chart.setPointLabels(times);
    }

    /** Sets the ranges of the x axis and the value axis and redraws. */
    public void chartRender(double xMin, double xMax, double yMin, double yMax) {
        chart.setCategoryAxisRange(xMin, xMax);
        chart.setDataAxisRange(yMin, yMax);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The chart is drawn inside the padding. It receives left, top, right and bottom edges in
        // view pixels.
        chart.render(canvas, getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
    }
}
