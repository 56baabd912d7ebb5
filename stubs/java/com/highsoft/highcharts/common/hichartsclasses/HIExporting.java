// Stand-in for Highcharts' exporting settings (the Highcharts Android library is not served): holds what it is given.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIExporting {

    private Boolean enabled;

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
