// Stand-in for Highcharts' chart options (the Highcharts Android library is not served): holds what it is given.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Only stores values, unlike Highcharts, whose options drive the rendered chart; only title,
 * exporting and credits have getters here, while Highcharts has getters for the rest too.
 */
public class HIOptions {

    private HIChart chart;

    private HITitle title;

    private HISubtitle subtitle;

    private HIExporting exporting;

    private HICredits credits;

    private ArrayList<HIXAxis> xAxis;

    private ArrayList<HIYAxis> yAxis;

    private HILegend legend;

    private HITooltip tooltip;

    private HIPlotOptions plotOptions;

    private ArrayList<HISeries> series;

    public void setChart(HIChart chart) {
        this.chart = chart;
    }

    public HITitle getTitle() {
        return title;
    }

    public void setTitle(HITitle title) {
        this.title = title;
    }

    public void setSubtitle(HISubtitle subtitle) {
        this.subtitle = subtitle;
    }

    public HIExporting getExporting() {
        return exporting;
    }

    public void setExporting(HIExporting exporting) {
        this.exporting = exporting;
    }

    public HICredits getCredits() {
        return credits;
    }

    public void setCredits(HICredits credits) {
        this.credits = credits;
    }

    public void setXAxis(ArrayList<HIXAxis> xAxis) {
        this.xAxis = xAxis;
    }

    public void setYAxis(ArrayList<HIYAxis> yAxis) {
        this.yAxis = yAxis;
    }

    public void setLegend(HILegend legend) {
        this.legend = legend;
    }

    public void setTooltip(HITooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void setPlotOptions(HIPlotOptions plotOptions) {
        this.plotOptions = plotOptions;
    }

    public void setSeries(ArrayList<HISeries> series) {
        this.series = series;
    }
}
