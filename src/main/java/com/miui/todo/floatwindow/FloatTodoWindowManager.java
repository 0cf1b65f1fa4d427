/*
 * Lazily created singleton that holds at most one FloatTodoWindow and attaches it to the system
 * WindowManager. Create does nothing while a window is held, and remove does nothing when none is.
 * The other methods forward screen-on, guide and toast requests to the current window and are
 * ignored when there is none.
 */
package com.miui.todo.floatwindow;

import android.content.Context;
import android.view.WindowManager;

import com.miui.notes.NoteApp;

public class FloatTodoWindowManager {
    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * Created on the first getInstance with the application instance as its context, so the window
     * is attached outside any activity.
     */
    private static FloatTodoWindowManager sFloatTodoWindowManager;
    private FloatTodoWindow mFloatTodoWindow;

    private FloatTodoWindowManager(Context context) {
        mContext = context;
    }

    public static FloatTodoWindowManager getInstance() {
        if (sFloatTodoWindowManager == null) {
            sFloatTodoWindowManager = new FloatTodoWindowManager(NoteApp.getInstance());
        }
        return sFloatTodoWindowManager;
    }

    void createFloatTodoWindow() {
        if (mFloatTodoWindow == null) {
            mFloatTodoWindow = new FloatTodoWindow(mContext);
            getWindowManager().addView(mFloatTodoWindow, mFloatTodoWindow.getFloatWindowParams());
        }
    }

    void removeFloatTodoWindow() {
        if (mFloatTodoWindow != null) {
            // Listeners are detached before the view is removed. The field is cleared so a later
            // create builds a fresh window.
            mFloatTodoWindow.removeContentOb();
            mFloatTodoWindow.stopListenHomeKey();
            getWindowManager().removeView(mFloatTodoWindow);
            mFloatTodoWindow = null;
        }
    }

    void updateScreenOn(boolean isScreenOn) {
        if (mFloatTodoWindow != null) {
            mFloatTodoWindow.updateScreenOn(isScreenOn);
        }
    }

    private WindowManager getWindowManager() {
        if (mWindowManager == null) {
            // Looked up once and cached.
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    void changeFullLayoutToGuide() {
        if (mFloatTodoWindow != null) {
            mFloatTodoWindow.changeToGuide();
        }
    }

    void changeGuideStatus(boolean isFirstFinished) {
        if (mFloatTodoWindow != null) {
            mFloatTodoWindow.changeGuideStatus(isFirstFinished);
        }
    }

    void showToast(String content, long length) {
        if (mFloatTodoWindow != null) {
            mFloatTodoWindow.showToast(content, length);
        }
    }

}
