package com.miui.handwriting.common.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

/**
 * Captures what the screen shows of this app, for the colour picker's eyedropper: the window of
 * the activity behind the context, drawn at its full size.
 */
public class ScreenShotUtil {
    private static final String TAG = "ScreenShotUtil";

    /**
     * Null when the context has no activity window or the window has no size yet.
     */
    public static Bitmap getScreenshot(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            Log.w(TAG, "getScreenshot: no activity window");
            return null;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }
}
