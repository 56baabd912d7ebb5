// Stand-in for Highcharts' crosshair (the Highcharts Android library is not served): an x axis that has one shows a crosshair.
package com.highsoft.highcharts.common.hichartsclasses;

public class HICrosshair {
}
