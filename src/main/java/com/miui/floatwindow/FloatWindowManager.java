/*
 * Owns the single floating full-screen window and its life cycle: createFloatTodoWindow starts an
 * AddViewTask that reads three dock flags off the main thread and then, on the main thread, hands
 * them to addFloatTodoWindow, which builds the window and attaches it when overlay drawing is
 * allowed. removeFloatTodoWindow cancels any pending task, saves the excerpt state and detaches
 * the window; that state is restored into the next window built. Nearly every other method
 * forwards to the current window and does nothing, or returns a default, while none exists. A
 * quick-note request that arrives before the add finishes is held and replayed once the window is
 * built.
 */
package com.miui.floatwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;

import com.miui.floatwindow.feature.root.FloatFullWindow;
import com.miui.floatwindow.utils.DockUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.excerpt.ExcerptInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

public class FloatWindowManager {

    private static final String TAG = "FloatWindowManager";

    /**
     * Fetched lazily from the application context by getWindowManager and reused for later add and
     * remove calls.
     */
    private WindowManager mWindowManager;
    /**
     * Null whenever no window is built; set only in addFloatTodoWindow and cleared at the end of
     * removeFloatTodoWindow, so it is the guard every forwarding method checks.
     */
    private FloatFullWindow mFloatFullWindow;
    /**
     * Latest add task; replaced on each create, and cancelled and dropped on remove.
     */
    private AddViewTask mAddViewTask;
    /**
     * Excerpt state taken from the window at removal and passed into the next window built, so it
     * outlives the window; null until the first removal.
     */
    private FloatFullWindow.ExcerptSavedState mExcerptSavedStatus;
    // A quick-note request that came while the window was being added; it is shown once the window is.
    private Boolean mPendingQuickNoteUI;

    private FloatWindowManager() {}

    /**
     * Creates the instance on the first call and returns that same one afterwards; the constructor
     * does nothing, so all state starts empty.
     */
    public static FloatWindowManager getInstance() {
        if (sFloatWindowManager == null) {
            sFloatWindowManager = new FloatWindowManager();
        }
        return sFloatWindowManager;
    }

