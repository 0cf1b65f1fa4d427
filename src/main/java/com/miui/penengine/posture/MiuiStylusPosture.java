/*
 * Holds empty static init and destroy hooks for stylus posture.
 */
package com.miui.penengine.posture;

import android.content.Context;

public class MiuiStylusPosture {

    public static void init(Context context) {}

    public static void destroy() {}
}
