/*
 * Keeps a single shared receiver whose listener is held in a volatile field. register stores the
 * listener, replacing any earlier one. The receiver field reads that field on each broadcast, so a
 * broadcast that arrives before any listener is set is dropped.
 */
package app.relay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands each mirror state broadcast (miui.intent.action.MIRROR_STATE_CHANGED) to the listener
 * that registered last.
 */
public final class MirrorStateReceiver {

    public interface Listener {
        void onMirrorStateChanged(Context context, Bundle state);
    }

    private static final MirrorStateReceiver INSTANCE = new MirrorStateReceiver();

    private volatile Listener listener;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the field once, so the null check and the call both use the same listener even
            // if register swaps it in the meantime.
            Listener current = listener;
            if (current != null && "miui.intent.action.MIRROR_STATE_CHANGED".equals(intent.getAction())) {
                // getExtras gives null when the intent carries no extras, so a listener can be
                // handed a null state.
                current.onMirrorStateChanged(context, intent.getExtras());
            }
        }
    };

    public static MirrorStateReceiver getInstance() {
        return INSTANCE;
    }

    public void register(Context context, Listener listener) {
        this.listener = listener;
    }
}
