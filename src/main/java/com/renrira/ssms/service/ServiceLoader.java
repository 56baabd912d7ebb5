/*
 * Holds one cached Retrofit instance over a lazily built OkHttpClient that every instance it
 * builds shares, with callbacks delivered on the main thread.
 */
package com.renrira.ssms.service;

import android.os.Handler;
import android.os.Looper;

import com.renrira.ssms.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services on the base URL that Util holds; recreate() builds them again
 * after the base URL changes.
 */
public class ServiceLoader {

    private static Retrofit retrofit;
    private static OkHttpClient client;

    public static synchronized void recreate() {
        retrofit = build(GsonConverterFactory.create());
    }

    private static Retrofit build(Converter.Factory converterFactory) {
        // The client, with 30 s connect and 60 s read timeouts, is built once and then reused.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        // Callbacks are posted to the main looper so they may touch views.
        return new Retrofit.Builder()
                .baseUrl(Util.getBaseUrl())
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(converterFactory)
                .build();
    }

    public static synchronized <S> S createService(Class<S> serviceClass) {
        // The cached instance is rebuilt whenever Util's base URL no longer matches the one it was
        // built with.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Util.getBaseUrl())) {
            recreate();
        }
        return retrofit.create(serviceClass);
    }

    /**
     * Builds a fresh, uncached Retrofit for a custom converter on each call.
     */
    public static <S> S createService(Class<S> serviceClass, Converter.Factory converterFactory) {
        return build(converterFactory).create(serviceClass);
    }
}
