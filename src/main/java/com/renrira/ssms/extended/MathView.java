package com.renrira.ssms.extended;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

/**
 * Shows a question's or an option's text, which the server sends as HTML (line breaks as
 * &lt;br/&gt;). Formulas are shown as the text holds them; no typesetting script is loaded.
 */
public class MathView extends AppCompatTextView {

    public MathView(Context context) {
        super(context);
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDisplayText(String text) {
        setText(text == null ? null : HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    /**
     * @param align a CSS text-align value: "justify", "center", "right" or "left"
     */
    public void setTextAlign(String align) {
        if ("center".equalsIgnoreCase(align)) {
            setGravity(Gravity.CENTER_HORIZONTAL);
        } else if ("right".equalsIgnoreCase(align)) {
            setGravity(Gravity.END);
        } else {
            setGravity(Gravity.START);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode("justify".equalsIgnoreCase(align) ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
        }
    }
}