    void onServiceConfigChanged(Configuration config) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.onServiceConfigChanged(config);
        }
    }

    void createFloatTodoWindow() {
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so only the newest task
        // goes on to build the window.
        if (mAddViewTask != null) {
            mAddViewTask.cancel(true);
        }
        mAddViewTask = new AddViewTask(this);
        mAddViewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * dockMode is the three-flag array from AddViewTask.doInBackground, in its order. Does nothing
     * if a window already exists, so a repeated create keeps the first window.
     */
    void addFloatTodoWindow(boolean[] dockMode) {
        if (mFloatFullWindow == null) {
            mFloatFullWindow = new FloatFullWindow(NoteApp.getInstance(), dockMode);
            mFloatFullWindow.restoreExcerptStatus(mExcerptSavedStatus);
            WindowManager wm = getWindowManager();
            // Without overlay permission the window is built but not attached;
            // removeFloatTodoWindow handles that case when tearing down.
            if (Settings.canDrawOverlays(NoteApp.getInstance())) {
                wm.addView(mFloatFullWindow, mFloatFullWindow.getFloatWindowParams());
            }
            // Replayed after attaching and then cleared, so it runs once; the stored value is the
            // dockMode flag given to showQuickNoteUI.
            if (mPendingQuickNoteUI != null) {
                mFloatFullWindow.showQuickNoteUI(mPendingQuickNoteUI);
                mPendingQuickNoteUI = null;
            }
        }
    }

    void removeFloatTodoWindow() {
        // The held quick-note request is dropped along with the task, so a request made before a
        // stop is not replayed by a later start.
        if (mAddViewTask != null) {
            mAddViewTask.cancel(true);
            mAddViewTask = null;
            mPendingQuickNoteUI = null;
        }
        if (mFloatFullWindow != null) {
            mFloatFullWindow.unregisterScreenBroadcastReceiver();
            // Saved before the window is discarded so the next addFloatTodoWindow can restore it.
            mExcerptSavedStatus = mFloatFullWindow.saveExcerptStatus();
            mFloatFullWindow.removeContentOb();
            mFloatFullWindow.stopListenHomeKey();
            WindowManager wm = getWindowManager();
            // On API 29 and later the view is removed only if it is among the attached global
            // window views, which skips a window never added for lack of overlay permission;
            // earlier levels attempt the removal and log the failure instead.
            if (Build.VERSION.SDK_INT >= 29) {
                if (WindowInspector.getGlobalWindowViews() != null &&
                        WindowInspector.getGlobalWindowViews().contains(mFloatFullWindow)) {
                    wm.removeView(mFloatFullWindow);
                }
            } else {
                try {
                    wm.removeView(mFloatFullWindow);
                } catch (Exception e) {
                    Log.d(TAG, "removeFloatTodoWindow error: " + e);
                }
            }
            mFloatFullWindow.removeTipsWindow();
            // Clearing the field turns every forwarding method into a no-op and lets the next add
            // build a fresh window.
            mFloatFullWindow = null;
        }
    }

    void updateScreenOn(boolean screenOn) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.updateScreenOn(screenOn);
        }
    }

    public void changeFullLayoutToGuide() {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.changeToGuide();
        }
    }

    /**
     * If the window exists the request is shown now; if an add task is still running it is stored
     * and replayed by addFloatTodoWindow; otherwise it is dropped. A second request during one add
     * replaces the first.
     */
    public void showQuickNoteUI(boolean dockMode) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.showQuickNoteUI(dockMode);
        } else if (mAddViewTask != null && mAddViewTask.getStatus() != AsyncTask.Status.FINISHED) {
            mPendingQuickNoteUI = dockMode;
        }
    }

    public void updateDockMode() {
        // Reads the dock mode on a new thread and delivers it on the main thread to
        // onDockModeChanged; an error reaches the empty onError and is swallowed, leaving the
        // window's mode unchanged.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                emitter.onNext(DockUtils.getDockMode(NoteApp.getInstance()));
                emitter.onComplete();
            })
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) { }
                    @Override
                    public void onNext(Boolean dockMode) {
                        onDockModeChanged(dockMode);
                    }
                    @Override
                    public void onError(Throwable e) { }
                    @Override
                    public void onComplete() { }
            });
    }

    public void onDockModeChanged(boolean dockMode) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.onDockModeChanged(dockMode);
        }

    }

    public void changeGuideVisible(boolean isShow) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.changeGuideLineVisible(isShow);
        }
    }

    void showToast(String text, long duration) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.showToast(text, duration);
        }
    }

    void excerptInfoChange(ExcerptInfo excerptInfo) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.excerptInfoChange(excerptInfo);
        }
    }

    void chaneGuideView() {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.initGuideViewBackGround();
        }
    }

    void startContinuousExcerpt() {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.startContinuousExcerpt();
        }
    }

    public void stopContinuousExcerpt() {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.stopContinuousExcerpt();
        }
    }

    /**
     * Returns -1 when no window exists.
     */
    public long getExcerptId() {
        if (mFloatFullWindow != null) {
            return mFloatFullWindow.getExcerptId();
        }
        return -1;
    }

    void pauseContinuousExcerpt() {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.pauseContinuousExcerpt();
        }
    }

    void setRecordState(boolean recordState) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.setRecordState(recordState);
        }
    }

    void resumeContinuousExcerpt() {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.resumeContinuousExcerpt();
        }
    }

    boolean isContinuousExcerpt() {
        boolean isContinuousExcerpt = false;
        if (mFloatFullWindow != null) {
            isContinuousExcerpt = mFloatFullWindow.isContinuousExcerpt();
        }
        return isContinuousExcerpt;
    }

    boolean clickExcerptNote() {
        boolean clickSuccess = false;
        if (mFloatFullWindow != null) {
            clickSuccess = mFloatFullWindow.clickExcerptNote();
        }
        return clickSuccess;
    }

    void resetClickExcerptNote() {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.resetClickExcerptNote();
        }
    }

    public void saveSingleExcerpt(UUID uuid, boolean hasTaped) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.saveSingleExcerpt(uuid, hasTaped);
        }
    }


    public void notifyDataChanged() {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.onDataChanged();
        }
    }

    private WindowManager getWindowManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) NoteApp.getInstance().
                    getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    private static FloatWindowManager sFloatWindowManager;

    /**
     * Static, holding the manager passed in; computes the dock flags off the main thread, and
     * onPostExecute, which AsyncTask runs on the main thread, builds the window.
     */
    public static class AddViewTask extends AsyncTask<Void, Void, boolean[]> {
        private final FloatWindowManager mFloatWindowManager;

        public AddViewTask(FloatWindowManager manager) {
            mFloatWindowManager = manager;
        }

        @Override
        protected boolean[] doInBackground(Void... voids) {
            // Index 0 comes from getDockMode, 1 from isOldToolboxSupportQuickNote and 2 from
            // isDockSupport; the array reaches the FloatFullWindow constructor unchanged.
            return new boolean[]{
                    DockUtils.getDockMode(NoteApp.getInstance()),
                    DockUtils.isOldToolboxSupportQuickNote(NoteApp.getInstance()),
                    DockUtils.isDockSupport(NoteApp.getInstance())};
        }

        @Override
        protected void onPostExecute(boolean[] dockMode) {
            super.onPostExecute(dockMode);
            if (mFloatWindowManager != null) {
                mFloatWindowManager.addFloatTodoWindow(dockMode);
            }
        }
    }

}
