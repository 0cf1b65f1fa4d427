/*
 * Process-wide publish/subscribe bus: handlers register, and sendEvent calls each live handler
 * with an event code and its arguments. Handlers are held through weak references, so a caller
 * must keep its own strong reference or the handler disappears silently. Each pass over the list
 * walks backward and drops entries whose referent has been collected.
 */
package com.miui.notes.ui;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@Deprecated
public class EventController {

    private static final String TAG = "EventController";

    public final static int EVENT_ACTIVE_NOTE_CHANGED = 1;
    public final static int EVENT_ACTIVE_EDIT_CHANGED = 2;
    public final static int EVENT_NOTE_LOAD_FAILED = 3;
    /**
     * 调整文件夹状态
     */
    public final static int EVENT_ADJUST_FOLDER_STATE = 4;
    public final static int EVENT_EDITOR_EXPAND = 5;

    public static EventController getInstance() {
        // The nested Holder creates the instance when getInstance first runs.
        return Holder.INSTANCE;
    }

    public interface EventHandler {

        void handleEvent(int event, Object... params);
    }

    private ArrayList<WeakReference<EventHandler>> mHandlers = new ArrayList<>();

    private EventController() {
    }

    public void registerHandler(EventHandler handler) {
        for (int i = mHandlers.size() - 1; i >= 0; i--) {
            EventHandler currentHandler = mHandlers.get(i).get();
            if (currentHandler == null) {
                mHandlers.remove(i);
            } else {
                // Handlers are compared by identity; registering the same handler twice logs a
                // warning and keeps one entry.
                if (currentHandler == handler) {
                    Log.w(TAG, "Duplicate handler");
                    return;
                }
            }
        }

        mHandlers.add(new WeakReference<>(handler));
    }

    public void unregisterHandler(EventHandler handler) {
        for (int i = mHandlers.size() - 1; i >= 0; i--) {
            EventHandler currentHandler = mHandlers.get(i).get();
            if (currentHandler == null) {
                mHandlers.remove(i);
            } else {
                if (currentHandler == handler) {
                    mHandlers.remove(i);
                    return;
                }
            }
        }
    }

    public void sendEvent(int event, Object... params) {
        // Walking from the end lets a removal at i leave lower indexes intact, and handlers are
        // called newest first. A handler added during dispatch is appended past the current index
        // and is not reached in this pass.
        for (int i = mHandlers.size() - 1; i >= 0; i--) {
            EventHandler currentHandler = mHandlers.get(i).get();
            if (currentHandler == null) {
                mHandlers.remove(i);
            } else {
                currentHandler.handleEvent(event, params);
            }
        }
    }

    private static class Holder {
        static EventController INSTANCE = new EventController();
    }
}
