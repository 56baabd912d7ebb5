// Stand-in for Highcharts' subtitle (the Highcharts Android library is not served): holds what it is given.
package com.highsoft.highcharts.common.hichartsclasses;

public class HISubtitle {

    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
