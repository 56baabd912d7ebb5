package com.renrira.ssms.livestream;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * A live lecture on one platform (LiveStreamRegistry names them). The server's answer to starting
 * or joining a lecture (with its "platform" and the meeting's links, and the caller's
 * "lecture_pk") is handed to start or join.
 */
public interface LiveStream {

    void start(Context context, JsonObject liveClass, LiveStreamListener listener);

    void join(Context context, JsonObject liveClass, LiveStreamListener listener);

    /**
     * Forgets the lecture in hand; a joined lecture is left on the server.
     */
    void clearData();

    interface LiveStreamListener {
        /**
         * The meeting is out of the app's hands (ended, or handed to another app).
         */
        void onEnded();
    }
}
