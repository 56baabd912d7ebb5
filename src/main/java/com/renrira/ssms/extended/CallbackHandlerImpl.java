/*
 * Adapts a Retrofit callback for the server envelope into three outcomes for subclasses. An answer
 * with success gives success with the data converted to the requested class; an answer without
 * success gives failure with the HTTP response; a call that got no answer gives failure with the
 * Throwable. Each outcome first hides any loader shown in the constructor, and an error toast
 * comes before the subclass method. A data conversion error is sent to onFailure, so it reaches
 * failure(Throwable) and shows the server error text.
 */
package com.renrira.ssms.extended;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.util.AppInfo;
import com.renrira.ssms.util.DialogProgressBarUtils;
import com.renrira.ssms.util.Util;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the server's envelope (see ZResponse) into T for success; an answer that is not a
 * success goes to failure(Response). The loader shows while the call runs when showLoader is
 * set, and the error is shown to the user when showError is set.
 */
public abstract class CallbackHandlerImpl<T> implements Callback<ZResponse> {

    public static final String NO_CONNECTION = "Unable to connect to the server. Please check your internet connection.";
    private static final String SERVER_ERROR = "Something went wrong on the server. Please try again.";

    private final Context context;
    private final boolean showError;
    private final Class<T> clazz;
    /**
     * Set only when showLoader was true and an activity was available; cleared on hide, so a
     * second hide does nothing.
     */
    private DialogProgressBarUtils loader;

    public CallbackHandlerImpl(Context context, boolean showLoader, boolean showError, Class<T> clazz) {
        this.context = context;
        this.showError = showError;
        this.clazz = clazz;
        if (showLoader) {
            // The loader starts as soon as the callback is built, before enqueue, so the callback
            // should be created right at the call.
            loader = showLoader(context);
        }
    }

    static DialogProgressBarUtils showLoader(Context context) {
        // Falls back to the app's current activity when given a non-activity context; an absent or
        // finishing activity gives no loader.
        Activity activity = context instanceof Activity ? (Activity) context : AppInfo.INSTANCE.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        DialogProgressBarUtils loader = new DialogProgressBarUtils(activity);
        // Dialogs must be shown on the main thread, so from any other thread the show is posted
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loader.show();
        } else {
            new Handler(Looper.getMainLooper()).post(loader::show);
        }
        return loader;
    }

    public static String messageOf(ZResponse zResponse) {
        return zResponse.getMessage() != null ? zResponse.getMessage() : SERVER_ERROR;
    }

    /** The "message" of an error answer's body, if it has one. */
    public static String messageOf(Response<?> response) {
        try {
            if (response.errorBody() != null) {
                // Reads the error body as text and parses it as JSON, so {"message":"Token
                // expired"} gives "Token expired". A missing, null or unparsable message falls
                // back to the generic server text.
                JsonObject error = new Gson().fromJson(response.errorBody().string(), JsonObject.class);
                if (error != null && error.has("message") && !error.get("message").isJsonNull()) {
                    return error.get("message").getAsString();
                }
            }
        } catch (IOException | JsonParseException | IllegalStateException ignored) {
        }
        return SERVER_ERROR;
    }

    private void hideLoader() {
        if (loader != null) {
            loader.hide();
            loader = null;
        }
    }

    @Override
    public void onResponse(Call<ZResponse> call, Response<ZResponse> response) {
        hideLoader();
        ZResponse zResponse = response.body();
        // All three must hold: an HTTP 2xx, a parsed body and the envelope's own success flag. For
        // example, a 200 whose envelope reports failure goes to failure(response).
        if (response.isSuccessful() && zResponse != null && zResponse.isSuccess()) {
            T data;
            try {
                // A JsonParseException while converting the data is handled like a transport
                // failure rather than a success.
                data = Util.convert(zResponse.getData(), clazz);
            } catch (JsonParseException e) {
                onFailure(call, e);
                return;
            }
            success(data);
        } else {
            if (showError) {
                // Prefers the envelope's message when a body was parsed, and otherwise the message
                // in the error body.
                Util.showToast(context, zResponse != null ? messageOf(zResponse) : messageOf(response));
            }
            failure(response);
        }
    }

    @Override
    public void onFailure(Call<ZResponse> call, Throwable t) {
        hideLoader();
        // Cancelled calls stay silent but still reach failure(t); a parse error shows the server
        // text, and anything else shows the no-connection text.
        if (showError && !call.isCanceled()) {
            Util.showToast(context, t instanceof JsonParseException ? SERVER_ERROR : NO_CONNECTION);
        }
        failure(t);
    }

    protected abstract void success(T data);

    protected abstract void failure(Throwable t);

    protected abstract void failure(Response<ZResponse> response);
}
