/*
 * Opens an online meeting by handing its link to whatever app handles an ACTION_VIEW intent. start
 * prefers start_url and falls back to join_url. join uses join_url and also keeps the lecture's pk
 * and the application context, so that clearData can tell the server the user left. The listener
 * hears onEnded as soon as the link is handed off, not when the meeting itself ends.
 */
package com.renrira.ssms.livestream;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A meeting held at a link: starting or joining opens the link (start_url for the host, else
 * join_url) in the app that handles it.
 */
public class LinkLiveStream implements LiveStream {

    private Context context;
    /**
     * 0 means there is no joined lecture to leave.
     */
    private long joinedLecturePk;

    @Override
    public void start(Context context, JsonObject liveClass, LiveStreamListener listener) {
        String link = getString(liveClass, "start_url");
        open(context, TextUtils.isEmpty(link) ? getString(liveClass, "join_url") : link, listener);
    }

    @Override
    public void join(Context context, JsonObject liveClass, LiveStreamListener listener) {
        // The application context is kept rather than the activity, so holding it does not keep a
        // finished screen in memory.
        this.context = context.getApplicationContext();
        // A missing lecture_pk gives 0, so clearData then makes no server call.
        joinedLecturePk = liveClass.has("lecture_pk") ? liveClass.get("lecture_pk").getAsLong() : 0;
        open(context, getString(liveClass, "join_url"), listener);
    }

    protected void open(Context context, String link, LiveStreamListener listener) {
        if (TextUtils.isEmpty(link)) {
            // Covers both a null and an empty link.
            Util.showToast(context, "Meeting link not found.");
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Util.showToast(context, "No app found to open the meeting.");
            return;
        }
        // A null listener is allowed; it is told only after the link was handed off.
        if (listener != null) {
            listener.onEnded();
        }
    }

    protected static String getString(JsonObject json, String key) {
        // Returns null for a null object, a missing key or a JSON null; a number is returned as
        // its text.
        return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    @Override
    public void clearData() {
        if (joinedLecturePk > 0 && context != null) {
            User user = Util.getUser(context);
            if (user != null) {
                // Nothing waits for the answer: both callbacks are empty, so success and failure
                // alike are ignored.
                Call<ZResponse> call = ServiceLoader.createService(AppService.class).leaveLecture("mobile", user.getToken(), joinedLecturePk);
                call.enqueue(new Callback<ZResponse>() {
                    @Override
                    public void onResponse(Call<ZResponse> call, Response<ZResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<ZResponse> call, Throwable t) {
                    }
                });
            }
        }
        // Reset whether or not a call was made, so a second clearData sends no second leave
        // request.
        joinedLecturePk = 0;
        context = null;
    }
}
