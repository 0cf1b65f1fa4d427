/*
 * Keeps one process-wide instance that records whether the skin has been loaded. getInstance
 * creates the instance lazily, initSkin loads the skin-support library's current skin for the
 * application and raises the flag, and getOpenBlackGroundEnable reads the flag back.
 */
package com.miui.handwrittenpreview.toolbox;

import android.app.Application;

import com.miui.notes.base.utils.Logger;

import skin.support.SkinCompatManager;

public class MiuiPenEngineManager {
    /**
     * Starts false and is set only by initSkin; nothing shown clears it.
     */
    private boolean isOpenBlackGround = false;
    private static volatile MiuiPenEngineManager sInstance;

    public static MiuiPenEngineManager getInstance() {
        if (sInstance == null) {
            synchronized (MiuiPenEngineManager.class) {
                if (sInstance == null) {
                    Logger.INSTANCE.i("MiuiPenEngineManager", "getInstance =null");
                    sInstance = new MiuiPenEngineManager();
                }
            }
        }
        return sInstance;
    }

    public MiuiPenEngineManager initSkin(Application application) {
        Logger.INSTANCE.i("MiuiPenEngineManager", "initSkin");
        SkinCompatManager.withoutActivity(application).loadSkin();
        this.isOpenBlackGround = true;
        return this;
    }

    public boolean getOpenBlackGroundEnable() {
        return this.isOpenBlackGround;
    }
}
