/*
 * Posts string maps as URL-encoded forms with OkHttp and delivers the response body or the error
 * to a Callback through a Handler. One lazily created instance holds a single OkHttpClient, with
 * 10-second connect, read and write timeouts, and a single Handler. The static post method is the
 * only public entry point.
 */
package com.miribex.lib_beat_service;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BeatHttpClient {

    public interface Callback {
        void onSuccess(String data);
        void onFailure(Request request, Exception e);
    }

    private BeatHttpClient() {
        client = new OkHttpClient();
        // new Handler() binds to the looper of the thread that first calls getInstance, so that
        // thread must have a looper, and all callbacks run on it.
        mainHandler = new Handler();
        client = client.newBuilder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).build();
    }

    private static BeatHttpClient instance;
    public static BeatHttpClient getInstance() {
        if (instance == null) {
            instance = new BeatHttpClient();
        }

        return instance;
    }

    private static OkHttpClient client;
    private static Handler mainHandler;

    private void notifySuccess(final String json, final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {
                        callback.onSuccess(json);
                    }
                } catch (Exception ex) {
                    // If onSuccess throws, the exception is passed to onFailure with a null
                    // request.
                    callback.onFailure(null, ex);
                }
            }
        });
    }

    private void notifyFailure(final Request request, final Exception e, final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(request, e);
                }
            }
        });
    }

    public static void post(String url, Map<String, String> params, Callback callback) {
        getInstance().sendPost(url, params, callback);
    }

    private void sendPost(final String url, Map<String, String> params, final Callback callback) {
        if (params == null) {
            params = new HashMap<>();
        }
        FormBody.Builder body = new FormBody.Builder();
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            // Null values are sent as empty strings, and keys must be Strings.
            body.add(((String) entry.getKey()).toString(), entry.getValue() == null ? "" : (String) entry.getValue());
        }
        final FormBody formBody = body.build();

        final Request request = new Request.Builder().url(url).post(formBody).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Any HTTP response, whatever its status, is reported as success with its body
                // text. Only transport failures reach onFailure.
                String s = response.body().string();

                notifySuccess(s, callback);

            }
        });
    }
}
