// Stand-in for Highcharts' legend (the Highcharts Android library is not served): holds what it is given.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

/**
 * Only stores values; unlike Highcharts, setting them here never changes a rendered chart.
 */
public class HILegend {

    private String align;

    private String verticalAlign;

    private Boolean floating;

    private HIColor backgroundColor;

    private HIColor borderColor;

    private Number borderWidth;

    private Boolean shadow;

    public void setAlign(String align) {
        this.align = align;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void setFloating(Boolean floating) {
        this.floating = floating;
    }

    public void setBackgroundColor(HIColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBorderColor(HIColor borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(Number borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setShadow(Boolean shadow) {
        this.shadow = shadow;
    }
}
