/*
 * Holds one entry of a file-source menu: a title, a drawable resource id, the FilePickerType it
 * launches and an optional tint colour.
 */
package com.renrira.ssms.helper.model;

import lombok.Getter;
import lombok.Setter;

public class FileSelectorOption {
    @Setter
    @Getter
    private String title;
    @Setter
    @Getter
    private int drawable;
    @Setter
    @Getter
    private FilePickerType type;
    @Getter
    private int tintColor;


    /**
     * Delegates with a tintColor of -1; tintColor has only a getter, so it cannot change after
     * construction.
     */
    public FileSelectorOption(String title, int drawable, FilePickerType type) {
        this(title, drawable, type, -1);
    }

    public FileSelectorOption(String title, int drawable, FilePickerType type, int tintColor) {
        this.title = title;
        this.drawable = drawable;
        this.type = type;
        this.tintColor = tintColor;
    }
}
