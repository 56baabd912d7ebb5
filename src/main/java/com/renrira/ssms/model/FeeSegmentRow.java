/*
 * Describes one row of fee segments: its columns, a float weight and a column count.
 */
package com.renrira.ssms.model;

public class FeeSegmentRow {
    private FeeSegment[] cols;
    private float weight;
    /**
     * Set on its own rather than derived from cols, so it can differ from cols.length.
     */
    private int col_count;

    public FeeSegment[] getCols() {
        return cols;
    }

    public void setCols(FeeSegment[] cols) {
        this.cols = cols;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getCol_count() {
        return col_count;
    }

    public void setCol_count(int col_count) {
        this.col_count = col_count;
    }
}
