/*
 * Writes GL error messages to the Android log under the tag Filter while enabled is true.
 */
package com.dordabex.paintview.pen.render.opengl.program;

import android.opengl.GLES30;
import android.util.Log;

import com.dordabex.paintview.pen.render.opengl.utils.GlMatrix;

public class GlLog {
    public static boolean enabled = true;
    public static final float[] identityMatrix = GlMatrix.identity();

    public static void logError(int errorCode, Object message)
    {
        // GL_NO_ERROR is 0, so a code of 0 is never logged.
        if(enabled && errorCode != GLES30.GL_NO_ERROR)
        {
            String ErrorMsgString = "glError:" + errorCode + "---" + message;
            Log.e("Filter", ErrorMsgString);
        }
    }
}
