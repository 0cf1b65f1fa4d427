/*
 * Holds one process-wide instance and uses it to start the skin library for an application and
 * record that this happened. The instance is created lazily with double-checked locking on a
 * volatile field, so concurrent first calls still share one object.
 */
package com.miui.penengine.stylus;

import android.app.Application;
import android.util.Log;

import skin.support.SkinCompatManager;

public class MiuiPenEngineManager {
    private static final String TAG = "MiuiPenEngineManager";
    private static volatile MiuiPenEngineManager sInstance;
    private boolean isOpenBlackGround = false;

    public static MiuiPenEngineManager getInstance() {
        if (sInstance == null) {
            synchronized (MiuiPenEngineManager.class) {
                if (sInstance == null) {
                    Log.i(TAG, "getInstance =null");
                    sInstance = new MiuiPenEngineManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns this so calls can be chained. The flag turns true only after loadSkin returns, and
     * nothing in this class sets it back to false.
     */
    public MiuiPenEngineManager initSkin(Application application) {
        Log.i(TAG, "initSkin");
        SkinCompatManager.withoutActivity(application)// 基础控件的换肤初始化
                .loadSkin(); // 加载上次应用的皮肤
        isOpenBlackGround = true;
        return this;
    }

    /**
     * Reports whether initSkin has run on this instance.
     */
    public boolean getOpenBlackGroundEnable() {
        return isOpenBlackGround;
    }
}
