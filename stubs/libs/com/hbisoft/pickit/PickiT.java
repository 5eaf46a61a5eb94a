/*
 * Stand-in for com.hbisoft.pickit.PickiT of the PickiT library (com.hbisoft.pickit), which the
 * registry does not serve; written from the app's calls. It turns a picked Uri into a local file
 * path: a file:// Uri is its own path; a content:// Uri is copied (on a background thread) into the
 * app's cache, keeping the provider's display name or an extension from its MIME type.
 */
package com.hbisoft.pickit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickiT {
    private final Context context;
    private final PickiTCallbacks listener;
    private final Activity activity;

    public PickiT(Context context, PickiTCallbacks listener, Activity activity) {
        this.context = context;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * The answer comes through the callbacks, on the activity's UI thread; apiLevel is the
     * caller's Build.VERSION.SDK_INT.
     */
    public void getPath(Uri uri, int apiLevel) {
        listener.PickiTonUriReturned();
        if (uri == null) {
            listener.PickiTonCompleteListener(null, false, false, false, "No Uri");
            return;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String path = uri.getPath();
            boolean exists = path != null && new File(path).isFile();
            listener.PickiTonCompleteListener(exists ? path : null, false, false, exists,
                    exists ? "" : "File not found: " + path);
            return;
        }
        listener.PickiTonStartListener();
        new Thread(() -> copyToCache(uri), "PickiT-copy").start();
    }

    private void copyToCache(Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        long size = -1;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex);
                }
            }
        } catch (RuntimeException e) {
            // A provider without OpenableColumns: the name comes from the Uri below.
        }
        if (name == null || name.trim().isEmpty()) {
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "picked";
        }
        if (!name.contains(".")) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            if (extension != null) {
                name = name + "." + extension;
            }
        }
        File dir = new File(context.getCacheDir(), "pickit");
        File target = new File(dir, name);
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            try (InputStream in = resolver.openInputStream(uri);
                 OutputStream out = new FileOutputStream(target)) {
                if (in == null) {
                    throw new IOException("Cannot open " + uri);
                }
                byte[] buffer = new byte[8192];
                long copied = 0;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    copied += n;
                    if (size > 0) {
                        int progress = (int) Math.min(100, copied * 100 / size);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            activity.runOnUiThread(() -> listener.PickiTonProgressUpdate(progress));
                        }
                    }
                }
            }
            String path = target.getAbsolutePath();
            activity.runOnUiThread(() -> listener.PickiTonCompleteListener(path, false, true, true, ""));
        } catch (IOException | RuntimeException e) {
            target.delete();
            String reason = e.getMessage() != null ? e.getMessage() : e.toString();
            activity.runOnUiThread(() -> listener.PickiTonCompleteListener(null, false, true, false, reason));
        }
    }
}
