/*
 * Sets up EGL once per process in a static block, then gives each instance its own off-screen
 * OpenGL ES context. The static block binds the default display and takes the first config with at
 * least 8 bits per RGBA channel, 16 depth bits and the requested renderable type. setup() creates
 * one shared context on first use. For every instance it then creates a context that shares with
 * it, plus a pbuffer surface of the given size, and makes that pair current. makeCurrent() rebinds
 * the pair, and destroy() releases it while the shared context stays alive.
 */
package com.dordabex.paintview.pen.render.opengl.utils;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import com.dordabex.paintview.pen.render.opengl.RendererRegistry;

/**
 * Utilities for egl initialization
 */
public class EglHelper {

    /**
     * Channel and depth sizes are fed into the config request made in the static block.
     */
    private static int redSize = 8;
    private static int greenSize = 8;
    private static int blueSize = 8;
    private static int alphaSize = 8;

    private static int depthSize = 16;

    private static int renderableType = 4;

    private static int glesApiFlag = 12421;

    public static EGL10 egl;
    public static EGLDisplay display;
    public static EGLConfig config;

    /**
     * Volatile so the unlocked first check in setup() sees a context published by another thread;
     * it stays EGL_NO_CONTEXT until the first setup() call.
     */
    private static volatile EGLContext sharedContext = EGL10.EGL_NO_CONTEXT;

    private static final int SURFACE_TYPE_PBUFFER = 1;
    private static final int SURFACE_TYPE_PIXMAP = 2;
    private static final int SURFACE_TYPE_WINDOW = 3;
    /**
     * This field is only assigned here, so createSurface() takes the pbuffer branch.
     */
    private int surfaceType = SURFACE_TYPE_PBUFFER;

    public EGLContext context = null;
    public EGLSurface surface;

    /**
     * EGL attribute lists are key/value pairs ended by EGL_NONE; here they give the surface size
     * in pixels.
     */
    private EGLSurface createSurface(int width, int height) {
        int[] surfaceAttributes = {
                EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE
        };
        switch (surfaceType) {
            // Any unknown type falls through to the pbuffer case.
            default:
            case SURFACE_TYPE_PBUFFER:
                return egl.eglCreatePbufferSurface(display, config, surfaceAttributes);
            case SURFACE_TYPE_PIXMAP:
                return egl.eglCreatePixmapSurface(display, config, nativeWindow, surfaceAttributes);
            case SURFACE_TYPE_WINDOW:
                return egl.eglCreateWindowSurface(display, config, nativeWindow, surfaceAttributes);
        }
    }

    private Object nativeWindow;

    /**
     * eglMakeCurrent binds to the calling thread, so drawing for this instance must happen on the
     * thread that called setup() or makeCurrent(). The result is OK on every path.
     */
    public GlError setup(int width, int height) {
        // Requests an OpenGL ES 2 client context.
        int[] contextAttributes = new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE};
        // The outer test skips the lock once the shared context exists; the inner test stops a
        // thread that waited on the lock from creating a second one.
        if (sharedContext == EGL10.EGL_NO_CONTEXT) {
            synchronized (EglHelper.class) {
                if (sharedContext == EGL10.EGL_NO_CONTEXT) {
                    sharedContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttributes);
                    // Binding with no surface lets initAll() run with the shared context current,
                    // so any GL objects it creates live in the context that every instance context
                    // shares.
                    egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, sharedContext);
                    RendererRegistry.initAll();
                }
            }
        }
        // Passing sharedContext as the share context gives this context the objects created during
        // initAll().
        context = egl.eglCreateContext(display, config, sharedContext, contextAttributes);

        surface = createSurface(width, height);

        makeCurrent();
        // Runs after makeCurrent(), so the resize happens with this instance's context and surface
        // bound.
        RendererRegistry.resizeAll(width, height);
        return GlError.OK;
    }

    public void makeCurrent() {
        egl.eglMakeCurrent(display, surface, surface, context);
    }

    /**
     * Only the per-instance surface and context are released; the display and shared context
     * remain for later setup() calls.
     */
    public void destroy() {
        egl.eglDestroySurface(display, surface);
        // Unbinds the calling thread before its context is destroyed.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroyContext(display, context);
    }

    static {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // Receives the major and minor EGL version, which are not kept.
        int[] version = new int[2];
        egl.eglInitialize(display, version);
        int[] configAttributes = {
                EGL10.EGL_RED_SIZE, redSize,
                EGL10.EGL_GREEN_SIZE, greenSize,
                EGL10.EGL_BLUE_SIZE, blueSize,
                EGL10.EGL_ALPHA_SIZE, alphaSize,
                EGL10.EGL_DEPTH_SIZE, depthSize,
                EGL10.EGL_RENDERABLE_TYPE, renderableType,
                EGL10.EGL_NONE
        };
        int[] numConfig = new int[1];
        // The first call passes a null array to learn only how many configs match; the second
        // fills an array of that size.
        egl.eglChooseConfig(display, configAttributes, null, 0, numConfig);
        int configSize = numConfig[0];
        EGLConfig[] configs = new EGLConfig[configSize];
        egl.eglChooseConfig(display, configAttributes, configs, configSize, numConfig);
        // The first match is used. If nothing matches the array is empty, this index throws, and
        // class initialization fails.
        config = configs[0];
    }
}
