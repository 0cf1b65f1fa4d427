/*
 * Each EGL10 call is answered with a fixed value, and no state is kept, so calls may come in any
 * order and none depends on an earlier one. A caller that compares eglGetDisplay's answer with
 * EGL_NO_DISPLAY stops at its first step, before it reaches the calls that would need a display.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the device's EGL10 (javax.microedition.khronos.egl) under the JVM, where Android's own class calls into
 * the device's native EGL library as soon as it loads. Robolectric loads javax.* outside its sandbox, so no shadow
 * reaches it; this class comes first on the test class path instead. There is no EGL10 display here: it answers
 * "no display", and every other call fails.
 */
public class EGLImpl implements EGL10 {
    /**
     * A static helper outside the EGL10 interface that answers zero for any display, since no
     * display is ever initialized here.
     */
    public static int getInitCount(EGLDisplay display) {
        return 0;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return EGL_NO_DISPLAY;
    }

    /**
     * Returns false without writing majorMinor, so a caller that reads the version sees whatever
     * the array already held.
     */
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        return false;
    }

    /**
     * Gives the same code on every read, whichever call came before it.
     */
    public int eglGetError() {
        return EGL_BAD_DISPLAY;
    }

    /**
     * Returns false and writes neither configs nor numConfig, so the caller's count stays as it
     * was passed in.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        return false;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        return false;
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        return false;
    }

    /**
     * Hands back the interface's EGL_NO_CONTEXT constant, so no EGLContextImpl is ever made here,
     * and the share context and attributes are ignored.
     */
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
        return EGL_NO_CONTEXT;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
        return EGL_NO_SURFACE;
    }

    /**
     * The native window is not touched and no surface is made for it.
     */
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
        return EGL_NO_SURFACE;
    }

    public EGLContext eglGetCurrentContext() {
        return EGL_NO_CONTEXT;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return EGL_NO_DISPLAY;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return EGL_NO_SURFACE;
    }

    /**
     * Returns false, so eglGetCurrentContext, eglGetCurrentDisplay and eglGetCurrentSurface keep
     * giving their "no" handles.
     */
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return false;
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return false;
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return false;
    }

    /**
     * Returns null for every name, the extension list included, so a caller that parses the result
     * must handle null.
     */
    public String eglQueryString(EGLDisplay display, int name) {
        return null;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return false;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        return false;
    }

    /**
     * Returns false for any context, EGL_NO_CONTEXT included.
     */
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return false;
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return false;
    }

    /**
     * Returns false, as nothing was ever initialized.
     */
    public boolean eglTerminate(EGLDisplay display) {
        return false;
    }

    public boolean eglReleaseThread() {
        return false;
    }

    public boolean eglWaitGL() {
        return false;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return false;
    }
}
