// Stand-in for Highcharts' CSS style (the Highcharts Android library is not served): holds what it is given.
package com.highsoft.highcharts.common.hichartsclasses;

public class HICSSObject {

    private String color;

    public void setColor(String color) {
        this.color = color;
    }
}
