/*
 * Hosts one handwriting page on a GLTextureView whose OpenGL ES 3 renderer draws the pen engine's
 * output only on request. bindItemView stores the owning PageItemView and creates the engine. It
 * registers proxies so canvas, scroll, page and title callbacks come back here and on to the item
 * view, and it registers this view as the engine's request-draw callback. A canvas data change
 * notifies the item view and schedules a frame. On the GL thread each frame clears to transparent
 * and has the curve engine draw into the buffer described by mBufferInfo, which onSurfaceChanged
 * recreates for each new size. Touch input reaches the engine unless the parent rich-text layout
 * is editing.
 */
package com.miui.libhandwritingpage.view;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.graphics.lowlatency.BufferInfo;

import com.miui.libhandwritingpage.view.listenerProxy.CanvasOperateListenerProxy;
import com.miui.libhandwritingpage.view.listenerProxy.GLViewportEventListenerProxy;
import com.miui.libhandwritingpage.view.listenerProxy.PenPropTransformProxy;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import xc.engine.api.CreationPageSDK;
import xc.engine.api.ICreationEngine;
import xc.engine.api.PenEngine;
import xc.engine.api.listener.IEngineErrorListener;
import xc.engine.api.listener.RequestDrawCallback;
import xc.engine.core.graphics.engine.core.GLViewportEventListener;
import xc.engine.data.IPenPropTransform;
import xc.engine.operate.canvas.ICanvasOperateListener;
import xc.engine.utils.TransformHintInfoHelper;
import xc.engine.utils.XLog;
import xc.richtext.api.SpannedEditLayout;

