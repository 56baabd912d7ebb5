// Stand-in for MPAndroidChart's pie chart (MPAndroidChart is not served): a plain View that holds the settings and data it is given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChart extends View {

    private final Legend legend = new Legend();
    private Description description;
    private PieData data;
    private Highlight[] highlights;
    private OnChartValueSelectedListener listener;
    private CharSequence centerText;
    private boolean drawCenterText;
    private boolean drawEntryLabels;
    private boolean rotationEnabled;
    private float centerTextSize;
    private int centerTextColor;
    private float holeRadius;
    private float transparentCircleRadius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    /**
     * MPAndroidChart highlights these values and redraws the chart; this stub only stores the
     * array.
     */
    public void highlightValues(Highlight[] highlights) {
        this.highlights = highlights;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    public void setDrawEntryLabels(boolean drawEntryLabels) {
        this.drawEntryLabels = drawEntryLabels;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    public void setCenterTextSize(float centerTextSize) {
        this.centerTextSize = centerTextSize;
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
    }

    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    public void setTransparentCircleRadius(float transparentCircleRadius) {
        this.transparentCircleRadius = transparentCircleRadius;
    }

    /**
     * MPAndroidChart animates the chart over these two durations; this stub ignores both and only
     * calls invalidate.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }
}
