// Stand-in for XCL-Charts' SplineData (chart renderer library, not served by any registry): one series of a spline chart.
package org.xclcharts.chart;

import android.graphics.Paint;

import java.util.List;

public class SplineData {
    final String key;
    final List<PointD> points;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int dotRadius = 5;
    boolean labelVisible = true;

    public SplineData(String key, List<PointD> points, int color) {
        this.key = key;
        this.points = points;
        linePaint.setColor(color);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        dotPaint.setColor(color);
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public Paint getDotPaint() {
        return dotPaint;
    }

    public void setDotRadius(int radius) {
        dotRadius = radius;
    }

    public void setLabelVisible(boolean visible) {
        labelVisible = visible;
    }
}
