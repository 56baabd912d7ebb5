/*
 * Renders text in a bundled icon font so string resources can be shown as glyphs. Each constructor
 * chains into the three-argument one, which calls setTypeface() after the superclass has finished
 * its own setup.
 */
package com.renrira.ssms.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SSMSIconsTextView extends AppCompatTextView {

    /**
     * Static so every instance shares it. It is loaded from the app's assets on the first
     * construction and reused after that.
     */
    private static Typeface sMaterialDesignIcons;

    public SSMSIconsTextView(Context context) {
        this(context, null);
    }

    public SSMSIconsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSMSIconsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface();
    }

    private void setTypeface() {
        // Only the first view created reads the asset file; later views reuse the cached typeface.
        if (sMaterialDesignIcons == null) {
            sMaterialDesignIcons = Typeface.createFromAsset(getContext().getAssets(), "fonts/ssms-font.ttf");
        }
        setTypeface(sMaterialDesignIcons);
    }
}
