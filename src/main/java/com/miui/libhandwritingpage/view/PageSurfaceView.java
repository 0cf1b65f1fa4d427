/*
 * Hosts one handwriting page on a translucent SurfaceView that a pen engine from the SDK draws
 * into. bindItemView stores the owning PageItemView and builds the engine. It wires proxies so
 * that engine callbacks for canvas changes, scrolling, page and title changes return to this view,
 * which passes them on to the item view. Surface lifecycle callbacks pass the surface size and
 * buffer transform hint to the engine. Touch events reach the engine unless the parent rich-text
 * layout is editing. The engine and item view are shared state, so bindItemView must run before
 * the surface changes or is destroyed and before engine callbacks arrive.
 */
package com.miui.libhandwritingpage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewParent;

import com.miui.libhandwritingpage.view.listenerProxy.CanvasOperateListenerProxy;
import com.miui.libhandwritingpage.view.listenerProxy.GLViewportEventListenerProxy;
import com.miui.libhandwritingpage.view.listenerProxy.PenPropTransformProxy;

import java.lang.ref.WeakReference;

import xc.engine.api.CreationPageSDK;
import xc.engine.api.ICreationEngine;
import xc.engine.api.PenEngine;
import xc.engine.api.listener.IEngineErrorListener;
import xc.engine.api.listener.LoadingIndicatorCallback;
import xc.engine.core.graphics.engine.core.GLViewportEventListener;
import xc.engine.data.IPenPropTransform;
import xc.engine.operate.canvas.ICanvasOperateListener;
import xc.engine.utils.TransformHintInfoHelper;
import xc.richtext.api.SpannedEditLayout;

public class PageSurfaceView extends SurfaceView implements SurfaceHolder.Callback, ICanvasOperateListener
    , IPenPropTransform, GLViewportEventListener {
    private static final String TAG = "PageSurfaceView";
    private SurfaceHolder mSurfaceHolder;
    /**
     * Created anew by each bindPenEngine call and null until then, which the touch and canvas-size
     * methods check for.
     */
    private ICreationEngine mCreationEngine;
    private int mPageIndex;
    private PageItemView mPageItemView;
    /**
     * Created in initialize, handed to the curve engine in bindItemView and cleared in release.
     */
    private LoadingIndicatorCallback loadingIndicatorCallback;

    public PageSurfaceView(Context context) {
        super(context);
        // The view background stays transparent so the translucent surface behind the window shows through.
        setBackgroundColor(Color.TRANSPARENT);
        initialize();
    }

    private void initialize() {
        initLoadingIndicatorCallback();
        mSurfaceHolder = getHolder();
        // 加入surface状态监听
        mSurfaceHolder.addCallback(this);

        // Places this surface above other surface views in the window while keeping it behind the
        // window's own content.
        setZOrderMediaOverlay(true);

        setFocusable(true);

        // 设置Surface为透明背景
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        setFocusableInTouchMode(true);

        // 设置标签
        setTag("PaintingView");
    }

    /**
     * Builds a new engine with a weak-referencing error listener, marks it as SurfaceView-backed
     * and hands it this view. It then routes pen-property, canvas-operation and viewport callbacks
     * back here through proxy objects. Calling it again replaces the engine reference.
     */
    public void bindPenEngine() {
        Object token = CreationPageSDK.getToken(getContext());
        mCreationEngine = PenEngine.createEngine(CreationPageSDK.sApplication, token, new EngineErrorListener(this));
        mCreationEngine.isSurfaceView(true);
        mCreationEngine.setSurfaceView(this);
        mCreationEngine.getCanvasOperator().setPenPropTransform(new PenPropTransformProxy(this));
        mCreationEngine.getCanvasOperator().setCanvasOperateListener(new CanvasOperateListenerProxy(this));
        mCreationEngine.hasBindSurfaceViewState(true);
        mCreationEngine.getCurveEngine().getCamera().setViewportEventListener(new GLViewportEventListenerProxy(this));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder mSurfaceHolder, int format, int width, int height) {
        // Keeps the holder passed in by the framework, replacing the one taken in initialize.
        this.mSurfaceHolder = mSurfaceHolder;
        int bufferTransformHint = TransformHintInfoHelper.getBufferTransformHint(this);
        // Assumes bindItemView has already created the engine.
        getCreationEngine().onSurfaceChanged(width, height, bufferTransformHint);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 当SurfaceView销毁时，调用onSurfaceDestory方法
        Log.v(TAG, "]-> surfaceDestroyed");
        getCreationEngine().onSurfaceDestory();
    }

    @Override
    public void onCanvasDataChanged(RectF rectF, int pageIndex) {
        // Passes -1 as the text weight so both overloads share one path.
        onCanvasDataChanged(rectF, pageIndex, -1);
    }

    @Override
    public void onCanvasDataChanged(RectF rectF, int pageIndex, int textWeight) {
        // The item view is notified first, then the canvas operator re-renders; each step is
        // skipped while its target is unbound.
        if (mPageItemView != null) {
            mPageItemView.onCanvasChanged(pageIndex, textWeight);
        }
        if (mCreationEngine != null) {
            mCreationEngine.getCanvasOperator().renderingUpdate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an engine the event is not consumed, so it falls through to other views.
        if (mCreationEngine == null) {
            return false;
        }
        final ViewParent parent = getParent();
        // While the parent rich-text layout is editing, permanently or transiently, pen input is
        // declined so the layout can handle the gesture.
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

    private void initLoadingIndicatorCallback() {
        // The engine drives the page's loading state through these two callbacks, which forward to
        // the item view stored in bindItemView.
        loadingIndicatorCallback = new LoadingIndicatorCallback() {
            @Override
            public void showLoadingIndicator() {
                mPageItemView.handleLoading(true);
            }

            @Override
            public void hideLoadingIndicator() {
                mPageItemView.handleLoading(false);
            }
        };
    }


    /**
     * Detaches the loading callback from the curve engine so it stops reaching the item view;
     * mCreationEngine itself stays assigned.
     */
    public void release() {
        if (loadingIndicatorCallback != null) {
            loadingIndicatorCallback = null;
        }
        if (mCreationEngine != null && mCreationEngine.getCurveEngine() != null) {
            mCreationEngine.getCurveEngine().setLoadingIndicatorCallback(null);
        }
    }

    /**
     * The item view is stored first, and the loading callback is attached only after bindPenEngine
     * has created the engine whose curve engine receives it.
     */
    public void bindItemView(PageItemView pageItemView) {
        mPageItemView = pageItemView;
        bindPenEngine();
        mCreationEngine.getCurveEngine().setLoadingIndicatorCallback(loadingIndicatorCallback);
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

        private final WeakReference<PageSurfaceView> ref;

        public EngineErrorListener(PageSurfaceView view) {
            ref = new WeakReference<>(view);
        }

        @Override
        public void onError(int code, String errorMsg) {
            CreationPageSDK.with(ref.get() == null ? null : ref.get().getContext()).post(() -> {
                if (CreationPageSDK.sErrorCallback != null) {
                    // Code 0 is reported to the global error callback and also calls onPointLimit
                    // on the item view while the view is still reachable. Code 1 is only reported.
                    // Any other code is dropped, and so is everything when no global callback is
                    // set.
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
            // Unlike onError, success is forwarded directly on the calling thread without posting.
            if (CreationPageSDK.sErrorCallback != null) {
                CreationPageSDK.sErrorCallback.onSuccess();
            }
        }
    }

    @Override
    public void onScrollBack() {
        // Viewport callbacks from the engine land here and go on to the item view or its model;
        // each assumes bindItemView has set mPageItemView.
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
