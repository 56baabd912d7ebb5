// Stand-in for Highcharts' chart settings (the Highcharts Android library is not served): holds what it is given.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIChart {

    private String type;

    private String zoomType;

    private Boolean plotShadow;

    public void setType(String type) {
        this.type = type;
    }

    public void setZoomType(String zoomType) {
        this.zoomType = zoomType;
    }

    public void setPlotShadow(Boolean plotShadow) {
        this.plotShadow = plotShadow;
    }
}
