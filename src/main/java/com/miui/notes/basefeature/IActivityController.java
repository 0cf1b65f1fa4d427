/*
 * Declares the lifecycle callbacks an activity forwards to one controller: creation,
 * post-creation, new intents, resume, window focus, multi-window changes and destruction.
 */
package com.miui.notes.basefeature;

import android.content.Intent;
import android.os.Bundle;

/* 对页面 Activity 各个生命周期的集中操作管理接口
* */
public interface IActivityController {
    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    void onPostCreate(Bundle savedInstanceState);

    void onCreate();

    void onNewIntent(Intent intent);

    void onResume();

    void onDestroy();

    void onWindowFocusChanged(boolean hasFocus);
}
