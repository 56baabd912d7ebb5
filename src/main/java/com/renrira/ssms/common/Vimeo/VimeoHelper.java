/*
 * Looks up a Vimeo video's thumbnail through the oEmbed JSON endpoint, on OkHttp's background
 * thread, and hands the result back on the main thread. Any network, HTTP or parsing problem ends
 * silently, so callers keep whatever image they already show.
 */
package com.renrira.ssms.common.Vimeo;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.ct7ct7ct7.androidvimeoplayer.model.VimeoThumbnail;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renrira.ssms.util.Util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks Vimeo's oEmbed service for a video's thumbnail.
 */
public class VimeoHelper {

    public interface ThumbnailListener {
        void onThumbnail(VimeoThumbnail thumbnail);
    }

    /**
     * A single shared client, so every lookup reuses the same connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The listener is called on the main thread once the thumbnail's address is known; it is not
     * called when Vimeo can't be reached or does not know the video.
     */
    public static void fetchThumbnail(Context context, long videoId, ThumbnailListener listener) {
        Request request = new Request.Builder()
                .url("https://vimeo.com/api/oembed.json?url=https://vimeo.com/" + videoId)
                .build();
        // Made on the caller's side, so that the OkHttp thread can post back to the main looper.
        Handler handler = new Handler(context.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // A failed status or a missing body closes the response and gives up.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    return;
                }
                JsonObject json;
                try {
                    // string() reads the whole body and closes it.
                    json = Util.convert(response.body().string(), JsonObject.class);
                } catch (JsonParseException | ClassCastException e) {
                    return;
                }
                JsonElement url = json == null ? null : json.get("thumbnail_url");
                if (url == null || url.isJsonNull()) {
                    return;
                }
                VimeoThumbnail thumbnail = new VimeoThumbnail();
                thumbnail.thumbnailUrl = url.getAsString();
                // Posted because this callback runs on an OkHttp thread, not on the main thread.
                handler.post(() -> listener.onThumbnail(thumbnail));
            }
        });
    }
}
