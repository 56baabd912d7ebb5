package com.renrira.ssms.model;

/**
 * A birthday frame: its layout and its drawable.
 */
public class BirthdayAlert {

    private int layout;
    private int drawable;

    public BirthdayAlert(int layout, int drawable) {
        this.layout = layout;
        this.drawable = drawable;
    }

    public int getLayout() {
        return layout;
    }

    public int getDrawable() {
        return drawable;
    }
}
