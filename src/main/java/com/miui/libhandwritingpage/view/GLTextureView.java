/*
 * A TextureView that runs a renderer on its own GL thread. The texture's surface callbacks pass
 * the surface and its size to GLThread, which sets up EGL and then loops: it waits until it has a
 * surface and, in when-dirty mode, a render request, and then calls the renderer and swaps
 * buffers. Detaching the view asks the thread to exit, and attaching it again starts a new thread
 * with the same renderer and render mode. setRenderer has to be called before setRenderMode or
 * requestRender, because those calls go to the thread it creates.
 */
package com.miui.libhandwritingpage.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView drawn by a Renderer on its own GL thread, as GLSurfaceView does for a SurfaceView.
 * Render mode 0 draws when requestRender is called (or onDrawFrame returns true), 1 continuously.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        /** @return true to draw another frame at once */
        boolean onDrawFrame(GL10 gl);

        /** The GL thread is ending; the engine may release what it holds. */
        void onEngineFinished();

        void onSurfaceDestroyed();
    }

    protected GLThread mGLThread;
    private Renderer mRenderer;
    private int mClientVersion = 2;
    private boolean mNeedDepth;
    private boolean mDetached;

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        mClientVersion = version;
    }

    public void setEGLConfigChooser(boolean needDepth) {
        mNeedDepth = needDepth;
    }

    public void setRenderer(Renderer renderer) {
        if (mGLThread != null) {
            // A view can have only one renderer, because the GL thread is created and started
            // here.
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        mRenderer = renderer;
        // The client version and depth flag are fixed at this point, so setEGLContextClientVersion
        // and setEGLConfigChooser only take effect when called before this.
        mGLThread = new GLThread(renderer, mClientVersion, mNeedDepth);
        mGLThread.start();
    }

    public void setRenderMode(int renderMode) {
        mGLThread.setRenderMode(renderMode);
    }

    public void requestRender() {
        mGLThread.requestRender();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mGLThread.onSurface(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mGLThread.onSurface(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // A null surface wakes the GL thread so that it releases its EGL surface; returning true
        // lets the TextureView release the SurfaceTexture.
        mGLThread.onSurface(null, 0, 0);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /** A view attached again after a detach gets a new GL thread, in the render mode it had. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a view that was detached after having a renderer restarts; on the first attach the
        // thread from setRenderer keeps running.
        if (mDetached && mRenderer != null) {
            int renderMode = mGLThread.mRenderMode;
            mGLThread = new GLThread(mRenderer, mClientVersion, mNeedDepth);
            mGLThread.setRenderMode(renderMode);
            mGLThread.start();
        }
        mDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGLThread != null) {
            // The old thread ends on its own after it wakes: it releases the surface, tells the
            // renderer it is finished and tears down EGL.
            mGLThread.requestExit();
        }
        mDetached = true;
        super.onDetachedFromWindow();
    }

    /** EGL display, config, context and the window surface on the texture. */
    public static class EglHelper {
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        private static final int EGL_OPENGL_ES2_BIT = 4;
        private final EGL10 mEgl = (EGL10) EGLContext.getEGL();
        public EGLDisplay mEglDisplay;
        public EGLConfig mEglConfig;
        public EGLContext mEglContext;
        public EGLSurface mEglSurface;

        void start(int clientVersion, boolean needDepth) {
            mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            mEgl.eglInitialize(mEglDisplay, new int[2]);
            // Asks for 8-bit RGBA with a 16-bit depth buffer only when depth is needed, rendering
            // OpenGL ES 2.
            int[] attribs = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, needDepth ? 16 : 0,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            // Only the first matching config is taken.
            if (!mEgl.eglChooseConfig(mEglDisplay, attribs, configs, 1, new int[1])) {
                throw new IllegalStateException("eglChooseConfig failed");
            }
            mEglConfig = configs[0];
            // The context's client version is the one passed to the constructor, 2 by default.
            mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT,
                    new int[]{EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE});
        }

        boolean createSurface(SurfaceTexture texture) {
            // Releases any surface from an earlier texture first, so that at most one window
            // surface exists.
            destroySurface();
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, texture, null);
            // Fails when the window surface can't be created or can't be made current; the GL
            // thread then skips the frame.
            return mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE
                    && mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
        }

        void swap() {
            mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
        }

        void destroySurface() {
            if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
                // The surface is unbound from the context before it is destroyed.
                mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            }
            mEglSurface = null;
        }

        /**
         * Tears down in reverse order of start: surface, context, then display.
         */
        void finish() {
            destroySurface();
            if (mEglContext != null) {
                mEgl.eglDestroyContext(mEglDisplay, mEglContext);
                mEglContext = null;
            }
            if (mEglDisplay != null) {
                mEgl.eglTerminate(mEglDisplay);
                mEglDisplay = null;
            }
        }

        GL10 gl() {
            return (GL10) mEglContext.getGL();
        }
    }

    /** Waits for a surface and a render request, then draws; all state is guarded by this. */
    public static class GLThread extends Thread {
        private final Renderer mRenderer;
        private final int mClientVersion;
        private final boolean mNeedDepth;
        public final EglHelper mEglHelper = new EglHelper();
        private SurfaceTexture mSurface;
        private SurfaceTexture mBoundSurface;
        private int mWidth;
        private int mHeight;
        private boolean mSizeChanged;
        /**
         * Starts true so that the first frame is drawn as soon as a surface arrives, even in
         * when-dirty mode.
         */
        private boolean mRequestRender = true;
        /**
         * Continuous by default; onAttachedToWindow reads this field to carry the mode over to a
         * new thread.
         */
        private int mRenderMode = RENDERMODE_CONTINUOUSLY;
        private boolean mExit;

        GLThread(Renderer renderer, int clientVersion, boolean needDepth) {
            super("GLTextureView");
            mRenderer = renderer;
            mClientVersion = clientVersion;
            mNeedDepth = needDepth;
        }

        synchronized void onSurface(SurfaceTexture surface, int width, int height) {
            mSurface = surface;
            mWidth = width;
            mHeight = height;
            mSizeChanged = true;
            mRequestRender = true;
            notifyAll();
        }

        synchronized void setRenderMode(int renderMode) {
            mRenderMode = renderMode;
            notifyAll();
        }

        synchronized void requestRender() {
            mRequestRender = true;
            notifyAll();
        }

        synchronized void requestExit() {
            mExit = true;
            notifyAll();
        }

        @Override
        public void run() {
            try {
                mEglHelper.start(mClientVersion, mNeedDepth);
                while (true) {
                    SurfaceTexture surface;
                    int width;
                    int height;
                    boolean sizeChanged;
                    synchronized (this) {
                        // Waits while there is no surface, or while the mode is when-dirty and
                        // nothing is requested; for example, in mode 0 with a surface, the loop
                        // sleeps until requestRender or a surface change calls notifyAll.
                        while (!mExit && (mSurface == null || !(mRequestRender || mRenderMode == RENDERMODE_CONTINUOUSLY))) {
                            // A surface that is gone while one is still bound ends the wait, so
                            // the loop below releases it.
                            if (mSurface == null && mBoundSurface != null) {
                                break;
                            }
                            wait();
                        }
                        if (mExit) {
                            break;
                        }
                        surface = mSurface;
                        width = mWidth;
                        height = mHeight;
                        sizeChanged = mSizeChanged;
                        // The flags are taken under the lock and cleared, so a request that
                        // arrives during the draw is kept for the next pass.
                        mSizeChanged = false;
                        mRequestRender = false;
                    }
                    if (surface == null) {
                        mRenderer.onSurfaceDestroyed();
                        mEglHelper.destroySurface();
                        mBoundSurface = null;
                        // After releasing, the loop waits again until a new surface arrives.
                        continue;
                    }
                    if (surface != mBoundSurface) {
                        if (!mEglHelper.createSurface(surface)) {
                            // A failed bind draws nothing; since the request was already cleared,
                            // a when-dirty thread waits for the next request or surface.
                            continue;
                        }
                        mBoundSurface = surface;
                        // Surface creation is reported to the renderer only when a different
                        // texture has been bound.
                        mRenderer.onSurfaceCreated(mEglHelper.gl(), mEglHelper.mEglConfig);
                    }
                    if (sizeChanged) {
                        mRenderer.onSurfaceChanged(mEglHelper.gl(), width, height);
                    }
                    if (mRenderer.onDrawFrame(mEglHelper.gl())) {
                        // Calls back into the synchronized requestRender from the same thread,
                        // which works because Java monitors are reentrant, and asks for one more
                        // pass.
                        requestRender();
                    }
                    mEglHelper.swap();
                }
            } catch (InterruptedException e) {
                // The interrupt flag is set again, so the thread's interrupted state is not lost.
                Thread.currentThread().interrupt();
            } finally {
                if (mBoundSurface != null) {
                    // The renderer is told a surface was destroyed only if one was still bound
                    // when the loop ended.
                    mRenderer.onSurfaceDestroyed();
                }
                // The renderer is told it is finished before EGL is torn down.
                mRenderer.onEngineFinished();
                mEglHelper.finish();
            }
        }
    }
}
