// Stand-in for MPAndroidChart's pie entry (MPAndroidChart is not served): a value at a position, with a label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final int index;
    private String label;

    public PieEntry(float value, int index) {
        super(value);
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
