package com.bravevel.caretel.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.bravevel.caretel.app.TiaPerpheralApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Receives connectivity changes (register it for ConnectivityManager.CONNECTIVITY_ACTION) and
 * tells each listener whether the network is available. A new listener is told the current state
 * on the main thread right after it is added, as the sticky connectivity broadcast of a
 * registration would, unless a broadcast has already reported it.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    protected Set<NetworkStateReceiverListener> listeners = new HashSet<>();
    protected Boolean connected;
    private int broadcasts;

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        connected = isConnected(context);
        broadcasts++;
        notifyStateToAll();
    }

    public void addListener(final NetworkStateReceiverListener listener) {
        listeners.add(listener);
        final int seen = broadcasts;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (broadcasts == seen && listeners.contains(listener)) {
                    if (connected == null)
                        connected = isConnected(TiaPerpheralApp.getAppContext());
                    notifyState(listener);
                }
            }
        });
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }

    private boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private void notifyStateToAll() {
        for (NetworkStateReceiverListener listener : new HashSet<>(listeners))
            notifyState(listener);
    }

    private void notifyState(NetworkStateReceiverListener listener) {
        if (connected == null || listener == null)
            return;
        if (connected)
            listener.networkAvailable();
        else
            listener.networkUnavailable();
    }
}
