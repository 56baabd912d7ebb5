// Stand-in for Highcharts' plot options (the Highcharts Android library is not served): holds what it is given.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIPlotOptions {

    private HIColumn column;

    private HIPie pie;

    public HIColumn getColumn() {
        return column;
    }

    public void setColumn(HIColumn column) {
        this.column = column;
    }

    public HIPie getPie() {
        return pie;
    }

    public void setPie(HIPie pie) {
        this.pie = pie;
    }
}
