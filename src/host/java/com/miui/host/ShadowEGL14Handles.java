package com.miui.host;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the class set-up of the device's EGL library behind android.opengl.EGL14: on a device the native set-up
 * makes EGL_NO_CONTEXT, EGL_NO_DISPLAY and EGL_NO_SURFACE the handles numbered 0; Robolectric's EGL14 (whose other
 * calls this inherits) leaves them null.
 */
@Implements(EGL14.class)
public class ShadowEGL14Handles extends ShadowEGL14 {
    @Implementation
    protected static void _nativeClassInit() {
        EGL14.EGL_NO_CONTEXT = ReflectionHelpers.callConstructor(EGLContext.class, ClassParameter.from(long.class, 0L));
        EGL14.EGL_NO_DISPLAY = ReflectionHelpers.callConstructor(EGLDisplay.class, ClassParameter.from(long.class, 0L));
        EGL14.EGL_NO_SURFACE = ReflectionHelpers.callConstructor(EGLSurface.class, ClassParameter.from(long.class, 0L));
    }
}
