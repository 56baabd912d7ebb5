/*
 * Shows a dialog that offers to update to a newer app version. Construction fixes the Activity and
 * whether the update is mandatory. When it is mandatory, the dialog cannot be cancelled and the
 * skip button is hidden, and the update button's listener does not dismiss the dialog.
 */
package com.renrira.ssms.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.R;

public class DialogAppVersionWarningUtils {

	private Activity activity;
	private final boolean mustRequired;
	private Dialog mDialog;
	private MaterialButton mDialogOKButton ,mDialogCancelButton;



	public DialogAppVersionWarningUtils(Activity context,boolean mustRequired) {

		activity = context;
		this.mustRequired = mustRequired;
	}

	/**
	 * The Dialog is created once and reused, but setContentView runs on every call, so the views
	 * are looked up again and their listeners reattached each time.
	 */
	public void showDialog(String latestVersion) {
		if(mDialog == null) {
			mDialog = new Dialog(activity);
		}
		mDialog.setContentView(R.layout.dialog_app_version_warning);
		mDialog.setCancelable(!mustRequired);
		TextView message = mDialog.findViewById(R.id.dialog_universal_warning_text);
		String text = String.format("You are using an older version (%s) of app. Latest version is (%s). To get latest version click on Update button.", String.valueOf(3101), latestVersion);
		message.setText(text);

		mDialogOKButton = mDialog.findViewById(R.id.update_app_button);
		mDialogCancelButton = mDialog.findViewById(R.id.skip_button);

		mDialog.show();
		mDialogCancelButton.setVisibility(mustRequired? View.GONE : View.VISIBLE);

		initDialogButtons();
	}

	private void initDialogButtons() {

		mDialogOKButton.setOnClickListener(view -> Util.goToAppStore(activity));

		mDialogCancelButton.setOnClickListener(view -> {
			mDialog.dismiss();
		});
	}


	/**
	 * This throws a NullPointerException if showDialog has never run, since mDialog is created
	 * only there.
	 */
	public void dismissDialog() {
		mDialog.dismiss();
	}
}
