// Stand-in for Highcharts' column series (the Highcharts Android library is not served): holds what it is given.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

public class HIColumn extends HISeries {

    private HIColor color;

    private String stacking;

    private Number pointPadding;

    private Number borderWidth;

    public void setColor(HIColor color) {
        this.color = color;
    }

    public void setStacking(String stacking) {
        this.stacking = stacking;
    }

    public void setPointPadding(Number pointPadding) {
        this.pointPadding = pointPadding;
    }

    public void setBorderWidth(Number borderWidth) {
        this.borderWidth = borderWidth;
    }
}
