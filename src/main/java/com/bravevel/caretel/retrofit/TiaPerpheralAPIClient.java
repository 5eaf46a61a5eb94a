package com.bravevel.caretel.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.bravevel.caretel.Sessions.Session;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. The key "resource" gives a client on the resource (app-config)
 * server, whose URL is the system property caretel.resource.url; any other key gives a client on
 * the main API, Session.getBaseUrl(), as received from appCheck. Both URLs must end with "/".
 * Callbacks run on the main thread, as the screens that receive them expect.
 */
public class TiaPerpheralAPIClient {

    public static final String RESOURCE_URL_PROPERTY = "caretel.resource.url";
    public static final String DEFAULT_RESOURCE_URL = "http://127.0.0.1:8085/";

    public static Retrofit getClient(String key) {
        String baseUrl;
        if ("resource".equals(key)) {
            baseUrl = System.getProperty(RESOURCE_URL_PROPERTY, DEFAULT_RESOURCE_URL);
        } else {
            baseUrl = Session.getBaseUrl();
        }

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
