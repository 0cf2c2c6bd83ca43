// Stand-in for XCL-Charts' CustomLineData (chart renderer library, not served by any registry): a horizontal line at a value.
package org.xclcharts.chart;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class CustomLineData {
    final double value;
    final int color;
    Paint.Align labelAlign = Paint.Align.LEFT;
    XEnum.LineStyle lineStyle = XEnum.LineStyle.SOLID;
    int lineStroke = 1;

    public CustomLineData(double value, int color) {
        this.value = value;
        this.color = color;
    }

    public void setLabelHorizontalPostion(Paint.Align align) {
        labelAlign = align;
    }

    public void setLineStyle(XEnum.LineStyle style) {
        lineStyle = style;
    }

    public void setLineStroke(int stroke) {
        lineStroke = stroke;
    }
}
