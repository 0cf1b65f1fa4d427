/*
 * Keeps at most one full-screen floating window attached to the system window manager, and
 * forwards each feature call to that window. One instance is built on first use from the
 * application object. createFloatTodoWindow builds the window, restores the excerpt state kept
 * from the last removal, and adds it. removeFloatTodoWindow saves that state, stops the window's
 * listeners, detaches it and drops the reference, so the next create starts fresh. While no window
 * exists, every forwarding call does nothing, and queries return -1 or false. Dock mode is read on
 * a new thread and applied on the main thread.
 */
package com.miui.floatwindow.feature.frame;

import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.miui.notes.NoteApp;
import com.miui.notes.excerpt.ExcerptInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

public class FloatWindowManager  {
    // 用来处理FloatFullWindow 添加删除和全局配置修改
    private static FloatWindowManager sFloatWindowManager;
    /**
     * Null whenever no window is attached; each forwarding method checks it, so calls made between
     * removal and the next creation are dropped.
     */
    private FloatFullWindow mFloatFullWindow;
    /**
     * Fetched on first use by getWindowManager and reused for both addView and removeView.
     */
    private WindowManager mWindowManager;
    /**
     * Always the application instance passed from getInstance, so the manager holds no activity.
     */
    private Context mContext;
    //  移除悬浮窗时保存的摘录状态，供下次创建悬浮窗时恢复
    private FloatFullWindow.ExcerptSavedState mExcerptSavedStatus;

    private FloatWindowManager(Context context) {
        mContext = context;
    }

    public static FloatWindowManager getInstance() {
        if (sFloatWindowManager == null) {
            // The application object is the context, so this instance can live as long as the
            // process.
            sFloatWindowManager = new FloatWindowManager(NoteApp.getInstance());
        }
        return sFloatWindowManager;
    }

    void onServiceConfigChanged(Configuration configuration) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.onServiceConfigChanged(configuration);
        }
    }

    void createFloatTodoWindow() {
        // Skipping creation while a window exists makes repeated calls add no second view.
        if (mFloatFullWindow == null) {
            mFloatFullWindow = new FloatFullWindow(mContext);
//            恢复上次移除悬浮窗时保存的摘录状态
            mFloatFullWindow.restoreExcerptStatus(mExcerptSavedStatus);
            // The window supplies its own layout params, and its excerpt state is restored before
            // it is attached.
            getWindowManager().addView(mFloatFullWindow, mFloatFullWindow.getFloatWindowParams());
        }
    }

    void removeFloatTodoWindow() {
        if (mFloatFullWindow != null) {
    //      移除前先保存摘录状态，供下一次创建悬浮窗的时候使用
            mExcerptSavedStatus = mFloatFullWindow.saveExcerptStatus();
            // Content observers and home-key listening are stopped before the view leaves the
            // window manager.
            mFloatFullWindow.removeContentOb();
            mFloatFullWindow.stopListenHomeKey();
            getWindowManager().removeView(mFloatFullWindow);
            // Clearing the reference turns all forwarding calls into no-ops and lets the next
            // create build a new window.
            mFloatFullWindow = null;
        }
    }

    void updateScreenOn(boolean screenOn){
        if (mFloatFullWindow != null) {
            mFloatFullWindow.updateScreenOn(screenOn);
        }
    }

    public void changeFullLayoutToGuide() {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.changeToGuide();
        }
    }

    public void showQuickNoteUI(boolean refreshUI) {
        if (mFloatFullWindow != null)
        {
            mFloatFullWindow.showQuickNoteUI(refreshUI);
        }
    }

    public void updateDockMode() {
        // The dock mode is read off the main thread, and the result is observed on the main thread
        // before it reaches the window view.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            emitter.onNext(DockUtils.getDockMode(NoteApp.getInstance()));
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean mode) {
                        onDockModeChanged(mode);
                    }

                    // Errors are ignored, so a failed read leaves the window's dock state as it
                    // was.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void onDockModeChanged(boolean mode) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.onDockModeChanged(mode);
        }
    }

    public void changeGuideVisible(boolean isVisible) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.changeGuideLineVisible(isVisible);
        }
    }

    void showToast(String message, long showDuration) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.showToast(message, showDuration);
        }
    }

    void excerptInfoChange(ExcerptInfo excerptInfo) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.excerptInfoChange(excerptInfo);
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

    public long getExcerptId() {
        if (mFloatFullWindow != null) {
            return mFloatFullWindow.getExcerptId();
        }
        // -1 means no window is attached, so there is no current excerpt id.
        return -1;
    }

    void pauseContinuousExcerpt() {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.pauseContinuousExcerpt();
        }
    }

    void resumeContinuousExcerpt() {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.resumeContinuousExcerpt();
        }
    }

    boolean isContinuousExcerpt() {
        if (mFloatFullWindow != null) {
            return mFloatFullWindow.isContinuousExcerpt();
        }
        // Reports not continuous whenever no window is attached.
        return false;
    }

    public void saveSingleExcerpt(UUID excerptFrom, boolean showResult) {
        if (mFloatFullWindow != null) {
            mFloatFullWindow.saveSingleExcerpt(excerptFrom, showResult);
        }
    }

    /**
     * The system service is looked up once from the application context and cached in
     * mWindowManager.
     */
    private WindowManager getWindowManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }
}
