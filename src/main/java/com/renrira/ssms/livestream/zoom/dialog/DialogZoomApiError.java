/*
 * Shows a non-cancelable dialog for a Zoom API error code. The message comes from
 * ZoomLiveStream.getMessageForApiErrorCode. A subclass supplies openInBrowser, which runs when the
 * browser action is tapped. Both the browser action and the cancel action dismiss the dialog. Call
 * showDialog to build and display it.
 */
package com.renrira.ssms.livestream.zoom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.livestream.zoom.ZoomLiveStream;

public abstract class DialogZoomApiError {

	private Context context;
	private Dialog mDialog;
	private int apiError;

	protected DialogZoomApiError(Context ctx) {
		// Uses an error code of 0 when none is given, so the lookup result for 0 decides whether
		// the error line appears.
		this(ctx, 0);
	}

	protected DialogZoomApiError(Context ctx, int apiError) {
		this.context = ctx;
		this.apiError = apiError;
	}

	public void showDialog() {

		// The Dialog object is created once and reused, but every call sets its content view and
		// click listeners again, so showing it twice rebuilds the views rather than stacking
		// dialogs.
		if(mDialog == null)
			mDialog = new Dialog(context, R.style.CustomDialogTheme);
		mDialog.setContentView(R.layout.dialog_zoom_api_error);
		mDialog.setCancelable(false);

		mDialog.show();

		TextView errorCodeView = mDialog.findViewById(R.id.error_code);
		String errorMessage = ZoomLiveStream.getMessageForApiErrorCode(apiError);
		// A null or empty message hides the error line; the text is set either way, so "Error: "
		// followed by the message only shows when the message is non-empty.
		errorCodeView.setVisibility(TextUtils.isEmpty(errorMessage) ? View.GONE : View.VISIBLE);
		errorCodeView.setText(String.format("Error: %s", errorMessage));
		View openInBrowserView = mDialog.findViewById(R.id.open_in_browser_action);
		View cancelView = mDialog.findViewById(R.id.cancel_action);


		// openInBrowser runs before dismiss, so the subclass acts while the dialog is still on
		// screen.
		openInBrowserView.setOnClickListener(view -> {
			openInBrowser();
			mDialog.dismiss();
		});
		cancelView.setOnClickListener(view -> mDialog.dismiss());
	}

	protected abstract void openInBrowser();
}
