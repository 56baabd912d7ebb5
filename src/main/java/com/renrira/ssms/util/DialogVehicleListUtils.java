/*
 * Shows a themed dialog listing vehicles in a vertical RecyclerView and, when selectVehicle is
 * called with a choice, closes the dialog and passes that vehicle to the owning tracker activity.
 * The dialog is created once and its layout re-inflated on each show.
 */
package com.renrira.ssms.util;

import android.app.Dialog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AbstractVehicleTrackerActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.VehicleListDialogAdapter;
import com.renrira.ssms.model.Vehicle;

public class DialogVehicleListUtils {

	private AbstractVehicleTrackerActivity activity;
	private Dialog mDialog;

	public DialogVehicleListUtils(AbstractVehicleTrackerActivity activity) {
		this.activity = activity;
	}

	public void showDialog(Vehicle[] vehicles) {
		if (mDialog == null) {
			mDialog = new Dialog(activity, R.style.CustomDialogTheme);
		}
		mDialog.setContentView(R.layout.dialog_vehicles);
		mDialog.show();
		RecyclerView recyclerView = mDialog.findViewById(R.id.vehicle_list_rv);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setHasFixedSize(true);
		// The adapter is given this helper along with the vehicles and the activity.
		VehicleListDialogAdapter vehicleListDialogAdapter = new VehicleListDialogAdapter(activity, vehicles,
				0L, this);
		recyclerView.setAdapter(vehicleListDialogAdapter);
	}

	/**
	 * Throws if called before showDialog, since mDialog is only created there.
	 */
	public void dismissDialog() {
		mDialog.dismiss();
	}

	public void selectVehicle(Vehicle vehicle) {
		// Dismisses first and then forwards the vehicle, so the activity handles it with the
		// dialog already closed.
		dismissDialog();
		activity.onVehicleSelect(vehicle);
	}
}
