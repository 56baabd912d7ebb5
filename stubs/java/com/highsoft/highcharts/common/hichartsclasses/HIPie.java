// Stand-in for Highcharts' pie series (the Highcharts Android library is not served): holds what it is given.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIPie extends HISeries {

    private Boolean allowPointSelect;

    private String cursor;

    public void setAllowPointSelect(Boolean allowPointSelect) {
        this.allowPointSelect = allowPointSelect;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
