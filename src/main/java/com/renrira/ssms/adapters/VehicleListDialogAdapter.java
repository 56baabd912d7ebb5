/*
 * Shows an array of vehicles, each as a name and a route name in green text. A tapped vehicle is
 * handed to the owning DialogVehicleListUtils through selectVehicle. A click goes from
 * MyViewHolder to onVehicleSelect, which looks the vehicle up by its current adapter position.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Vehicle;
import com.renrira.ssms.util.DialogVehicleListUtils;
import com.renrira.ssms.util.Util;

public class VehicleListDialogAdapter extends RecyclerView.Adapter<VehicleListDialogAdapter.MyViewHolder> {

    private Context context;
    private long myVehiclePk;
    /**
     * May be null, which getItemCount treats as an empty list.
     */
    private Vehicle[] vehicles;
    private DialogVehicleListUtils mDialog;

    public VehicleListDialogAdapter(Context context, Vehicle[] vehicles, long myVehiclePk,
                                    DialogVehicleListUtils dialog) {
        this.context = context;
        this.vehicles = vehicles;
        this.myVehiclePk = myVehiclePk;
        this.mDialog = dialog;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vehicle_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VehicleListDialogAdapter.MyViewHolder holder, int position) {
        Vehicle vehicle = vehicles[position];
        holder.titleView.setText(vehicle.getName());
        holder.subtitleView.setText(vehicle.getRoute_name());

        // The colours are set on every bind, so every row uses the same two green shades.
        holder.titleView.setTextColor(Util.getColor(context, R.color.material_green_900));
        holder.subtitleView.setTextColor(Util.getColor(context, R.color.material_green_500));
    }

    @Override
    public int getItemCount() {
        return vehicles == null ? 0 : vehicles.length;
    }

    /**
     * Indexes the array with the clicked position and passes that vehicle to the dialog.
     */
    private void onVehicleSelect(VehicleListDialogAdapter.MyViewHolder holder, int adapterPosition) {
        final Vehicle vehicle = vehicles[adapterPosition];
        mDialog.selectVehicle(vehicle);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView titleView;
        private final TextView subtitleView;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the live position, not the one from binding; a NO_POSITION tap is dropped
            // before the array is indexed.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            onVehicleSelect(this, adapterPosition);
        }
    }
}
