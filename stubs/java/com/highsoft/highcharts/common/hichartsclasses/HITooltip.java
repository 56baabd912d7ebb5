// Stand-in for Highcharts' tooltip (the Highcharts Android library is not served): holds what it is given.
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Only stores values; unlike Highcharts, these settings never reach a shown tooltip.
 */
public class HITooltip {

    private Boolean followTouchMove;

    private String headerFormat;

    private String pointFormat;

    private String footerFormat;

    private Boolean shared;

    private Boolean useHTML;

    public void setFollowTouchMove(Boolean followTouchMove) {
        this.followTouchMove = followTouchMove;
    }

    public void setHeaderFormat(String headerFormat) {
        this.headerFormat = headerFormat;
    }

    public void setPointFormat(String pointFormat) {
        this.pointFormat = pointFormat;
    }

    public void setFooterFormat(String footerFormat) {
        this.footerFormat = footerFormat;
    }

    public void setShared(Boolean shared) {
        this.shared = shared;
    }

    public void setUseHTML(Boolean useHTML) {
        this.useHTML = useHTML;
    }
}
