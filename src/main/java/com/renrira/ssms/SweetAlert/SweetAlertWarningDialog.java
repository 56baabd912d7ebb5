/*
 * An alert whose constructor shows the warning sign in orange through the base dialog's setSign.
 */
package com.renrira.ssms.SweetAlert;

import android.content.Context;

import com.renrira.ssms.R;

public class SweetAlertWarningDialog extends SweetAlertDialog {

    public SweetAlertWarningDialog(Context context) {
        super(context);
        setSign("!", R.color.material_orange_700);
    }
}
