package com.bravevel.caretel.WebRtcUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches exceptions that no thread handled while a call screen is up: the error and its stack
 * trace are logged, and unless the main thread itself failed (then the process exits), the call
 * screen shows the error and closes when it is dismissed, instead of the process going down with
 * the call.
 */
public class UnhandledExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "caretel";
    private final Activity activity;

    public UnhandledExceptionHandler(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable e) {
        Throwable cause = e;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        final String title = "Fatal error: " + cause;
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        final String message = trace.toString();
        Log.e(TAG, title + " on thread " + thread.getName() + "\n" + message);
        if (thread == Looper.getMainLooper().getThread()) {
            System.exit(1);
        }
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        activity.finish();
                    })
                    .show();
        });
    }
}
