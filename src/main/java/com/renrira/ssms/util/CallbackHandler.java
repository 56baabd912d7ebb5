package com.renrira.ssms.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads the server's envelope (see ZResponse) from a raw body and hands its data, as T, to
 * success; an answer that is not a success goes to failure(Response), shown to the user when
 * showError is set.
 */
public abstract class CallbackHandler<T> implements Callback<ResponseBody> {

    private final Context context;
    private final boolean showError;
    private final Class<T> clazz;

    public CallbackHandler(Context context, boolean showError, Class<T> clazz) {
        this.context = context;
        this.showError = showError;
        this.clazz = clazz;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ZResponse zResponse = null;
        if (response.isSuccessful() && response.body() != null) {
            try {
                zResponse = new Gson().fromJson(response.body().string(), ZResponse.class);
            } catch (IOException | JsonParseException e) {
                onFailure(call, e);
                return;
            }
        }
        if (zResponse != null && zResponse.isSuccess()) {
            success(Util.convert(zResponse.getData(), clazz));
        } else {
            if (showError) {
                Util.showToast(context, zResponse != null ? CallbackHandlerImpl.messageOf(zResponse) : CallbackHandlerImpl.messageOf(response));
            }
            failure(response);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (showError && !call.isCanceled()) {
            Util.showToast(context, CallbackHandlerImpl.NO_CONNECTION);
        }
        failure(t);
    }

    protected abstract void success(T data);

    protected abstract void failure(Throwable t);

    protected abstract void failure(Response<ResponseBody> response);
}
