/*
 * Wraps a Retrofit callback so that each answer ends in success or in one of the two failure
 * methods, always after any loader is hidden. A response counts as a success only when the HTTP
 * status is successful, the body is non-null and saysFailed finds no false "success" field. Any
 * other response shows a toast first when showError is set, then calls failure(Response). A
 * transport error shows NO_CONNECTION unless the call was cancelled, then calls
 * failure(Throwable).
 */
package com.renrira.ssms.extended;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.util.DialogProgressBarUtils;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * For calls whose answer is a plain object: an answer that arrives and does not say
 * "success": false goes to success; otherwise the server's message is shown and failure is
 * called. With showLoader the loader shows until clearLoader().
 */
public abstract class DataCallback<T> implements Callback<T> {

    private final Context context;
    /**
     * Non-null only while a loader is on screen; clearLoader sets it back to null, so a second
     * call does not hide it again.
     */
    private DialogProgressBarUtils loader;
    private boolean showError = true;

    public DataCallback(Context context) {
        this(context, false);
    }

    public DataCallback(Context context, boolean showLoader) {
        this.context = context;
        if (showLoader) {
            loader = CallbackHandlerImpl.showLoader(context);
        }
    }

    public DataCallback(Context context, boolean showLoader, boolean showError) {
        this(context, showLoader);
        this.showError = showError;
    }

    public void clearLoader() {
        if (loader != null) {
            loader.hide();
            loader = null;
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // The loader is hidden before branching, so it goes away whatever the outcome.
        clearLoader();
        T body = response.body();
        if (response.isSuccessful() && body != null && !saysFailed(body)) {
            success(response);
        } else {
            // Retrofit gives a null body for an unsuccessful HTTP status, so in that case the
            // message comes from the response itself.
            if (showError)
                Util.showToast(context, body != null ? messageOf(body) : CallbackHandlerImpl.messageOf(response));
            failure(response);
        }
    }

    private static boolean saysFailed(Object body) {
        if (body instanceof JsonObject) {
            JsonElement success = ((JsonObject) body).get("success");
            // Only an explicit primitive false counts as a failure: {"success": false} fails,
            // while {"success": true}, a JSON null or no field at all passes.
            return success != null && success.isJsonPrimitive() && !success.getAsBoolean();
        }
        return false;
    }

    private static String messageOf(Object body) {
        JsonElement message = body instanceof JsonObject ? ((JsonObject) body).get("message") : null;
        // A body that is not a JsonObject, or has no primitive "message", falls back to "Request
        // failed".
        return message != null && message.isJsonPrimitive() ? message.getAsString() : "Request failed";
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        clearLoader();
        // A cancelled call shows no toast but still reaches failure(t).
        if (showError && !call.isCanceled()) {
            Util.showToast(context, CallbackHandlerImpl.NO_CONNECTION);
        }
        failure(t);
    }

    protected abstract void success(Response<T> response);

    protected abstract void failure(Response<T> response);

    protected abstract void failure(Throwable t);
}
