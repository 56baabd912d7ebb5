/*
 * Shows a themed warning dialog about saving an album whose single OK action only closes it; the
 * dialog is created once and its layout re-inflated on every show.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renrira.ssms.R;

public class DialogWarningSavingAlbum {
	private Context context;

	private Dialog mDialog;

	public DialogWarningSavingAlbum(Context context) {
		this.context = context;
	}

	public void showDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(context, R.style.CustomDialogTheme);
		}
		mDialog.setContentView(R.layout.dialoge_warning_save_album);
		mDialog.show();

		TextView mDialogOkAction = mDialog.findViewById(R.id.ok_action);

		// The listener is rebound each time because setContentView above creates a new view.
		mDialogOkAction.setOnClickListener(view -> dismissDialog());
	}

	public void dismissDialog() {
		mDialog.dismiss();
	}
}
