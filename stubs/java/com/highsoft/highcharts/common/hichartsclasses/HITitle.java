// Stand-in for Highcharts' title (the Highcharts Android library is not served): holds what it is given.
package com.highsoft.highcharts.common.hichartsclasses;

public class HITitle {

    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
