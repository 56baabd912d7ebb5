// Stand-in for MPAndroidChart's view port handler (MPAndroidChart is not served): the drawing area that a formatter is told about.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
