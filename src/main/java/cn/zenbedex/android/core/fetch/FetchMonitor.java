/*
 * Registers a default-network callback with ConnectivityManager and passes each onAvailable to
 * every listener added so far. Listeners sit in a copy-on-write list, so adding one while the
 * callback iterates is allowed.
 */
package cn.zenbedex.android.core.fetch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners when a network becomes available. */
public final class FetchMonitor {
    private static final List<FetchListener> listeners = new CopyOnWriteArrayList<>();

    public interface FetchListener {
        void onAvailable();
    }

    /**
     * Each call registers another callback, so two calls notify every listener twice per event.
     */
    public static void init(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                for (FetchListener listener : listeners) {
                    listener.onAvailable();
                }
            }
        });
    }

    public static void addListener(FetchListener listener) {
        listeners.add(listener);
    }
}
