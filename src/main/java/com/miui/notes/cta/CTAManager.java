/*
 * Process-wide registry of CTAListener callbacks for the consent result, reached through
 * getInstance(). Every public operation funnels through one synchronized method that maps an
 * operation name to an action on a single list, so adds, removes and notifications are serialized.
 * Notifying accept or reject calls each listener in registration order and then empties the list,
 * so a listener must register again to hear a later result. isAccepted reads the stored preference
 * rather than any state held here.
 */
package com.miui.notes.cta;

import android.util.Log;

import com.miui.notes.tool.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class CTAManager {
    private static final String TAG = "CTAManager";

    private interface OpMode {
        String OP_ADD = "add";
        String OP_REMOVE = "remove";
        String OP_REMOVE_ALL = "remove_all";
        String OP_NOTIFY_ACCEPT_ALL = "accept_all";
        String OP_NOTIFY_REJECT_ALL = "reject_all";
    }

    /**
     * Duplicates are allowed. A listener added twice is called twice, and one remove takes out
     * only its first occurrence.
     */
    private List<CTAListener> mListeners = new ArrayList<>();

    private CTAManager() {
    }

    public static CTAManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder defers creating the instance until getInstance first runs, and JVM class
     * initialization makes that creation happen exactly once.
     */
    private static class Holder {
        private static final CTAManager INSTANCE = new CTAManager();
    }

    public boolean isAccepted() {
        return PreferenceUtils.isCTAAccepted();
    }

    public void addListener(CTAListener listener) {
        opListeners(OpMode.OP_ADD, listener);
    }

    public void removeListener(CTAListener listener) {
        opListeners(OpMode.OP_REMOVE, listener);
    }

    void removeAllListener() {
        opListeners(OpMode.OP_REMOVE_ALL, null);
    }

    public void notifyAccept() {
        opListeners(OpMode.OP_NOTIFY_ACCEPT_ALL, null);
    }

    public void notifyReject() {
        opListeners(OpMode.OP_NOTIFY_REJECT_ALL, null);
    }

    private synchronized void opListeners(String op, CTAListener listener) {
        // Stays -1 for any unrecognized string, which then reaches the warning branch below.
        int opType = -1;
        switch (op) {
            case OpMode.OP_ADD:
                opType = 0;
                break;
            case OpMode.OP_REMOVE:
                opType = 1;
                break;
            case OpMode.OP_REMOVE_ALL:
                opType = 2;
                break;
            case OpMode.OP_NOTIFY_ACCEPT_ALL:
                opType = 3;
                break;
            case OpMode.OP_NOTIFY_REJECT_ALL:
                opType = 4;
                break;
            default:
                break;
        }

        switch (opType) {
            case 0:
                mListeners.add(listener);
                break;
            case 1:
                mListeners.remove(listener);
                break;
            case 2:
                mListeners.clear();
                break;
            case 3:
                // Callbacks run while the lock is held. A callback that adds or removes listeners
                // on this manager changes the list mid-iteration and gets a
                // ConcurrentModificationException.
                for (CTAListener l : mListeners) {
                    l.onAccept();
                }
                // Clearing after notifying makes each registration fire at most once.
                mListeners.clear();
                break;
            case 4:
                for (CTAListener l : mListeners) {
                    l.onReject();
                }
                mListeners.clear();
                break;
            default:
                Log.w(TAG, "No such OpMode!");
                break;
        }
    }

    public interface CTAListener {
        void onAccept();

        void onReject();
    }
}
