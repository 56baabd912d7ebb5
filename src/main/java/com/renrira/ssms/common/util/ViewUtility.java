/*
 * Sets a view to visible or to GONE, so it takes no layout space, and does nothing for a null
 * view.
 */
package com.renrira.ssms.common.util;

import android.view.View;

public class ViewUtility {

    public static void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
