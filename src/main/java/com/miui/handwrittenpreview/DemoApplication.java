/*
 * Android Application subclass that keeps a static reference to itself and hands itself to the
 * HandWritingPreviewApplication singleton. It does this first in attachBaseContext and then in
 * onCreate, using the application context.
 */
package com.miui.handwrittenpreview;

import android.app.Application;
import android.content.Context;

public class DemoApplication extends Application {
    private static final String TAG = "HandWritingApplication";

    private static DemoApplication sInstance;

    public static Application getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned in attachBaseContext rather than onCreate, so getInstance is non-null before
        // any onCreate work runs.
        sInstance = this;
        HandWritingPreviewApplication.getSingleTon().attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandWritingPreviewApplication.getSingleTon().onCreate(getApplicationContext());
    }
}