public class PageTextureView extends GLTextureView implements ICanvasOperateListener
    , IPenPropTransform, GLViewportEventListener, RequestDrawCallback {
    private static final String TAG = "PageTextureView";
    private ICreationEngine mCreationEngine;
    private int mPageIndex;
    private PageItemView mPageItemView;
    /**
     * Describes the default framebuffer at the current surface size. It is null until the first
     * onSurfaceChanged and is read by every onDrawFrame.
     */
    BufferInfo mBufferInfo;

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Logs each texture update before the base class handles it.
        XLog.i(TAG, "onSurfaceTextureUpdated");
        super.onSurfaceTextureUpdated(surface);
    }

    private GLTextureView.Renderer mRender;

    public PageTextureView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Requests an OpenGL ES 3 context, which the GLES30 calls in the renderer rely on.
        setEGLContextClientVersion(3);
        setEGLConfigChooser(false);
        // Mirrors the view vertically; removing this turns every rendered frame upside down.
        setScaleY(-1f);

        mRender = new GLTextureView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // Framebuffer id 0 is the default framebuffer of the window surface, so the engine
                // draws straight into this view's surface.
                mBufferInfo = new BufferInfo(width, height, 0);
                int bufferTransformHint = TransformHintInfoHelper.getBufferTransformHint(PageTextureView.this);
                // Assumes bindItemView created the engine before the GL thread reports a size.
                getCreationEngine().onSurfaceChanged(width, height, bufferTransformHint);
            }

            @Override
            public boolean onDrawFrame(GL10 gl) {
                // Hands the curve engine the GL thread's EGL context on every frame, before it
                // issues any draw calls.
                mCreationEngine.getCurveEngine().glContext = mGLThread.mEglHelper.mEglContext;
                // Clearing to an all-zero color leaves fully transparent pixels, so strokes from
                // the previous frame do not stay under the new one.
                GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
                mCreationEngine.getCurveEngine().onDrawTextureViewFrame(mBufferInfo);
                return false;
            }

            @Override
            public void onEngineFinished() {

            }

            @Override
            public void onSurfaceDestroyed() {
                // The engine is told first, then the request-draw callback is cleared so the
                // engine stops asking this view to render; only bindPenEngine registers it again.
                getCreationEngine().onSurfaceDestory();
                mCreationEngine.getCurveEngine().setRequestDrawCallback(null);

            }
        };
        setRenderer(mRender);
        // render only when requested
        setRenderMode(0);
    }

    /**
     * Creates a new engine marked as not SurfaceView-backed, routes pen-property, canvas and
     * viewport callbacks back here through proxies, and makes this view its request-draw callback.
     */
    public void bindPenEngine() {
        Object token = CreationPageSDK.getToken(getContext());
        mCreationEngine = PenEngine.createEngine(CreationPageSDK.sApplication, token, new EngineErrorListener(this));
        mCreationEngine.isSurfaceView(false);
        mCreationEngine.getCanvasOperator().setPenPropTransform(new PenPropTransformProxy(this));
        mCreationEngine.getCanvasOperator().setCanvasOperateListener(new CanvasOperateListenerProxy(this));
        mCreationEngine.getCurveEngine().getCamera().setViewportEventListener(new GLViewportEventListenerProxy(this));
        mCreationEngine.getCurveEngine().setRequestDrawCallback(this);
    }

    @Override
    public void onCanvasDataChanged(RectF rectF, int pageIndex) {
        // Passes -1 as the text weight so both overloads share one path.
        onCanvasDataChanged(rectF, pageIndex, -1);
    }

    @Override
    public void onCanvasDataChanged(RectF rectF, int pageIndex, int textWeight) {
        // The item view is notified only when bound; requestRender then schedules a frame in which
        // onDrawFrame redraws the page on the GL thread.
        if (mPageItemView != null) {
            mPageItemView.onCanvasChanged(pageIndex, textWeight);
        }
        requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an engine the event is not consumed, so it falls through to other views.
        if (mCreationEngine == null) {
            return false;
        }
        final ViewParent parent = getParent();
        // While the parent rich-text layout is editing, permanently or transiently, pen input is
        // declined so the layout can take the gesture.
        if (parent instanceof SpannedEditLayout) {
            SpannedEditLayout spannedEditLayout = (SpannedEditLayout) parent;

            if (spannedEditLayout.getSpannedEditModel().isEnableEdit() || spannedEditLayout.getSpannedEditModel().isEnableEditTransient()) {
                return false;
            }
        }
        // The engine handles the event with the worker-thread flag set to true.
        return mCreationEngine.onHandleEvent(event, true);
    }

    /**
     * @param runOnWork 是否在工作线程运行
     */
    public boolean onTouchEvent(MotionEvent event, boolean runOnWork) {
        if (mCreationEngine == null) {
            return false;
        }
        final ViewParent parent = getParent();
        if (parent instanceof SpannedEditLayout) {
            SpannedEditLayout spannedEditLayout = (SpannedEditLayout) parent;

            if (spannedEditLayout.getSpannedEditModel().isEnableEdit() || spannedEditLayout.getSpannedEditModel().isEnableEditTransient()) {
                return false;
            }
        }
        // Same checks as onTouchEvent(MotionEvent), but the caller chooses whether the engine runs
        // the event on the worker thread.
        return mCreationEngine.onHandleEvent(event, runOnWork);
    }

    /**
     * Stores the item view before creating the engine; each call creates a fresh engine through
     * bindPenEngine.
     */
    public void bindItemView(PageItemView pageItemView) {
        mPageItemView = pageItemView;
        bindPenEngine();
    }

    public ICreationEngine getCreationEngine() {
        return mCreationEngine;
    }

    public void setCanvasSize(float width, float height) {
        if (mCreationEngine != null) {
            mCreationEngine.getCanvasOperator().setCanvasSize(width, height);
        }
    }

    /**
     * Holds the view weakly so the engine's reference to this listener does not keep the view
     * alive. Errors are posted through the SDK with the view's context, or with a null context
     * once the view is collected.
     */
    private static class EngineErrorListener implements IEngineErrorListener {

        private final WeakReference<PageTextureView> ref;

        public EngineErrorListener(PageTextureView view) {
            ref = new WeakReference<>(view);
        }

        @Override
        public void onError(int code, String errorMsg) {
            CreationPageSDK.with(ref.get() == null ? null : ref.get().getContext()).post(() -> {
                if (CreationPageSDK.sErrorCallback != null) {
                    // Code 0 is reported globally and also calls onPointLimit on the item view
                    // while the view is reachable. Code 1 is only reported. Other codes, or any
                    // code when no global callback is set, are dropped.
                    if (code == 0) {
                        CreationPageSDK.sErrorCallback.onError(0);
                        if (ref.get() != null) {
                            ref.get().mPageItemView.onPointLimit();
                        }
                    } else if (code == 1) {
                        CreationPageSDK.sErrorCallback.onError(1);
                    }
                }
            });
        }

        @Override
        public void onSuccess() {
            // Success is forwarded directly on the calling thread, without the posting that
            // onError uses.
            if (CreationPageSDK.sErrorCallback != null) {
                CreationPageSDK.sErrorCallback.onSuccess();
            }
        }
    }

    @Override
    public void onScrollBack() {
        // Viewport callbacks from the engine go on to the item view or its model; each assumes
        // bindItemView has set mPageItemView.
        mPageItemView.model.onLayout();
    }

    @Override
    public void onTopPageChanged(int topPage) {
        Log.d(TAG, "xl-- onTopPageChanged: " + topPage);
        mPageItemView.onCurrentPageChanged(topPage);
    }

    @Override
    public void onTitleChanged() {
        mPageItemView.model.updateTitle();
    }

    @Override
    public int transformColor(int color) {
        // Identity transform, so pen colors reach the engine unchanged.
        return color;
    }

}
