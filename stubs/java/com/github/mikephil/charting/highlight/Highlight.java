// Stand-in for MPAndroidChart's highlight (MPAndroidChart is not served): a highlighted value of a chart.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
