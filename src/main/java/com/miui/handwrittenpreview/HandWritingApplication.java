/*
 * Keeps the host Application and runs the one-time setup of the handwriting SDKs through a single
 * shared instance. attachBaseContext must run before onCreate, because the skin setup at its end
 * reads the stored Application, not the passed context. onCreate configures the single-page and
 * multi-page ink engines, then starts a verification whose result is only logged.
 */
package com.miui.handwrittenpreview;

import android.app.Application;
import android.content.Context;

import com.miui.handwrittenpreview.auth.AuthVerifyManager;
import com.miui.handwrittenpreview.auth.IAuthResult;
import com.miui.handwrittenpreview.toolbox.MiuiPenEngineManager;
import com.miui.notes.base.utils.Logger;
import com.galnolia.multipage.sdk.MultiSDK;
import com.galnolia.singlepage.sdk.InkSDK;
import com.galnolia.singlepage.sdk.param.LayoutMode;

public class HandWritingApplication {

    private final static String TAG = "HandWritingApplication";

    /**
     * Stays null until attachBaseContext runs, so getInstance returns null before that.
     */
    private static Application sInstance = null;

    public static Application getInstance() {
        return sInstance;
    }

    private HandWritingApplication() {

    }

    /**
     * Created eagerly at class load; the private constructor keeps this the only instance.
     */
    private static HandWritingApplication singleTon = new HandWritingApplication();

    public static HandWritingApplication getSingleTon() {
        return singleTon;
    }

    public void attachBaseContext(Application context) {
        sInstance = context;
    }

    public void onCreate(Context context) {
        Logger.INSTANCE.d(TAG, "context init = " + context);
        //笔记SDK初始化验证
        InkSDK.init(context, AuthVerifyManager.getInstance().getVerifyInfo());
        MultiSDK.init();
        // Point caps are set after MultiSDK.init(): 1,000,000 per page, ten times that in total.
        MultiSDK.PAGE_POINTS_LIMIT = 1000000;
        MultiSDK.TOTAL_POINTS_LIMIT = 10000000;
        MultiSDK.setLayoutMode(LayoutMode.LIMITED);
        MultiSDK.enableMultiMixtureRecognize(true);
        InkSDK.setLog(3, null);
        MultiSDK.setLog(3);
        MultiSDK.setUseSurfaceView(false);
        //签名认证
        AuthVerifyManager.getInstance().verify(new IAuthResult() {
            @Override
            public void onResult(boolean result) {
                Logger.INSTANCE.d(TAG, "verify:" + result);
            }
        });
        //初始化皮肤
        MiuiPenEngineManager.getInstance().initSkin(sInstance);
    }
}
