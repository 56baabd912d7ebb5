/*
 * An alert whose constructor shows the success sign in green through the base dialog's setSign.
 */
package com.renrira.ssms.SweetAlert;

import android.content.Context;

import com.renrira.ssms.R;

public class SweetAlertSuccessDialog extends SweetAlertDialog {

    public SweetAlertSuccessDialog(Context context) {
        super(context);
        setSign("\u2714", R.color.material_green_500);
    }
}
