/*
 * Lists the day's routes by name, each row with a pick up control and a drop control. Both hand
 * the route's pk and name to TransportAttendanceActivity.startPickDropActivity, with true for pick
 * up and false for drop, so the activity decides what opens. The adapter keeps the activity and
 * the list it was given.
 */
package com.renrira.ssms.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.TransportAttendanceActivity;
import com.renrira.ssms.model.TransportAttendance;

import java.util.List;

/**
 * Routes of the day: each row opens the pick up or the drop attendance of its route.
 */
public class TransportRouteListAdapter extends RecyclerView.Adapter<TransportRouteListAdapter.RouteVH> {

    private TransportAttendanceActivity activity;
    private List<TransportAttendance.RouteAttendance> routes;

    public TransportRouteListAdapter(TransportAttendanceActivity activity, List<TransportAttendance.RouteAttendance> routes) {
        this.activity = activity;
        this.routes = routes;
    }

    @NonNull
    @Override
    public RouteVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transport_route_list_item, parent, false);
        return new RouteVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RouteVH holder, int position) {
        TransportAttendance.RouteAttendance route = routes.get(position);
        holder.routeName.setText(route.getRoute_name());
        // Both listeners are reset on every bind and capture this route, so a recycled holder
        // always acts for the route it now shows.
        holder.pickUp.setOnClickListener(v -> activity.startPickDropActivity(route.getPk(), true, route.getRoute_name()));
        holder.drop.setOnClickListener(v -> activity.startPickDropActivity(route.getPk(), false, route.getRoute_name()));
    }

    @Override
    public int getItemCount() {
        // A null route list gives no rows.
        return routes == null ? 0 : routes.size();
    }

    class RouteVH extends RecyclerView.ViewHolder {
        TextView routeName;
        View pickUp;
        View drop;

        public RouteVH(View root) {
            super(root);
            routeName = root.findViewById(R.id.route_name);
            pickUp = root.findViewById(R.id.pick_up);
            drop = root.findViewById(R.id.drop);
        }
    }
}
