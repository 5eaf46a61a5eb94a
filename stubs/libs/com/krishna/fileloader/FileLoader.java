/*
 * Stand-in for com.krishna.fileloader.FileLoader of the FileLoader library (com.krishna.fileloader),
 * which the registry does not serve; written from the app's calls. It downloads the URL with okhttp3
 * into the app's cache directory and calls the listener back on the main thread.
 */
package com.krishna.fileloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class FileLoader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String uri;

    private FileLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FileLoader with(Context context) {
        return new FileLoader(context);
    }

    public FileLoader load(String uri) {
        this.uri = uri;
        return this;
    }

    /**
     * Downloads to cache/fileloader/, keeping the URL's file name (and so its extension).
     */
    public void asFile(final FileRequestListener<File> listener) {
        final HttpUrl url = uri == null ? null : HttpUrl.parse(uri);
        File dir = new File(context.getCacheDir(), "fileloader");
        String name = url == null || url.pathSegments().isEmpty() ? "file"
                : url.pathSegments().get(url.pathSegments().size() - 1);
        final File target = new File(dir, Integer.toHexString(String.valueOf(uri).hashCode())
                + "_" + (name.isEmpty() ? "file" : name));
        final FileLoadRequest request = new FileLoadRequest(uri, target);
        if (url == null) {
            mainHandler.post(() -> listener.onError(request, new IllegalArgumentException("Invalid URL: " + uri)));
            return;
        }
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onError(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response body = response) {
                    if (!body.isSuccessful()) {
                        throw new IOException("HTTP " + body.code() + " for " + uri);
                    }
                    File folder = request.getFile().getParentFile();
                    if (!folder.isDirectory() && !folder.mkdirs()) {
                        throw new IOException("Cannot create " + folder);
                    }
                    try (BufferedSink sink = Okio.buffer(Okio.sink(request.getFile()))) {
                        sink.writeAll(body.body().source());
                    }
                    mainHandler.post(() -> listener.onLoad(request, new FileResponse<>(request.getFile())));
                } catch (IOException e) {
                    request.getFile().delete();
                    mainHandler.post(() -> listener.onError(request, e));
                }
            }
        });
    }
}
