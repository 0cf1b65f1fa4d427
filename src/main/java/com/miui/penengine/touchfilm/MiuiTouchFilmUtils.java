/*
 * Holds empty static init and destroy hooks for touch film.
 */
package com.miui.penengine.touchfilm;

import android.content.Context;

public class MiuiTouchFilmUtils {
    public static void init(Context context, Object obj) {
    }

    public static void onDestroy() {
    }
}
