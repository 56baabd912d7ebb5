// Stand-in for Highcharts' colour value (the Highcharts Android library is not served): holds the colour it is made from.
package com.highsoft.highcharts.common;

public class HIColor {

    private final String color;

    private HIColor(String color) {
        this.color = color;
    }

    public static HIColor initWithName(String name) {
        return new HIColor(name);
    }

    public static HIColor initWithHexValue(String hex) {
        return new HIColor("#" + hex);
    }
}
