/*
 * Process-wide holder that configures the handwriting SDKs. attachBaseContext stores the
 * Application in a static field. onCreate then does the following in order: initializes InkSDK
 * with verification info from AuthVerifyManager, initializes and tunes MultiSDK, sets both SDKs'
 * log levels, and loads pen skins using the stored Application. attachBaseContext must come first,
 * because both AuthVerifyManager's constructor and initSkin read that stored Application.
 */
package com.miui.handwrittenpreview;

import android.app.Application;
import android.content.Context;

import com.miui.handwrittenpreview.auth.AuthVerifyManager;
import com.miui.handwrittenpreview.toolbox.MiuiPenEngineManager;
import com.miui.notes.base.utils.Logger;
import com.galnolia.multipage.sdk.MultiSDK;
import com.galnolia.singlepage.sdk.InkSDK;
import com.galnolia.singlepage.sdk.param.LayoutMode;

public class HandWritingPreviewApplication {
    private static final String TAG = "HandWritingPreviewApplication";

    private static Application sInstance;

    public static Application getInstance() {
        return sInstance;
    }

    private HandWritingPreviewApplication(){}

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private final static HandWritingPreviewApplication singleTon = new HandWritingPreviewApplication();
    public static HandWritingPreviewApplication getSingleTon(){
        return singleTon;
    }

    public void attachBaseContext(Application application) {
        sInstance = application;
    }

    public void onCreate(Context context) {
        Logger.INSTANCE.d(TAG,"context init = " + context);
        // The first call to AuthVerifyManager.getInstance constructs it here, which resolves a
        // path through the stored Application.
        InkSDK.init(context, AuthVerifyManager.getInstance().getVerifyInfo());
        InkSDK.engineScale = 0.75f;
        MultiSDK.init();
        MultiSDK.PAGE_POINTS_LIMIT = 1000000;
        MultiSDK.TOTAL_POINTS_LIMIT = 10000000;
        MultiSDK.setLayoutMode(LayoutMode.LIMITED);
        MultiSDK.enableMultiMixtureRecognize(true);
        InkSDK.setLog(0,null);
        MultiSDK.setLog(0);
        MultiSDK.setUseSurfaceView(false);

        // Uses the Application stored by attachBaseContext, not the context argument.
        MiuiPenEngineManager.getInstance().initSkin(sInstance);
    }

    public void initRecognizedEngine(Context context){
        Logger.INSTANCE.d(TAG,"not support for recognized for preview version");
    }


}
