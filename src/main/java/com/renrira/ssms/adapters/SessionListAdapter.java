/*
 * Lists sessions and marks the one whose pk equals currentSessionPk. A tap on any other session
 * calls switchSession, which sends the session pk with the user's token to the server. On success
 * Util.switchUser is run for the same user pk, after which the main activity opens. Both server
 * failure callbacks are empty, so a failed switch takes no further step here.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Session;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackListener;
import com.renrira.ssms.util.Util;

import java.util.List;

import retrofit2.Response;

/**
 * The school's sessions; the current one is ticked. Choosing another switches the user's session
 * on the server, reloads the application data and opens the main screen again.
 */
public class SessionListAdapter extends RecyclerView.Adapter<SessionListAdapter.MyViewHolder> {

    private Activity context;
    private List<Session> sessions;
    private User user;
    private long currentSessionPk;

    public SessionListAdapter(Activity context, List<Session> sessions, User user, long currentSessionPk) {
        this.context = context;
        this.sessions = sessions;
        this.user = user;
        this.currentSessionPk = currentSessionPk;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Session session = sessions.get(position);
        holder.name.setText(session.getName());
        // INVISIBLE rather than GONE keeps the tick's space, so every row keeps the same layout
        // whether or not it is ticked.
        holder.selected.setVisibility(session.getPk() == currentSessionPk ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return sessions == null ? 0 : sessions.size();
    }

    private void switchSession(Session session) {
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.switchSession("mobile", user.getToken(), session.getPk())
                .enqueue(new CallbackHandlerImpl<JsonElement>(context, true, true, JsonElement.class) {
                    @Override
                    protected void success(JsonElement data) {
                        // Both outcomes open the main activity, so the user leaves this screen
                        // even when Util.switchUser reports a failure.
                        Util.switchUser(context, user.getUser_pk(), new CallbackListener() {
                            @Override
                            public void onSuccess() {
                                Util.openMainActivity(context);
                            }

                            @Override
                            public void onFailure() {
                                Util.openMainActivity(context);
                            }
                        });
                    }

                    @Override
                    protected void failure(Throwable t) {
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                    }
                });
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        View selected;

        MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            selected = itemView.findViewById(R.id.selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Tapping the current session, or a row with no adapter position, does nothing.
            // Nothing changes locally until the server switch succeeds.
            if (position == RecyclerView.NO_POSITION || sessions.get(position).getPk() == currentSessionPk) {
                return;
            }
            switchSession(sessions.get(position));
        }
    }
}
