/*
 * Lists accounts from a JSON array as a picker, with each row showing the object's "name". Tapping
 * a row puts that whole object, as a JSON string, into the "selected_account" extra with
 * RESULT_OK. It then finishes the activity passed in.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.MyViewHolder> {

    private JsonArray accounts;
    private BaseActivity context;

    public AccountListAdapter(BaseActivity context, JsonArray accounts){
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public AccountListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.branch_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Each element must be a JSON object with a string "name" field, or the getAs calls throw.
        JsonObject item = accounts.get(position).getAsJsonObject();
        holder.accountView.setText(item.get("name").getAsString());

    }
    @Override
    public int getItemCount()
    {
        // A null array is treated as empty, giving zero rows.
        return accounts == null ? 0 : accounts.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener
    {
        View itemView;
        TextView accountView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.accountView = (TextView)itemView.findViewById(R.id.branch);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // NO_POSITION is returned when the row's data has been removed or a layout is pending.
            // The tap is then ignored, since no account can be matched.
            int itemPosition = getAdapterPosition();
            if(itemPosition == RecyclerView.NO_POSITION){
                return;
            }
            Intent intent=new Intent();
            intent.putExtra("selected_account",accounts.get(itemPosition).getAsJsonObject().toString());
            // The result goes to whichever activity started this one for a result, and finish
            // closes the picker.
            context.setResult(Activity.RESULT_OK,intent);
            context.finish();
        }
    }

}
