/*
 * An alert whose constructor shows the error sign in red through the base dialog's setSign.
 */
package com.renrira.ssms.SweetAlert;

import android.content.Context;

import com.renrira.ssms.R;

public class SweetAlertErrorDialog extends SweetAlertDialog {

    public SweetAlertErrorDialog(Context context) {
        super(context);
        setSign("\u2716", R.color.material_red_500);
    }
}
