/*
 * Relays a SharedPreferences change to each listener entry of a ListenerRegistry. Each entry
 * receives both the key this forwarder was created with and the key that actually changed.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.List;

/**
 * Forwards preference changes under {@code key} to every listener registered with the host.
 */
public final class PrefChangeForwarder implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final String key;
    public final ListenerRegistry host;

    public PrefChangeForwarder(ListenerRegistry host, String key) {
        this.host = host;
        this.key = key;
    }

    @Override final public void onSharedPreferenceChanged(SharedPreferences prefs, String preferenceKey) {
        // Walks the list while holding the host's monitor, so code that edits the list under the
        // same monitor cannot change it during the loop.
        synchronized (host) {
            for (ListenerEntry entry : (List<ListenerEntry>) ListenerRegistry.getListeners(host)) {
                // Nothing is filtered here; each handler gets both keys and decides for itself
                // whether they match.
                entry.handler.dispatch(entry.owner, prefs, key, preferenceKey);
            }
        }
    }
}
