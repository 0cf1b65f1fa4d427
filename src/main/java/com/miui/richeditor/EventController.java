/*
 * Process-wide singleton that broadcasts integer event codes, with optional extra arguments, to
 * registered handlers on the caller's thread. Handlers are held through weak references, so
 * registering one does not keep it alive. The loops in register, unregister and send each drop the
 * collected entries they visit. The Holder class creates the instance on the first getInstance
 * call.
 */
package com.miui.richeditor;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 事件控制器
 */
@Deprecated
public class EventController {
    private static final String TAG = "EventController";

    public static final int EVENT_NOTE_LOAD_FAILED = 3;
    // 活跃的编辑发生了改变
    public static final int EVENT_ACTIVE_EDIT_CHANGED = 2;
    // 活跃的笔记发生了改变
    public static final int EVENT_ACTIVE_NOTE_CHANGED = 1;

    //调整 Folder 状态
    public static final int EVENT_ADJUST_FOLDER_STATE = 4;
    public static final int EVENT_EDITOR_EXPAND = 5;

    /**
     * Newest entries sit at the end of the list.
     */
    private ArrayList<WeakReference<EventHandler>> mHandlers = new ArrayList<>();

    private static class Holder {
        static EventController INSTANCE = new EventController();
    }

    public static EventController getInstance() {
        return Holder.INSTANCE;
    }

    private EventController() {
    }

    /**
     * The walk runs backwards so that removing an entry does not shift the indexes still to be
     * visited. A handler already present is not added again, and the walk stops there, leaving any
     * stale entries below it for a later pass.
     */
    public void registerHandler(EventHandler handler) {
        for (int i = mHandlers.size() - 1; i >= 0; i--) {
            EventHandler existHandler = mHandlers.get(i).get();
            if (existHandler == null) {
                mHandlers.remove(i);
                continue;
            }
            if (existHandler == handler) {
                Log.w(TAG, "Duplicate handler");
                return;
            }
        }
        mHandlers.add(new WeakReference<>(handler));
    }

    public void unregisterHandler(EventHandler handler) {
        for (int i = mHandlers.size() - 1; i >= 0; i--) {
            EventHandler existHandler = mHandlers.get(i).get();
            if (existHandler == null) {
                mHandlers.remove(i);
                continue;
            }
            if (existHandler == handler) {
                mHandlers.remove(i);
                return;
            }
        }
    }

    /**
     * Handlers are called newest-first because iteration starts at the end of the list.
     */
    public void sendEvent(int eventCode, Object... extra) {
        for (int i = mHandlers.size() - 1; i >= 0; i--) {
            EventHandler handler = mHandlers.get(i).get();
            if (handler == null) {
                mHandlers.remove(i);
                continue;
            }
            handler.handleEvent(eventCode, extra);
        }
    }

    public interface EventHandler {
        void handleEvent(int eventCode, Object... extra);
    }
}
