/*
 * Declares the callbacks that a controller of the notes fragments must accept, covering creation,
 * resume, new intents, configuration and responsive layout changes, back and search, activity
 * results, private-space locking, key and touch events, and stop. It also holds the fragment tags
 * and split-mode codes.
 */
package com.miui.notes.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import miuix.responsive.map.ScreenSpec;

/**
 * 其中，SPLIT_MODE_ALL表示导航和笔记落地页放在一起
 * SPLIT_MODE_NAVIGATION表示最外层导航页，SPLIT_MODE_NOTE_EDIT表示内层笔记落地页，也就是列表、编辑、回收站
 * 不放在一起。
 */
public interface IFragmentController extends IFragmentDestroy {
    String TAG_NAVIGATION = "nav";
    String TAG_FOLDER = "folder";
    String TAG_LIST = "list";
    String TAG_CONTENT = "content";

    /**
     * Codes for the split modes described above.
     */
    int SPLIT_MODE_ALL = 0;
    int SPLIT_MODE_NAVIGATION = 1;
    int SPLIT_MODE_NOTE_EDIT = 2;

    void onCreate(Bundle bundle);
    void onPostCreate(Bundle bundle);
    void onResume();
    void onNewIntent(Intent intent);
    void onConfigurationChanged(Configuration config);
    void onResponsiveLayout(Configuration config, ScreenSpec screenSpec, boolean isFullScreen);

    /**
     * A default no-op, so implementations handle focus changes only if they need to.
     */
    default void onWindowFocusChanged(boolean focused) {}

    boolean onBackPressed();
    boolean onSearchRequested();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 是否需要在私密空间中锁屏
     */
    boolean needLockInPrivate();

    /**
     * 不需要进行私密空间延时锁屏
     */
    void resetNeedLockInPrivate();

    void dispatchKeyEvent(KeyEvent event);
    void dispatchTouchEvent(MotionEvent ev);

    void onStop();

}
