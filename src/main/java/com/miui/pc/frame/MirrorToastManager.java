package com.miui.pc.frame;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the desktop (mirrored) screens. isLong picks the long duration.
 */
public class MirrorToastManager {

    public static void show(Context context, String text, boolean isLong) {
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId, boolean isLong) {
        show(context, context.getString(resId), isLong);
    }
}
