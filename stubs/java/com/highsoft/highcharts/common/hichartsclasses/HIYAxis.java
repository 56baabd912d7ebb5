// Stand-in for Highcharts' y axis (the Highcharts Android library is not served): holds what it is given.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIYAxis {

    private Number min;

    private HITitle title;

    public void setMin(Number min) {
        this.min = min;
    }

    public HITitle getTitle() {
        return title;
    }

    public void setTitle(HITitle title) {
        this.title = title;
    }
}
