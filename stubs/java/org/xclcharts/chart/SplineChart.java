// Stand-in for XCL-Charts' spline chart renderer (not served by any registry): draws the value axis, the
// category labels, the custom lines and each series as a smooth curve on a Canvas.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import org.xclcharts.renderer.XEnum;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SplineChart {
    private static final int VALUE_STEPS = 4;
    private final DecimalFormat format = new DecimalFormat("0.#");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float textSize;
    private List<String> categories = new ArrayList<String>();
    private List<SplineData> dataSource = new ArrayList<SplineData>();
    private List<CustomLineData> customLines = new ArrayList<CustomLineData>();
    private List<String> pointLabels = new ArrayList<String>();
    private double xMin, xMax = 1, yMin, yMax = 1;
    private float left, top, right, bottom;

    public SplineChart(float textSize) {
        this.textSize = textSize;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setDataSource(List<SplineData> dataSource) {
        this.dataSource = dataSource;
    }

    public void setCustomLines(List<CustomLineData> customLines) {
        this.customLines = customLines;
    }

    /** Texts shown beside the points of a series whose labels are visible, by point index. */
    public void setPointLabels(List<String> pointLabels) {
        this.pointLabels = pointLabels;
    }

    public void setCategoryAxisRange(double min, double max) {
        xMin = min;
        xMax = max;
    }

    public void setDataAxisRange(double min, double max) {
        yMin = min;
        yMax = max;
    }

    private float x(double value) {
        return (float) (left + (value - xMin) / (xMax == xMin ? 1 : xMax - xMin) * (right - left));
    }

    private float y(double value) {
        return (float) (bottom - (value - yMin) / (yMax == yMin ? 1 : yMax - yMin) * (bottom - top));
    }

    /** Draws the chart inside the given bounds. */
    public void render(Canvas canvas, float boundLeft, float boundTop, float boundRight, float boundBottom) {
        left = boundLeft + textSize * 3;
        top = boundTop + textSize;
        right = boundRight - textSize;
        bottom = boundBottom - textSize * 2;
        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        paint.setColor(0xFF666666);
        paint.setTextSize(textSize);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= VALUE_STEPS; i++) {
            double value = yMin + (yMax - yMin) * i / VALUE_STEPS;
            canvas.drawText(format.format(value), left - textSize / 3, y(value) + textSize / 3, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < categories.size(); i++) {
            float cx = categories.size() == 1 ? left : left + (right - left) * i / (categories.size() - 1);
            canvas.drawText(categories.get(i), cx, bottom + textSize * 1.5f, paint);
        }
        for (CustomLineData line : customLines) {
            float ly = y(line.value);
            paint.setColor(line.color);
            paint.setStrokeWidth(line.lineStroke);
            paint.setPathEffect(line.lineStyle == XEnum.LineStyle.DASH ? new DashPathEffect(new float[]{12, 6}, 0)
                    : line.lineStyle == XEnum.LineStyle.DOT ? new DashPathEffect(new float[]{2, 6}, 0) : null);
            canvas.drawLine(left, ly, right, ly, paint);
            paint.setPathEffect(null);
            paint.setStrokeWidth(1);
            paint.setTextAlign(line.labelAlign);
            float lx = line.labelAlign == Paint.Align.LEFT ? left : line.labelAlign == Paint.Align.RIGHT ? right : (left + right) / 2;
            canvas.drawText(format.format(line.value), lx, ly - textSize / 3, paint);
        }
        for (SplineData data : dataSource) {
            drawSeries(canvas, data);
        }
    }

    private void drawSeries(Canvas canvas, SplineData data) {
        path.reset();
        for (int i = 0; i < data.points.size(); i++) {
            PointD p = data.points.get(i);
            if (i == 0) {
                path.moveTo(x(p.x), y(p.y));
            } else {
                // a cubic from the last point with both control points at the middle x gives a smooth,
                // level-tangent joint at every point
                PointD last = data.points.get(i - 1);
                float midX = (x(last.x) + x(p.x)) / 2;
                path.cubicTo(midX, y(last.y), midX, y(p.y), x(p.x), y(p.y));
            }
        }
        canvas.drawPath(path, data.getLinePaint());
        paint.setColor(data.getDotPaint().getColor());
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(data.key, left, top - textSize / 3, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.points.size(); i++) {
            PointD p = data.points.get(i);
            if (data.dotRadius > 0) {
                canvas.drawCircle(x(p.x), y(p.y), data.dotRadius, data.getDotPaint());
            }
            if (data.labelVisible) {
                String label = format.format(p.y);
                canvas.drawText(i < pointLabels.size() ? pointLabels.get(i) + " " + label : label,
                        x(p.x), y(p.y) - data.dotRadius - textSize / 3, paint);
            }
        }
    }
}
