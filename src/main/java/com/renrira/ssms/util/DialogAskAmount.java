/*
 * Asks for a part-payment amount and passes it to the ChangePayableAmount listener only when it
 * lies between the minimum given at construction and the maximum given to showDialog, both bounds
 * inclusive.
 */
package com.renrira.ssms.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.student.OnlineFeePaymentActivity;

public class DialogAskAmount {
	private Activity activity;
	private Dialog mDialog;
	private OnlineFeePaymentActivity.ChangePayableAmount listener;
	private EditText amountEditor;
	private TextView mDialogOKButton;
	private TextView mDialogCancelButton;
	private double minAmount;

	public DialogAskAmount(double minAmount, Activity context, OnlineFeePaymentActivity.ChangePayableAmount listener) {

		this.minAmount = minAmount;
		activity = context;
		this.listener = listener;

	}

	public void showDialog(double maxAmount) {

		if(mDialog == null) {
			mDialog = new Dialog(activity, R.style.CustomDialogTheme);
		}
		mDialog.setContentView(R.layout.dialog_ask_amount);
		mDialog.setCancelable(true);
		mDialog.show();
		amountEditor = mDialog.findViewById(R.id.amount);
		mDialogOKButton = mDialog.findViewById(R.id.ok_button);
		mDialogCancelButton = mDialog.findViewById(R.id.cancel_button);

		initDialogButtons(maxAmount);
	}

	private void initDialogButtons(double maxAmount) {
		mDialogOKButton.setOnClickListener(view -> {

			// The finally block runs on every path, including the early returns, so any OK tap
			// closes the dialog, whether the amount was accepted, rejected or left blank.
			try {
				String amountText = amountEditor.getText().toString();

				if (amountText.trim().length() <= 0) {
					return;
				}

				try {
					// Example with minAmount 500 and maxAmount 2000: an entry of 300 shows the
					// minimum toast, 2500 shows the part-payment toast, and both 1500 and 2000
					// reach the listener. Text that fails to parse, or an exception thrown by the
					// listener itself, ends in the Invalid Amount toast.
					double amount = Double.parseDouble(amountText);

					if (minAmount > amount) {
						Util.showToast(activity, String.format("You cannot pay less than %s", Util.formatRupee(activity, minAmount)));
						return;
					}

					if (amount > maxAmount) {
						Util.showToast(activity, "Part Payment cannot be greater than selected installment's amount [ Rs." + maxAmount + "]", 1);
						return;
					}

					listener.onAmountChange(amount);
				} catch (Exception e) {
					Util.showToast(activity, "Invalid Amount.");
				}

			} finally {
				mDialog.dismiss();
			}

		});

		mDialogCancelButton.setOnClickListener(view -> {
			mDialog.dismiss();
		});
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
