/*
 * Runs registered callbacks when the system reports a home press, a home gesture or a recent-apps
 * press, each delivered as a close-system-dialogs broadcast with a reason extra. One shared
 * instance keeps two callback lists and registers one receiver on the application context when the
 * first callback arrives. It unregisters that receiver and clears the lists when the last callback
 * is removed or destroy is called. Copy-on-write lists let the receiver iterate while callbacks
 * are added or removed on other threads.
 */
package com.miui.notes.ai.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.notes.ai.Action;
import com.miui.notes.base.utils.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SystemNavigationKeyClickListener {
    private static final String TAG = "SystemNavigationKeyClickListener";
    private final List<Action> homeClickActions = new CopyOnWriteArrayList<>();
    private final List<Action> menuClickActions = new CopyOnWriteArrayList<>();
    /**
     * volatile makes the double-checked lazy initialization in getInstance publish a fully
     * constructed instance.
     */
    private static volatile SystemNavigationKeyClickListener sKeyClickListener = null;
    private NavigationKeyClickEventListener navigationKeyClickEventListener;

    public static SystemNavigationKeyClickListener getInstance() {
        if (sKeyClickListener == null) {
            synchronized (SystemNavigationKeyClickListener.class) {
                if (sKeyClickListener == null)
                    sKeyClickListener = new SystemNavigationKeyClickListener();
            }
        }
        return sKeyClickListener;
    }

    private SystemNavigationKeyClickListener() {
    }

    /**
     * 注册系统 Home/Menu 按键点击监听
     */
    public synchronized void registerHomeKeyEventReceiver(Action homeClickAction, Action menuClickAction, Context context) {
        // Null and already-present actions are skipped, so an action registered twice still runs
        // once per event.
        if (homeClickAction != null && !homeClickActions.contains(homeClickAction)) {
            homeClickActions.add(homeClickAction);
        }
        if (menuClickAction != null && !menuClickActions.contains(menuClickAction)) {
            menuClickActions.add(menuClickAction);
        }
        // The receiver is registered only once; later calls just add actions. It is registered on
        // the application context, so it outlives the caller and stays until destroy runs.
        if (navigationKeyClickEventListener == null && (!homeClickActions.isEmpty() || !menuClickActions.isEmpty())) {
            navigationKeyClickEventListener = new NavigationKeyClickEventListener();
            IntentFilter homeClickFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.getApplicationContext().registerReceiver(navigationKeyClickEventListener, homeClickFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    public void unregisterHomeKeyEventReceiver(Context context, Action... actions) {
        // Removes each given action from whichever list holds it. When no actions are given, only
        // the empty check runs, and that tears everything down if both lists are already empty.
        if (actions != null && actions.length > 0) {
            Arrays.stream(actions).filter(homeClickActions::contains).forEach(homeClickActions::remove);
            Arrays.stream(actions).filter(menuClickActions::contains).forEach(menuClickActions::remove);
        }
        if (homeClickActions.isEmpty() && menuClickActions.isEmpty()) {
            destroySystemNavigationKeyClickListener(context);
        }
    }

    /**
     * 注销监听 并 清理所有添加的所有监听数据
     */
    public synchronized void destroySystemNavigationKeyClickListener(Context context) {
        // Clears both lists and unregisters the receiver if one exists; setting the field to null
        // lets a later register call create and register a new receiver.
        if (homeClickActions.size() > 0) {
            homeClickActions.clear();
        }
        if (menuClickActions.size() > 0) {
            menuClickActions.clear();
        }
        if (navigationKeyClickEventListener != null) {
            context.getApplicationContext().unregisterReceiver(navigationKeyClickEventListener);
            navigationKeyClickEventListener = null;
        }
    }

    private class NavigationKeyClickEventListener extends BroadcastReceiver {
        private final String SYSTEM_REASON = "reason";
        private final String SYSTEM_HOME_KEY = "homekey";
        private final String SYSTEM_RECENTAPPS = "recentapps";
        private final String SYSTEM_GESTURE = "fs_gesture";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.INSTANCE.d(TAG, "NavigationKeyClickEventListener onReceive: " + action);
            // Only the close-dialogs action is handled; a broadcast with no reason, or with any
            // other reason, runs no callbacks.
            if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                Logger.INSTANCE.d(TAG, "NavigationKeyClickEventListener reason: " + reason);
                if (reason != null) {
                    // homekey / fs_gesture 触发 Home 回调，recentapps 触发 Menu 回调
                    if (reason.equals(SYSTEM_HOME_KEY) || reason.equals(SYSTEM_GESTURE)) {
                        homeClickActions.forEach(Action::run);
                    } else if (reason.equals(SYSTEM_RECENTAPPS)) {
                        menuClickActions.forEach(Action::run);
                    }
                }
            }
        }
    }
}
