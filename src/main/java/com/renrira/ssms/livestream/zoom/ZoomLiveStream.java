package com.renrira.ssms.livestream.zoom;

import android.content.Context;

import com.google.gson.JsonObject;
import com.renrira.ssms.livestream.LinkLiveStream;
import com.renrira.ssms.livestream.zoom.dialog.DialogZoomApiError;
import com.renrira.ssms.livestream.zoom.dialog.DialogZoomSdkNotSupported;

/**
 * A Zoom meeting. The app has no meeting SDK, so the user is told so and offered the meeting in
 * the browser; an error of the server's Zoom API ("api_error") is shown with its message.
 */
public class ZoomLiveStream extends LinkLiveStream {

    @Override
    protected void open(Context context, String link, LiveStreamListener listener) {
        new DialogZoomSdkNotSupported(context) {
            @Override
            protected void openInBrowser() {
                ZoomLiveStream.super.open(context, link, listener);
            }
        }.showDialog();
    }

    @Override
    public void start(Context context, JsonObject liveClass, LiveStreamListener listener) {
        if (!showApiError(context, liveClass, getString(liveClass, "start_url"), listener)) {
            super.start(context, liveClass, listener);
        }
    }

    @Override
    public void join(Context context, JsonObject liveClass, LiveStreamListener listener) {
        if (!showApiError(context, liveClass, getString(liveClass, "join_url"), listener)) {
            super.join(context, liveClass, listener);
        }
    }

    private boolean showApiError(Context context, JsonObject liveClass, String link, LiveStreamListener listener) {
        int apiError = liveClass.has("api_error") && !liveClass.get("api_error").isJsonNull() ? liveClass.get("api_error").getAsInt() : 0;
        if (apiError == 0) {
            return false;
        }
        new DialogZoomApiError(context, apiError) {
            @Override
            protected void openInBrowser() {
                ZoomLiveStream.super.open(context, link, listener);
            }
        }.showDialog();
        return true;
    }

    /**
     * @return the message of an error code of the Zoom API, or null for an unknown code
     */
    public static String getMessageForApiErrorCode(int apiError) {
        switch (apiError) {
            case 124:
                return "Invalid access token.";
            case 200:
                return "No permission.";
            case 300:
                return "Meeting number is invalid.";
            case 1001:
                return "User does not exist.";
            case 3001:
                return "Meeting does not exist or has expired.";
            default:
                return null;
        }
    }
}
