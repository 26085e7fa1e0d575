package com.example.cx.psofficialvisitor.core;

import com.example.cx.psofficialvisitor.api.HttpPath;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the process: every *ApiManager creates its service interface from it.
 * Replies are parsed with Gson, calls return RxJava2 Observables, and requests go over OkHttp
 * against HttpPath.BASE_URL.
 */
public class RetrofitManager {

    /**
     * Limit for opening the connection.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 15;
    /**
     * OkHttp applies read and write timeouts to each stalled read or write, not to the whole call.
     */
    private static final int READ_WRITE_TIMEOUT_SECONDS = 30;

    private RetrofitManager() {
    }

    /**
     * The Retrofit is built on the first builder() call; class initialisation makes that happen
     * once, even with concurrent callers.
     */
    private static class LazyHolder {
        private static final Retrofit INSTANCE = new Retrofit.Builder()
                .baseUrl(HttpPath.BASE_URL)
                .client(new OkHttpClient.Builder()
                        .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .readTimeout(READ_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .writeTimeout(READ_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Despite its name this returns the built instance, the same one on every call.
     */
    public static Retrofit builder() {
        return LazyHolder.INSTANCE;
    }
}
