/*
 * Shows a non-cancelable dialog that offers a browser action or a cancel action when the Zoom SDK
 * path cannot be used. Tapping the browser action calls the subclass's openInBrowser and then
 * dismisses the dialog. Tapping cancel only dismisses it.
 */
package com.renrira.ssms.livestream.zoom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.renrira.ssms.R;

public abstract class DialogZoomSdkNotSupported {

	private Context context;
	private Dialog mDialog;

	protected DialogZoomSdkNotSupported(Context ctx) {
		this.context = ctx;
	}

	public void showDialog() {

		// The Dialog is built once and kept, while the layout and listeners are applied again on
		// each showDialog call.
		if(mDialog == null)
			mDialog = new Dialog(context, R.style.CustomDialogTheme);
		mDialog.setContentView(R.layout.dialog_zoom_sdk_not_supported);
		mDialog.setCancelable(false);

		mDialog.show();
		View openInBrowserView = mDialog.findViewById(R.id.open_in_browser_action);
		View cancelView = mDialog.findViewById(R.id.cancel_action);


		// The subclass hook runs first, then the dialog closes.
		openInBrowserView.setOnClickListener(view -> {
			openInBrowser();
			mDialog.dismiss();
		});
		cancelView.setOnClickListener(view -> mDialog.dismiss());
	}

	protected abstract void openInBrowser();
}
