// Stand-in for Highcharts' series (what HIColumn and HIPie share) (the Highcharts Android library is not served): holds what it is given.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HISeries {

    private String name;

    private ArrayList<?> data;

    private HIDataLabels dataLabels;

    public void setName(String name) {
        this.name = name;
    }

    public void setData(ArrayList<?> data) {
        this.data = data;
    }

    public HIDataLabels getDataLabels() {
        return dataLabels;
    }

    public void setDataLabels(HIDataLabels dataLabels) {
        this.dataLabels = dataLabels;
    }
}
