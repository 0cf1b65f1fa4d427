/*
 * Hosts one page slot of a handwriting canvas: a drawing-engine view placed inside a
 * text-and-image (spanned) layout, plus a progress bar and label shown while the page loads.
 * Callers construct it, assign the public model, then call init, which wires the engine's select,
 * extra-data and render listeners back to this view and builds the spanned layout; most other
 * methods dereference the draw view and spanned layout set there. Engine selection and step
 * callbacks go on to the multi-select view group and the step listener when those are set. Scroll
 * and zoom input becomes ScaleInfo deltas against the last committed scale, which are replayed
 * into the engine. Page data comes in through load or bindEngineData, is confirmed by the
 * onCanvasChanged events that end loading and start search highlighting, and goes out through
 * save, onSaveExtraData and the unBind methods; release tears it all down.
 */
package com.miui.libhandwritingpage.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.miui.libhandwritingpage.R;
import com.miui.libhandwritingpage.listener.StepChangedListener;
import com.miui.libhandwritingpage.model.PageInkModel;
import com.miui.libhandwritingpage.newbean.BgGridConfiguration;
import com.miui.libhandwritingpage.newbean.SearchWrapper;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.utils.Utils;
import com.miui.libhandwritingpage.view.listenerProxy.OnExtraDataListenerProxy;
import com.miui.libhandwritingpage.view.listenerProxy.OnSelectModeListenerProxy;
import com.miui.libhandwritingpage.view.select.SelectViewGroup;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import miuix.androidbasewidget.widget.ProgressBar;
import miuix.appcompat.app.ProgressDialog;

import xc.engine.api.CreationPageSDK;
import xc.engine.api.ICreationEngine;
import xc.engine.core.algorithm.estimate.ParamsEstimate;
import xc.engine.core.algorithm.recognize.ParamsRecognizeShape;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.engine.systems.SelectSystem;
import xc.engine.data.CsBufferBean;
import xc.engine.data.CurveProp;
import xc.engine.data.IDataListener;
import xc.engine.data.OnExtraDataListener;
import xc.engine.data.PathInfo;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.ICurve;
import xc.engine.data.shape.ShapeProp;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.operate.canvas.track.delete.DeleteProp;
import xc.engine.operate.edit.select.ISelectOperator;
import xc.engine.operate.edit.select.OnSelectModelListener;
import xc.engine.operate.edit.select.SRectF;
import xc.engine.operate.edit.select.ShapeEditAttr;
import xc.engine.operate.edit.select.limit.SelectLimit;
import xc.engine.operate.step.type.IStep;
import xc.engine.operate.touch.TouchPoint;
import xc.engine.utils.EngineConfig;
import xc.engine.utils.FileUtil;
import xc.engine.utils.PageSizeConfig;
import xc.engine.utils.XLog;
import xc.richtext.api.ItemSpannedData;
import xc.richtext.api.OnSpannedEditListener;
import xc.richtext.api.OnSpannedHightListener;
import xc.richtext.api.SpannedEditLayout;
import xc.richtext.api.SpannedEditModel;
import xc.richtext.data.SpannedData;
import xc.richtext.data.TextInfo;
import xc.richtext.data.bean.BitmapBean;
import xc.richtext.data.bean.IBufferBean;
import xc.richtext.operate.edit.ISpannedEditObject;
import xc.richtext.operate.edit.ISpannedSelectObject;

/**
 * Implements the engine's selection, extra-data and render-task callbacks so the engine reports to
 * this view; initDrawView installs proxies that wrap it.
 */
public class PageItemView extends RelativeLayout implements
        OnSelectModelListener,
        OnExtraDataListener,
        SelectSystem.RenderTaskListener {

    private static final String TAG = "PageItemView";
    /***
     * spanLayout
     */
    private SpannedEditLayout mSpannedLayout;
    /**
     * Engine-backed drawing view, assigned only in init; nearly every method reaches the engine
     * through it, so those calls need init to have run.
     */
    private PageDrawView mDrawView;
    /***
     * 多选框；选择，移动，复制，删除等视图
     */
    private SelectViewGroup mMultiSelectViewGroup;
    /**
     * Set when doScale starts a zoom and cleared in onScrollEnd once the final scale is committed.
     */
    private boolean isScaleWaitEnd;
    /***
     * 搜索结果
     */
    private SearchWrapper searchWrapper = new SearchWrapper();
    /**
     * Must be assigned before init, because initSpanned binds model::getToolViewHeight, and a
     * bound method reference on a null receiver throws at once.
     */
    public PageInkModel model;
    /**
     * The infinite-canvas flag. It switches doScale and updateLayout between scroll-based offsets
     * and page-rect offsets; isUnLimitToNormal only affects doScale and the initial mode set in
     * initDrawView.
     */
    private boolean isUnLimit = false;
    public boolean isUnLimitToNormal;
    private boolean isBindSurfaceView = false;
    private boolean isVisible;
    /**
     * Clamped page bounds from updateLayout, kept only in the bounded mode; null until the first
     * visible layout.
     */
    private RectF mPageLocation;

    /**
     * Main-looper handler that applies loading-bar changes and data-load notices on the UI thread;
     * release drops its pending posts.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Page rect last passed to update, in this view's coordinates; it may extend past the content
     * area, with a negative left or top when scrolled.
     */
    private final RectF layoutRectF = new RectF();
    /**
     * Scroll offsets from update, used as the content offset in the infinite mode by updateLayout
     * and doScale.
     */
    private float curX, curY;
    /**
     * Search result rects collected by setSearchRectList for the current page.
     */
    private final List<Rect> searchDataList = new ArrayList<>();

    /**
     * Last estimate state pushed to the engine, so enableEstimate can skip repeat pushes of an
     * unchanged config.
     */
    private boolean lastEnableEstimate = false;
    private final ParamsEstimate lastEstimateParams = new ParamsEstimate();

    private int index = -1;

    private int searchColor = -1;//高亮搜索文字颜色
    private int searchAlpha = 255;//高亮搜索文字透明度
    private TextView mTvLoading;
    private ProgressBar mProgressBar;
    private boolean loading;

    /**
     * Handshake between the spanned layout's load-finished callback and canvas event 12. It starts
     * at 0; whichever arrives first moves it to 2 or 1, and the later one then runs the
     * search-highlight work.
     */
    private int drawState;
    private int unLimitWidth, unLimitHeight;
    private int viewWidth, visibleWidth, visibleHeight;

    private final Path canvasPath = new Path();
    /**
     * Eight radii, an x and y pair per corner in the order Path.addRoundRect expects; setRadius
     * fills all eight with one value.
     */
    private final float[] canvasRadius = new float[8];
    private float filletRadius;

    /**
     * Page index under the last touch-down or insertion rect, from the engine's page system; -1
     * until then. update compares against it to decide whether to drop search rects.
     */
    private int position = -1;
    private float lastScale;
    /**
     * Scratch ScaleInfo reused by doScale for each incremental step sent to the engine.
     */
    private final ScaleInfo scaleInfo = new ScaleInfo(1.0f, new PointF(), new PointF());
    /**
     * Last committed scale and translate, changed only by onScrollEnd and resetScale; doScale
     * computes deltas against it, and the no-argument doScale replays it.
     */
    private final ScaleInfo lastScaleInfo = new ScaleInfo(1.0f, new PointF(), new PointF());
    private float lastOffsetX;
    private float lastOffsetY;
    private StepChangedListener stepChangedListener;
    private ProgressDialog renderingDialog;
    private String entFilePath;

    /**
     * Weak hold on the creating context, used for the spanned layout and SDK posts; release clears
     * it, after which get() returns null.
     */
    private final WeakReference<Context> mContextRef;

    public PageItemView(Context context) {
        super(context);
        mContextRef = new WeakReference<>(context);
    }

    /**
     * Must run once before use. The draw view is bound and configured first, then initSpanned
     * embeds its view (isBindSurfaceView is true by now) in the spanned layout, and only after
     * that can the curve engine be handed the spanned layout model.
     */
    public void init(PageDrawView engine2DView) {
        Log.d(TAG, "init");
        isInitNotFinished = true;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.mDrawView = engine2DView;
        engine2DView.getView().setLayoutParams(params);
        engine2DView.bindItemView(this);
        isBindSurfaceView = true;
        initDrawView(params);
        initSpanned(params);
        // Builds the loading views using the loading flag as it stands at this moment;
        // handleLoading applies it on a later main-thread pass.
        initLoadingIcon(false);
        loading = true;
        // Shares the spanned layout's model with the curve engine; this needs mSpannedLayout, so
        // it must come after initSpanned.
        mDrawView.getCreationEngine().getCurveEngine().setSpannedLayoutModel(mSpannedLayout.getSpannedLayoutModel());
        //选中渲染的监听
        getCreationEngine().getCurveEngine().getSelectSystem().setRenderTaskListener(this);
    }

    /**
     * The engine reports selection and extra data through proxies that wrap this view. The
     * infinite mode reflects the flags as they are when init runs; setUnLimit changes it later.
     */
    private void initDrawView(LayoutParams params) {
        mDrawView.getCreationEngine().getSelectOperator().setSelectListenerI(new OnSelectModeListenerProxy(this));
        mDrawView.getCreationEngine().getDataAccess().setOnExtraDataListener(new OnExtraDataListenerProxy(this));
        mDrawView.getCreationEngine().getCanvasOperator().setScaleMode(true);
        mDrawView.getCreationEngine().getCanvasOperator().setInfiniteCanvasMode(isUnLimit | isUnLimitToNormal);
        mDrawView.getCreationEngine().getCanvasOperator().setInfiniteCanvasDebuggable(false);
        mDrawView.getCreationEngine().getEditOperator().enableSelectedContour(true);
        mDrawView.getCreationEngine().getEditOperator().setSelectScaleLimit(initSelectLimit());
        mDrawView.getCreationEngine().getSelectOperator().setRenderTaskListener(this);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (mTvLoading != null) {
            mTvLoading.setText(R.string.creation_edit_loading);
        }
        // Re-reads the loading text so the string matches the new configuration; on a bounded
        // canvas the curve system is also forced to update.
        if (!mDrawView.getCreationEngine().getCurveEngine().isInfinite()) {
            mDrawView.getCreationEngine().getCurveEngine().getCurveSystem().update(true);
        }
    }

    /**
     * Builds the scale limits for resizing selected items: limit mode 1, with per-pen-type values
     * where types 1 to 3 share one pair, type 4 has a larger first value and type 6 a smaller
     * pair; types not listed get no limit here.
     */
    public SelectLimit initSelectLimit() {
        SelectLimit selectLimit = new SelectLimit();
        selectLimit.setLimitMode(1);
        selectLimit.setPenSizeLimit(1, 60f, 0.1f);
        selectLimit.setPenSizeLimit(2, 60f, 0.1f);
        selectLimit.setPenSizeLimit(3, 60f, 0.1f);
        selectLimit.setPenSizeLimit(4, 70f, 0.1f);
        selectLimit.setPenSizeLimit(6, 15f, 0.f);
        return selectLimit;
    }

    public List<SpannedData> getSelectSpanList() {
        // Returns a fresh empty list whenever the select view group, its select view or its
        // spanned mode is missing, so callers never get null.
        if (mMultiSelectViewGroup == null || mMultiSelectViewGroup.getSelectView() == null || mMultiSelectViewGroup.getSelectView().mSpannedMode == null) {
            return new ArrayList<>();
        } else {
            return mMultiSelectViewGroup.getSelectView().mSpannedMode.getSelectedList();
        }
    }

    public List<ICurve> getAllSelectCurves() {
        return mDrawView.getCreationEngine().getSelectOperator().getCurrentAllSelectCurves();
    }


    /**
     * Can be called again, for example with a dark theme: earlier views are removed before new
     * ones are built with a dark or light theme wrapper. Without a context it returns with
     * mProgressBar removed but not rebuilt, and updateLayout relies on that bar.
     */
    public void initLoadingIcon(boolean isDarkMode) {
        if (mTvLoading != null) {
            removeView(mTvLoading);
        }
        if (mProgressBar != null) {
            removeView(mProgressBar);
        }
        if (getContext() == null) {
            return;
        }
        mProgressBar = new ProgressBar(new ContextThemeWrapper(getContext(), isDarkMode ? miuix.appcompat.R.style.Theme_Dark : miuix.appcompat.R.style.Theme_Light));
        mTvLoading = new TextView(new ContextThemeWrapper(getContext(), isDarkMode ? miuix.appcompat.R.style.Theme_Dark : miuix.appcompat.R.style.Theme_Light));
        mProgressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.creation_loading_icon_height)));
        mTvLoading.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTvLoading.setText(R.string.creation_edit_loading);
        mTvLoading.setPadding(0, getContext().getResources().getDimensionPixelSize(R.dimen.creation_loading_icon_text_padding), 0, 0);
        // Since handleLoading posts, the views are already added by the time their visibility
        // changes.
        handleLoading(loading);

        addView(mProgressBar);
        addView(mTvLoading);
    }

    public void showLoadingBar(boolean loading) {
        // The flag is recorded even without views, so onPageTouchEvent still ignores touches while
        // loading; INVISIBLE rather than GONE keeps their size for the centring in updateLayout.
        this.loading = loading;
        if (mProgressBar == null || mTvLoading == null) {
            return;
        }
        int visibility = loading ? View.VISIBLE : View.INVISIBLE;
        mProgressBar.setVisibility(visibility);
        mTvLoading.setVisibility(visibility);
    }

    /***
     * 页面切换
     *
     * @param position 页码
     */
    public void onCurrentPageChanged(int position) {
        this.model.onCurrentPageChanged(position);
        mSpannedLayout.mSpannedLayoutModel.onPageChanged(position);
    }

    /***
     * pdf数据的加载与设置完成
     */
    public void onPDFOrEngineLoadFinish(boolean isSinglePage) {
        // Hides the loading views and, through handleLoading, tells the model that page loading
        // finished.
        handleLoading(false);
    }

    //region 数据加载
    public void dataLoadFinish() {
        // Posted to the main looper so the model is notified on the UI thread.
        mHandler.post(() -> model.dataLoadFinish());
    }

    public void setSearchWrapper(SearchWrapper searchWrapper) {
        this.searchWrapper = searchWrapper;
    }
    //endregion

    //region 手势事件
    public boolean hoverEvent(MotionEvent event, boolean needDrawBorderLine, float itemWidth) {
        return mDrawView.getCreationEngine().hoverEvent(event, needDrawBorderLine, itemWidth);
    }

    /***
     * 初始化文本图片情况，该方法在该类初始化之后仅走一次，进行相应的数据设置
     */
    private void initSpanned(LayoutParams params) {
        mSpannedLayout = new SpannedEditLayout(mContextRef.get(), mDrawView.getCreationEngine().getCurveEngine().getRenderService().getProvider());
        mSpannedLayout.setUnLimit(this.isUnLimit);
        mSpannedLayout.setGetToolViewHeight(model::getToolViewHeight);
        mSpannedLayout.setLayoutParams(params);
        if (isBindSurfaceView) {
            // The engine view becomes a child of the spanned layout, so strokes and text or image
            // items share one container; this view itself holds only the spanned layout and the
            // loading views.
            mSpannedLayout.addView(mDrawView.getView());
        }
        addView(mSpannedLayout);

        // Span edit events are forwarded: step changes go to the step listener as span steps, and
        // selection and copy events go to the multi-select group, each skipped while its receiver
        // is unset.
        mSpannedLayout.getSpannedEditModel().setModeEditListener(new OnSpannedEditListener() {
            @Override
            public void onStepChanged(int currentStep, int stepLength, boolean undoState) {
                if (stepChangedListener != null) {
                    stepChangedListener.onSpanStepChanged(currentStep, stepLength, undoState);
                }
            }

            @Override
            public void onSpannedSelected(ISpannedSelectObject object) {
                if (mMultiSelectViewGroup != null) {
                    mMultiSelectViewGroup.onSpannedSelected(object == null ? new RectF() : object.getSelectRectF());
                }
            }

            @Override
            public void onSpannedSelected(ISpannedSelectObject object, boolean attachedToWindow) {
                if (mMultiSelectViewGroup != null) {
                    mMultiSelectViewGroup.onSpannedSelected(object == null ? new RectF() : object.getSelectRectF(), attachedToWindow);
                }
            }

            @Override
            public void onFinishSelect() {
                if (mMultiSelectViewGroup != null) {
                    mMultiSelectViewGroup.onFinishSelect();
                }
            }

            @Override
            public void onSelectedClick() {
                if (mMultiSelectViewGroup != null) {
                    mMultiSelectViewGroup.onSelectedClick();
                }
            }

            @Override
            public void onSpannedEdited(ISpannedEditObject object) {
                if (mMultiSelectViewGroup != null) {
                    mMultiSelectViewGroup.onSpannedEdited(object);
                }
            }

            @Override
            public void onCopyData(List<SpannedData> list) {
                if (mMultiSelectViewGroup != null) {
                    mMultiSelectViewGroup.onCopyData(list);
                }
            }

            @Override
            public void onCopyData(boolean isSelected, List<SpannedData> list) {
                if (mMultiSelectViewGroup != null) {
                    mMultiSelectViewGroup.onCopyData(isSelected, list);
                }
            }

            @Override
            public void onLoadFinish(boolean isSinglePage) {
                // Arriving first sets drawState to 2, so canvas event 12 will later run the curve
                // highlight; if event 12 came first (state 1), the span highlight runs now with
                // search type 4.
                if (drawState == 0) {
                    drawState = 2;
                } else if (drawState == 1) {
                    setSearchRectList(true, 4);
                }
            }

            @Override
            public void onStartAction() {
                if (mMultiSelectViewGroup != null) {
                    mMultiSelectViewGroup.onStartAction();
                }
            }

            @Override
            public void onSelectCount(int count, String interimText) {
                if (mMultiSelectViewGroup != null) {
                    mMultiSelectViewGroup.onSelectCount(count, interimText);
                }
            }

            @Override
            public void cancelSelectAction(float dx, float dy) {
                if (mMultiSelectViewGroup != null) {
                    mMultiSelectViewGroup.cancelSelectAction(dx, dy);
                }
            }

            @Override
            public void cancelSoftKeyboard() {
                if (mMultiSelectViewGroup != null) {
                    mMultiSelectViewGroup.cancelSoftKeyboard();
                }
            }
        });
    }

    public SpannedEditModel getMode() {
        return mSpannedLayout.getSpannedEditModel();
    }

    /***
     * 更新视图位置和相关参数
     *
     * @param pageIndex 页码
     * @param pageRect  页面区域
     * @param scrollX   水平方向的滚动距离
     * @param scrollY   垂直方向的滚动距离
     */
    public void update(int pageIndex, RectF pageRect, float scrollX, float scrollY) {
        // Scroll values are kept for updateLayout and doScale in the infinite mode.
        curX = scrollX;
        curY = scrollY;
        // Search rects belong to one page, so a different page index drops the collected ones;
        // position itself is changed only by touches and insertions.
        if (position != pageIndex) {
            searchDataList.clear();
        }
        // An empty or null page rect empties the layout rect. Otherwise the layout rect takes the
        // page rect as given, keeping its scroll offset.
        if (pageRect == null || pageRect.isEmpty()) {
            layoutRectF.setEmpty();
        } else {
            layoutRectF.set(pageRect);
        }
        postInvalidate();
        // Keeps the span model's page number in step with the page shown.
        getMode().setCurrentPageNumber(pageIndex);
    }

    /***
     * 更新布局参数
     *
     * @param unlimitedWidth  画布无限时的内容宽度，即一个页面的内容宽度
     * @param unlimitedHeight 画布无限时的内容高度，即一个页面的内容高度
     * @param visibleWidth    实际可见的内容的宽度
     */
    public void updateLayout(int unlimitedWidth, int unlimitedHeight, int visibleWidth) {
        // Zero sizes skip the whole update and leave every stored size unchanged.
        if (unlimitedWidth == 0 || unlimitedHeight == 0) {
            return;
        }
        this.unLimitWidth = unlimitedWidth;
        this.unLimitHeight = unlimitedHeight;
        // Clamps the page rect to the content area. Example: rect (-50, 100, 1200, 2000) in a
        // 1080x1920 area gives left 0, top 100, right 1080, bottom 1920, so viewWidth is 1080 and
        // h is 1820.
        int left = layoutRectF.left < 0 ? 0 : (int) layoutRectF.left;
        int top = layoutRectF.top < 0 ? 0 : (int) layoutRectF.top;
        int right = layoutRectF.right > unlimitedWidth ? unlimitedWidth : (int) layoutRectF.right;
        int bottom = layoutRectF.bottom > unlimitedHeight ? unlimitedHeight : (int) layoutRectF.bottom;
        // The page counts as visible when its rect overlaps the content area at all; the example
        // above does, since -50 < 1080, 1200 > 0, 100 < 1920 and 2000 > 0.
        if (layoutRectF.left < unlimitedWidth && 0 < layoutRectF.right && layoutRectF.top < unlimitedHeight && 0 < layoutRectF.bottom) {
            isVisible = true;
            if (!this.isUnLimit) {
                if (mPageLocation == null) {
                    mPageLocation = new RectF(left, top, right, bottom);
                } else {
                    mPageLocation.set(left, top, right, bottom);
                }
            }
            this.viewWidth = right - left;
            int h = bottom - top;
            // Centres the progress bar in the visible part, with the label just below it, only
            // when that part is taller than twice the bar; a shorter sliver hides the loading
            // views instead.
            if (h > mProgressBar.getHeight() * 2) {
                mProgressBar.layout((viewWidth - mProgressBar.getWidth()) / 2, (h - mProgressBar.getHeight()) / 2, (viewWidth + mProgressBar.getWidth()) / 2, (h + mProgressBar.getHeight()) / 2);
                mTvLoading.layout((viewWidth - mTvLoading.getWidth()) / 2, (h + mProgressBar.getHeight()) / 2, (viewWidth + mTvLoading.getWidth()) / 2, (h + mProgressBar.getHeight()) / 2 + mTvLoading.getHeight());
            } else {
                handleLoading(false);
            }
        } else {
            isVisible = false;
            this.viewWidth = right - left;
        }
        // The fields record the full content size. The visibleWidth used below is the parameter,
        // widened to the page rect's width but capped at the content width; for example, 800 with
        // a 1250-wide rect in a 1080 area becomes 1080.
        this.visibleWidth = unlimitedWidth;
        this.visibleHeight = unlimitedHeight;
        if (layoutRectF.width() > visibleWidth) {
            visibleWidth = Math.min(unlimitedWidth, (int) layoutRectF.width());
        }
        // In the infinite mode children are laid out at the scroll offset. In the bounded mode
        // they are laid out at the origin, and in multi-window or small-window mode outside
        // desktop mode the spanned layout itself is also laid out to that size.
        if (this.isUnLimit) {
            mSpannedLayout.getSpannedEditModel().forceChildLayout((int) curX, (int) curY, visibleWidth, unlimitedHeight);
        } else {
            mSpannedLayout.getSpannedEditModel().forceChildLayout(0, 0, visibleWidth, unlimitedHeight);
            if (getContext() != null && (UIUtils.isInMultiWindowMode(Utils.getActivity(getContext())) || UIUtils.isSmallWindowMode(getContext())) && !UIUtils.isActiveDekstopMode(getContext())) {
                mSpannedLayout.layout(0, 0, visibleWidth, unlimitedHeight);
            }
        }
    }

    private void updateShieldRound() {
        GradientDrawable shieldView = new GradientDrawable();
        GradientDrawable bottomShieldView = new GradientDrawable();
        shieldView.setShape(GradientDrawable.RECTANGLE);
        bottomShieldView.setShape(GradientDrawable.RECTANGLE);
        shieldView.setColor(getResources().getColor(R.color.creation_paint_scale_bg));
        bottomShieldView.setColor(getResources().getColor(R.color.creation_paint_scale_bg));
    }

    public void setVisibleSize(int width, int height) {
        // Shows the loading views while the engine adopts the new size; a later onScrollEnd,
        // canvas event or load finish hides them again.
        handleLoading(true);
        mDrawView.getCreationEngine().getCanvasOperator().setVisibleSize(width, height);
    }

    public RectF getLayout() {
        return new RectF(0.0f, 0.0f, getWidth(), getHeight());
    }

    private void cancelSelectingState() {
        if (getCreationEngine() != null) {
            getCreationEngine().setSelecting(false);
        }
    }

    public void cancelMathAnimation(MotionEvent event) {
        mDrawView.getCreationEngine().getCurveEngine().cancelMathAnimation();
    }

    /***
     * 向文本视图图层传递事件，选中的是图片和文字
     *
     * @param event ev
     */
    public void onPageTouchEvent(MotionEvent event) {
        // Touches are dropped while loading, which includes the time between undo or redo and the
        // engine's next step callback.
        if (loading) {
            return;
        }
        cancelSelectingState();
        // Dispatches a copy so the spanned layout's handling cannot change the caller's event.
        MotionEvent copyEvent = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new gesture records the page under the finger; update's search-rect reset
            // compares against this value.
            position = mDrawView.getCreationEngine().getCurveEngine().getPageSystem().getPageIndexByScreenSpacePoint(new PointF(event.getX(), event.getY()));
        }

        // While the span select mode is active, the span layer gets no touches from here.
        if (mSpannedLayout != null && !mSpannedLayout.getSpannedEditModel().getSpannedSelectMode().isSelectMode()) {
            mSpannedLayout.dispatchTouchEvent(copyEvent);
        }
    }

    /***
     * 向绘制视图传递事件，选中的是笔画
     *
     * @param event          {@link MotionEvent}
     * @param onlyInHandMode 是否只响应手写模式
     * @return true 已处理 false 未处理
     */
    public boolean onTouchEventDraw(MotionEvent event, boolean onlyInHandMode) {
        return mDrawView.onTouchEvent(event, onlyInHandMode);
    }
    //endregion

    //region 笔尖设置

    /***
     * 设置笔的类型
     *
     * @param prop {@link CurveProp}
     */
    public void setPenType(CurveProp prop) {
        if (null != mDrawView.getCreationEngine()) {
            // Operator mode 2 is the pen mode, also chosen by setEngineTouchConfig; setClearType
            // uses 1 for the eraser.
            mDrawView.getCreationEngine().getTouchOperator().setPenProp(prop);
            mDrawView.getCreationEngine().getTouchOperator().setOperatorMode(2);
        }
    }

    public void initPreviewBitmap(CurveProp prop, Bitmap bitmap) {
        if (null != mDrawView.getCreationEngine()) {
            mDrawView.getCreationEngine().getCanvasOperator().initPreviewBitmap(prop, bitmap);
        }
    }

    public void generateBrushPreviewBitmap(CurveProp prop, Bitmap bitmap) {
        if (null != mDrawView.getCreationEngine()) {
            mDrawView.getCreationEngine().getCanvasOperator().generateBrushPreviewBitmap(prop, bitmap);
        }
    }

    /***
     * 设置删除的区域大小
     *
     * @param prop {@link DeleteProp}
     */
    public void setClearType(DeleteProp prop) {
        if (null != mDrawView.getCreationEngine()) {
            mDrawView.getCreationEngine().setDeleteProp(prop);
            mDrawView.getCreationEngine().getTouchOperator().setOperatorMode(1);
        }
    }

    /***
     * 清除画布中的某页内容；画面以及数据
     *
     * @param pageNum  页号
     * @param isBitmap 是否需要清除位图文本的内容
     */
    public void setClear(int pageNum, boolean isBitmap) {
        if (null != mDrawView.getCreationEngine()) {
            // The page's span content is cleared either way; the engine's page content only when
            // isBitmap is true.
            mSpannedLayout.getSpannedEditModel().clearPage(pageNum, isBitmap);
            if (isBitmap) {
                mDrawView.getCreationEngine().getEditOperator().clearI(pageNum);
            }
        }
    }

    public void setSelectType(int type) {
        if (mDrawView.getCreationEngine().getSelectOperator() != null) {
            mDrawView.getCreationEngine().getSelectOperator().setSelectAction(type);
        }
    }
    //endregion

    //region 笔画预测

    /***
     * 开启算法预测
     *
     * @param mEnableEstimate 开启或关闭
     * @param mParamsEstimate 算法参数
     */
    public void enableEstimate(boolean mEnableEstimate, ParamsEstimate mParamsEstimate) {
        // Without an engine nothing changes, not even the cached state.
        if (null == mDrawView.getCreationEngine()) {
            return;
        }
        // Null parameters are always pushed and the flag recorded, but the cached parameters stay
        // as they were, so the next non-null call compares against the older values.
        if (null == mParamsEstimate) {
            enableEstimateEngine(mEnableEstimate, null);
            this.lastEnableEstimate = mEnableEstimate;
            return;
        }

        // Otherwise the engine is updated only when the flag, time, history count or minimum trace
        // differ from the cache.
        if (lastEnableEstimate != mEnableEstimate ||
                lastEstimateParams.getTime() != mParamsEstimate.getTime() ||
                lastEstimateParams.getHistoryCount() != mParamsEstimate.getHistoryCount() ||
                lastEstimateParams.getMiniTrace() != mParamsEstimate.getMiniTrace()) {

            enableEstimateEngine(mEnableEstimate, mParamsEstimate);

            this.lastEnableEstimate = mEnableEstimate;
            this.lastEstimateParams.set(mParamsEstimate);
        }
    }

    private void enableEstimateEngine(boolean enable, ParamsEstimate paramsEstimate) {
        mDrawView.getCreationEngine().getAlgorithmInterface().enableEstimate(enable);
        mDrawView.getCreationEngine().getAlgorithmInterface().setEstimateParams(paramsEstimate);
    }

    public void onCancelEvent() {
        if (null != mDrawView.getCreationEngine()) {
            // Cancels the touch in flight, drops any pending select transform, then cancels and
            // finishes span editing, in that order.
            mDrawView.getCreationEngine().getTouchOperator().onCancelEvent();
            mDrawView.getCreationEngine().getCurveEngine().getSelectSystem().clearTransformInfo();
            getMode().onCancelEdit();
            getMode().finishEdit();
        }
    }

    public void setOneShape(boolean enable, ParamsRecognizeShape paramsRecognizeShape) {
        if (null != mDrawView.getCreationEngine()) {
            // Parameters are set before recognition is enabled, so it starts with them.
            mDrawView.getCreationEngine().getAlgorithmInterface().setShapeRecognizeParams(paramsRecognizeShape);
            mDrawView.getCreationEngine().getAlgorithmInterface().enableShapeRecognize(enable);
        }
    }
    //endregion

    //region 笔刷设置

    /***
     * 设置笔类型，橡皮擦
     *
     * @param config {@link EngineConfig}
     */
    public void setEngineTouchConfig(EngineConfig config) {
        // A null config changes nothing, including the estimate and shape settings.
        if (null == config) {
            return;
        }
        //设置笔刷的宽度、透明度、颜色
        if (null != mDrawView.getCreationEngine()) {
            // The pen or eraser choice comes from the model's stored config, not from the
            // argument: mode 1 applies config.deleteProp as eraser, mode 2 config.penProp as pen,
            // and any other mode leaves the touch operator as it was.
            if (this.model.getEngineConfig().operatorMode == 1) {
                mDrawView.getCreationEngine().setDeleteProp(config.deleteProp);
                mDrawView.getCreationEngine().getTouchOperator().setOperatorMode(1);
            } else if (this.model.getEngineConfig().operatorMode == 2) {
                mDrawView.getCreationEngine().getTouchOperator().setPenProp(config.penProp);
                mDrawView.getCreationEngine().getTouchOperator().setOperatorMode(2);
            }
        }
        //其他函数的调用
        enableEstimate(config.enableEstimate, config.estimateParams);
        setOneShape(config.oneShape, config.oneShapeParams);
        if (null != mDrawView.getCreationEngine()) {
            mDrawView.getCreationEngine().getCanvasOperator().setCanSelectInvisibleData(config.canSelectInvisibleData);
        }
    }
    //endregion

    //region 多选框；移动，删除等
    public void setSelectView(SelectViewGroup selectViewGroup) {
        mMultiSelectViewGroup = selectViewGroup;
    }

    public void setStepChangedCallback(StepChangedListener callback) {
        stepChangedListener = callback;
    }

    public ICreationEngine getCreationEngine() {
        return mDrawView.getCreationEngine();
    }

    public MiCurveEngine getCurveEngine() {
        ICreationEngine creationEngine = getCreationEngine();
        // Returns null rather than throwing when no creation engine exists.
        if (creationEngine == null) {
            return null;
        }
        return creationEngine.getCurveEngine();
    }
    //endregion

    //region OnSelectModelListener

    /***
     * 选择了图层
     *
     * @param sRectF    选择的视图大小
     * @param dataCurve 选择的图层内容
     */
    @Override
    public void onObjectSelected(SRectF sRectF, List<DataCurve> dataCurve) {
        // Engine selection callbacks from here on reach the multi-select group only after
        // setSelectView has given one.
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.onObjectSelected(sRectF, dataCurve);
        }
    }

    @Override
    public void onObjectSelected(SRectF sRectF, List<DataCurve> dataCurve, boolean isUpdate) {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.onObjectSelected(sRectF, dataCurve, isUpdate);
        }
    }

    /***
     * 复制来自引擎中的数据
     */
    @Override
    public void onDataCopied(int length, byte[] bytesCsSdk, int lastId) {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.onDataCopied(length, bytesCsSdk, lastId);
        }
    }

    /***
     * 达到限定的限制条件，如多选个数时，选择器
     *
     * @param type  限制类型
     * @param limit 限制的值
     */
    @Override
    public void onSelectLimit(int type, float limit) {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.onSelectLimit(type, limit);
        }
    }

    @Override
    public void onStepChanged(int currentStep, int stepLength, boolean undoEvent) {
        // Any engine step ends the loading state that undo and redo set, so touch input works
        // again.
        loading = false;
        if (stepChangedListener != null) {
            stepChangedListener.onStepChanged(currentStep, stepLength, undoEvent);
        }
    }

    @Override
    public void onPageSizeChanged(PageSizeConfig config) {
        if (stepChangedListener != null) {
            stepChangedListener.onPageSizeChanged(config);
        }
    }

    @Override
    public void onCancelSelect() {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.onCancelSelect();
        }
    }

    @Override
    public void onObjectSelectedPath(float mRotate, float centerX, Path path, boolean isSelectedAll) {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.onObjectSelectedPath(mRotate, centerX, path, isSelectedAll);
        }
    }

    @Override
    public void onObjectSelectedPathForOutLine(float outLineWidth, float penMaxWidth, Path path, boolean isClosed) {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.onObjectSelectedPathForOutLine(outLineWidth, penMaxWidth, path, isClosed);
        }
    }

    @Override
    public void onStartAction(int type) {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.onStartAction(type);
        }
    }

    @Override
    public void onDoingAction(int type, SRectF sRectF) {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.onDoingAction(type, sRectF);
        }
    }

    @Override
    public void onEndAction(int type) {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.onEndAction(type);
        }
    }

    @Override
    public void onSelectedHashCode(int selectedHashCode) {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.onSelectedHashCode(selectedHashCode);
        }
    }
    //endregion

    //region 数据操作，undo，redo
    public boolean canUndo() {
        if (null == mDrawView.getCreationEngine()) {
            return false;
        }
        return mDrawView.getCreationEngine().getStepManager().canUndo();
    }

    public boolean canRedo() {
        if (null == mDrawView.getCreationEngine()) {
            return false;
        }
        return mDrawView.getCreationEngine().getStepManager().canRedo();
    }

    public void undo(boolean isRedoMode) {
        // Marks loading so touches are ignored until onStepChanged; the stroke selection is
        // cancelled without a redraw, and span editing is finished before the step is undone.
        if (canUndo()) {
            Log.d(TAG, "undo ");
            loading = true;
            mDrawView.getCreationEngine().getSelectOperator().cancelSelect(false);
            getMode().finishEdit();
            mDrawView.getCreationEngine().getStepManager().undo(isRedoMode);
        }
    }

    public void redo(boolean isRedoMode) {
        if (canRedo()) {
            Log.d(TAG, "redo");
            loading = true;
            mDrawView.getCreationEngine().getSelectOperator().cancelSelect(false);
            getMode().finishEdit();
            mDrawView.getCreationEngine().getStepManager().redo(isRedoMode);
        }
    }

    public void undoSpanned(boolean isUnScale) {
        if (mSpannedLayout.getSpannedEditModel() != null) {
            // Finishes the span selection first so the undo does not act on a live selection.
            mSpannedLayout.getSpannedEditModel().getSpannedSelectMode().finishSelect();
            mSpannedLayout.getSpannedEditModel().undo(isUnScale);
        }
    }

    public void resetSelectData() {
        if (mSpannedLayout.getSpannedEditModel() != null) {
            mSpannedLayout.getSpannedEditModel().getSpannedSelectMode().resetSelect();
        }
    }

    public void redoSpanned(boolean isUnScale) {
        if (mSpannedLayout.getSpannedEditModel() != null) {
            mSpannedLayout.getSpannedEditModel().getSpannedSelectMode().finishSelect();
            mSpannedLayout.getSpannedEditModel().redo(isUnScale);
        }
    }

    /**
     * 执行缩放
     */
    public void doScale(float scale, int originMode) {
        // Turns an absolute zoom into a step relative to the last committed scale. Example: a
        // committed rate of 2 and scale 3 give scaleRate 1.5.
        if (getCreationEngine() != null) {
            getCreationEngine().setSelecting(false);
        }
        // Before updateLayout has set a width, no scale is applied.
        if (visibleWidth == 0) {
            return;
        }
        if (!isScaleWaitEnd) {
            isScaleWaitEnd = true;
        }

        float scaleRate = scale / lastScaleInfo.getScaleRate();
        // Infinite canvas: the offset is the scroll position. When leaving the infinite mode, x
        // comes from the page left clamped to at most 0, and the y scroll is clamped the same way.
        if (this.isUnLimit || isUnLimitToNormal) {
            lastOffsetX = curX;
            lastOffsetY = curY;
            if (isUnLimitToNormal) {
                lastOffsetX = Math.min(layoutRectF.left, 0);
                lastOffsetY = Math.min(lastOffsetY, 0);
            }
        } else {
            // Bounded canvas: only a negative page left or top counts as offset, so left -120
            // gives -120 and left 40 gives 0; an invisible page gives y 0.
            lastOffsetX = Math.min(layoutRectF.left, 0);
            lastOffsetY = isVisible ? Math.min(layoutRectF.top, 0) : 0;
        }
        scaleInfo.setScaleRate(scaleRate);
        scaleInfo.getScaleCenter().set(0, 0);

        // The translate is the offset in the scaled space less the committed translate. Example:
        // offset x -300, scaleRate 1.5 and committed x -100 give -300 / 1.5 - (-100) = -100.
        scaleInfo.getTranslate().x = lastOffsetX / scaleRate - lastScaleInfo.getTranslate().x;
        scaleInfo.getTranslate().y = lastOffsetY / scaleRate - lastScaleInfo.getTranslate().y;
        if (null != mDrawView.getCreationEngine()) {
            mDrawView.getCreationEngine().getCanvasOperator().doScale(scaleInfo);
            // Search highlights are shut off while the zoom is applied.
            mDrawView.getCreationEngine().getCurveEngine().getHighLightSystem().shutdownHighlight();
        }
        if (null != mDrawView) {
            mDrawView.onCanvasDataChanged(null, 11);
        }
        lastScale = scale;
    }

    /***
     * 设置手动缩放
     */
    public void onScrollEnd(float scale, int originMode) {
        // Applies the final step, then commits scale and offset as the new baseline, so the next
        // doScale works relative to the end of this gesture.
        doScale(scale, originMode);
        lastScaleInfo.setScaleRate(lastScale);
        lastScaleInfo.getTranslate().set(lastOffsetX, lastOffsetY);

        handleLoading(false);
        if (null != mDrawView) {
            mDrawView.onCanvasDataChanged(null, 11);
            isScaleWaitEnd = false;
            // Only the infinite canvas forces a curve update here; the bounded canvas gets one in
            // onConfigurationChanged.
            if (this.mDrawView.getCreationEngine().getCurveEngine().isInfinite()) {
                mDrawView.getCreationEngine().getCurveEngine().getCurveSystem().update(true);
            }
        }
    }

    public void setEntPath(String path) {
        // Prefers the ent file found in the given directory and falls back to the path as given;
        // onLoadListener and onSaveExtraData need this set first.
        String realEntFile = FileUtil.getEntPathByDir(path);
        this.entFilePath = realEntFile != null ? realEntFile : path;
    }

    /***
     * 绑定数据到引擎中
     */
    public void bindEngineData(PageItemData data) {
        // Missing data or engine data skips binding and leaves the loading flag alone.
        if (data == null || data.engineData == null) {
            return;
        }
        // Cleared when canvas event 13's posted work runs.
        isEngineLoading = true;
        mDrawView.getCreationEngine().getDataAccess().loadPathInfo(data.engineData, data.redoList, data.undoList, data.getPageIndex());
    }

    public void bindSpannedEngineData(PageItemData data) {
        // Needs data and its spannedData to be non-null.
        mSpannedLayout.getEngineBindContext().getSpannedMap(data.getPageIndex()).bindSpannedInfo(data.spannedData.getSpannedInfo());
    }

    /***
     * 解绑数据
     *
     * @return pathInfo 数据{{@link PathInfo }}
     */
    public PathInfo unBindEngineData() {
        // Returns the engine's current data without clearing it; unBind does the clearing.
        return mDrawView.getCreationEngine().getDataAccess().getCurrentPathInfo();
    }

    public List<IStep> unBindRedoList() {
        return mDrawView.getCreationEngine().getDataAccess().getRedoList();
    }

    public List<IStep> unBindUndoList() {
        return mDrawView.getCreationEngine().getDataAccess().getUndoList();
    }

    public ItemSpannedData unBindSpannedEngineData(int pageNum) {
        return mSpannedLayout.getEngineBindContext().unBindSpannedEngineData(pageNum);
    }

    public void spannedEngineClear(int pageNum) {
        // Removes the span item views before clearing the page map, then resets the model's view
        // data.
        getMode().removeSpannedItemView();
        mSpannedLayout.getEngineBindContext().getSpannedMap(pageNum).clear();
        getMode().resetViewData();
    }

    //endregion

    //region 视图的相关操作

    public void cancelSelect(boolean hasDraw) {
        if (null != mDrawView && null != mDrawView.getCreationEngine()) {
            ISelectOperator selectOperator = mDrawView.getCreationEngine().getSelectOperator();
            if (selectOperator != null) {
                selectOperator.cancelSelect(hasDraw);
            }
        }
    }

    public void setOperatedType(int mode) {
        mDrawView.getCreationEngine().setOperatedModeType(mode);
    }

    public boolean isShapeEditMode() {
        return mDrawView.getCreationEngine().getSelectOperator().isShapeEditMode();
    }

    public void setSelectRectF(SRectF sRectF) {
        mDrawView.getCreationEngine().getSelectOperator().setMultiSelectRectF(sRectF);
    }

    public void onDrawCurSelected(Canvas canvas) {
        mDrawView.getCreationEngine().getSelectOperator().onDraw(canvas);
    }

    public void doDelete(boolean hasDraw) {
        mDrawView.getCreationEngine().getSelectOperator().doDelete(hasDraw);
    }

    public void doDelete(boolean hasDraw, boolean isNeedWaitForIdle) {
        mDrawView.getCreationEngine().getSelectOperator().doDelete(hasDraw, isNeedWaitForIdle);
    }

    public void deleteCurve() {
        mDrawView.getCreationEngine().getSelectOperator().doDeleteJustCurve();
    }

    public void doCopy(boolean hasDraw) {
        mDrawView.getCreationEngine().getSelectOperator().doCopy(hasDraw);
    }

    public void doCopyAndPaste(boolean hasDraw) {
        mDrawView.getCreationEngine().getSelectOperator().doCopyAndPaste(hasDraw);
    }

    public void setPaste(byte[] pasteData, float x, float y) {
        mDrawView.getCreationEngine().getSelectOperator().setPaste(pasteData, x, y);
    }

    //endregion

    //region 数据保存

    /***
     * 保存数据
     * 该函数是同步函数
     *
     * @param pageData 页面信息
     */
    public void save(PageItemData pageData) {
        // Holds the page's lock for the whole save, and waits for the engine to go idle so pending
        // work is written.
        synchronized (pageData.lock) {
            getCreationEngine().waitForIdle();
            String filePath = pageData.filePath;
            Log.i(TAG, String.format("save page[%d]", pageData.getPageIndex()));
            // The modified flag is cleared only when a path and an engine exist and the
            // synchronous save succeeds.
            if (!TextUtils.isEmpty(filePath) && null != mDrawView.getCreationEngine()) {
                if (mDrawView.getCreationEngine().getDataAccess().saveEntFileSync(filePath, pageData.getPageIndex())) {
                    pageData.isModified = false;
                    Log.e(TAG, String.format("save set page[%d] modified[false]", pageData.getPageIndex()));
                }
            }
        }
    }


    public void resetScale() {
        if (null != mDrawView.getCreationEngine()) {
            // Resets both the engine and the committed baseline to scale 1 with no offset, so the
            // next doScale starts fresh.
            mDrawView.getCreationEngine().getCanvasOperator().resetScale();
            mDrawView.getCreationEngine().getCanvasOperator().doScaleUp();
        }
        lastScale = 1.0f;
        lastOffsetX = 0.0f;
        lastOffsetY = 0.0f;
        lastScaleInfo.setScaleRate(1.0f);
        lastScaleInfo.getTranslate().set(lastOffsetX, lastOffsetY);
    }

    //endregion

    //region 文字和图片的操作、选择和编辑

    /**
     * 更新文本中的position
     */
    private void updatePosition(RectF scrollRect) {
        // Uses the rect's top-left as a screen point, so an item belongs to the page under that
        // corner.
        position = mDrawView.getCreationEngine().getCurveEngine().getPageSystem().getPageIndexByScreenSpacePoint(new PointF(scrollRect.left, scrollRect.top));
        Log.i(TAG, "updatePosition: position = " + position);
    }

    /**
     * 添加图片到文本中
     */
    public void addBitmap(String imageUrl, RectF scaleRect, float offsetY) {
        updatePosition(scaleRect);
        addBitmap(imageUrl, scaleRect, offsetY, false);
    }

    public void addBitmap(String imageUrl, RectF scaleRect, float offsetY, boolean resetSize) {
        // Ends any stroke or span selection and turns off the engine's select system before
        // inserting. The span scale is synced first so the rect is read in the current zoom and
        // offset.
        mDrawView.getCreationEngine().getSelectOperator().cancelSelect(false);
        if (null != getMode()) {
            updatePosition(scaleRect);
            getMode().getSpannedSelectMode().finishSelect();
            if (getCreationEngine().getCurveEngine() != null) {
                getCreationEngine().getCurveEngine().getSelectSystem().selectOff(null, false, 0);
            }
            if (mSpannedLayout != null) {
                mSpannedLayout.invalidate();
                updateSpanScaleInfo();
            }
            // Passes a copy, so later changes to the caller's rect do not move the item.
            getMode().addBitmap(imageUrl, new RectF(scaleRect), offsetY, resetSize);
        }
    }

    public void addText(RectF scaleRect, String text) {
        mDrawView.getCreationEngine().getSelectOperator().cancelSelect(false);
        if (null != getMode()) {
            updatePosition(scaleRect);
            getMode().getSpannedSelectMode().finishSelect();
            if (mSpannedLayout != null) {
                mSpannedLayout.invalidate();
                updateSpanScaleInfo();
            }
            getMode().addText(scaleRect, text);
        }
    }

    public void doSelectByTouchPoint(List<TouchPoint> touchPointList, boolean selectTextItem) {
        mDrawView.getCreationEngine().getEditOperator().doPathSelect(touchPointList, selectTextItem, false);
    }

    public void addText(TextInfo textInfo) {
        // The text is added only when the spanned layout exists, after the span scale has been
        // synced.
        if (mSpannedLayout.getSpannedEditModel() != null) {
            updatePosition(textInfo.getRectF());
            getMode().getSpannedSelectMode().finishSelect();
            if (mSpannedLayout != null) {
                mSpannedLayout.invalidate();
                updateSpanScaleInfo();
                mSpannedLayout.getSpannedEditModel().addText(textInfo);
            }
        }
    }

    public void updateSpanScaleInfo() {
        MiCurveEngine curveEngine = this.getCurveEngine();
        // Takes the scale and offset from the live curve engine; without one, it falls back to the
        // last values doScale stored.
        if (curveEngine != null) {
            PointF pointF = curveEngine.getViewportOffset();
            float scaleRatio = curveEngine.getScaleRatio();
            mSpannedLayout.getSpannedEditModel().doScaleReal(scaleRatio, pointF.x, pointF.y, 0, 0);
        } else {
            mSpannedLayout.getSpannedEditModel().doScaleReal(lastScale, lastOffsetX, lastOffsetY, 0, 0);
        }
    }

    //endregion

    //region 接口回调，渲染绘制

    @Override
    public void onLoadListener(int extra, short[] extraInfo, int pageIndex, List<byte[]> extradata) {
        // Ignores indices outside the model's page list.
        if (model.getItemDataList().size() <= pageIndex || pageIndex < 0) {
            return;
        }
        PageItemData pageItemData = model.getItemDataList().get(pageIndex);
        // A page without extra items is marked as loaded at once.
        if (extraInfo == null || extraInfo.length == 0) {
            pageItemData.hadSpannedLoad = true;
            return;
        }
        // Type conversion and span loading run as a task posted through the SDK. The flags are set
        // only after loading, so hadSpannedLoad turns true once the spans are in. entFilePath must
        // be set, since its parent directory is where the loader reads.
        CreationPageSDK.with(mContextRef.get()).post(() -> {
            int[] types = new int[extraInfo.length];
            for (int i = 0; i < extraInfo.length; i++) {
                types[i] = changedToSpannedType(extraInfo[i]);
            }
            File file = new File(entFilePath);
            mSpannedLayout.getEngineBindContext().getSpannedMap(pageIndex).loadTextFromBuffer(file.getParent(), pageIndex, types, extradata);
            pageItemData.hadUnBindSpanned = false;
            pageItemData.hadSpannedLoad = true;
        });
    }

    /***
     * 选择状态回调
     *
     * @param isSelect true 进入选择状态；false 不处于选择状态
     */
    @Override
    public void setSelectStateI(boolean isSelect) {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.setSelectStateI(isSelect);
        }
    }

    @Override
    public CsBufferBean onSaveExtraData(int pageIndex) {
        // Collects the page's span buffers and converts their types for the engine: 7 and 11 keep
        // their value and every other type is stored as 1; on load, values other than 7 and 11
        // become 0.
        IBufferBean spannedBuffer = mSpannedLayout.getEngineBindContext().getSpannedMap(pageIndex).getSpannedBuffer(entFilePath, pageIndex);
        int length = spannedBuffer.getTypes().length;
        int[] types = new int[length];
        for (int i = 0; i < length; i++) {
            types[i] = changedToCurveType(spannedBuffer.getTypes()[i]);
        }
        return new CsBufferBean(types, spannedBuffer.getBuffers());
    }

    public void removeExtraData(int pageIndex) {
        // Later pages' items move up only when the page existed in the bind context.
        boolean removePage = mSpannedLayout.getEngineBindContext().removePage(pageIndex);
        Log.i(TAG, String.format("[removeExtraData] removePage[%d] result[%b]", pageIndex, removePage));
        if (removePage) {
            // 后续页面的文本图片向上平移被删除页的高度
            float dy = -(model.getItemDataList().get(pageIndex).maxHeight + 50.0F);
            mSpannedLayout.getEngineBindContext().shiftPages(pageIndex, dy);
        }
    }

    public void release() {
        // Order: cancel the selection, release the engine, drop posted loading updates, run a
        // search flush, tear down and detach the spanned layout and its tool-height callback,
        // unhook the render listeners, dismiss the dialog, then clear the context reference.
        cancelSelect(false);
        if (mDrawView != null && mDrawView.getCreationEngine() != null) {
            mDrawView.getCreationEngine().release();
        }
        mHandler.removeCallbacksAndMessages(null);
        setSearchRectList(true, 0);
        if (mSpannedLayout != null) {
            mSpannedLayout.release();
            mSpannedLayout.removeAllViews();
            if (mSpannedLayout.getParent() != null) {
                ((ViewGroup) mSpannedLayout.getParent()).removeView(mSpannedLayout);
            }
            mSpannedLayout.setGetToolViewHeight(null);
        }
        if (mDrawView.getCreationEngine() != null && mDrawView.getCreationEngine().getSelectOperator() != null) {
            mDrawView.getCreationEngine().getSelectOperator().setRenderTaskListener(null);
        }
        getCreationEngine().getCurveEngine().getSelectSystem().setRenderTaskListener(null);
        if (renderingDialog != null && renderingDialog.isShowing()) {
            renderingDialog.dismiss();
        }
        renderingDialog = null;
        if (mContextRef != null) {
            mContextRef.clear();
        }
    }

    public void setCanvasSize(float width, float height) {
        if (mDrawView != null) {
            mDrawView.setCanvasSize(width, height);
        }
    }

    public int getVisWidth() {
        return visibleWidth;
    }

    public int getVisHeight() {
        return visibleHeight;
    }

    public boolean isCurveEmpty(int pageNum) {
        // Empty means the engine reports no valid curve data for that page.
        return !mDrawView.getCreationEngine().getDataAccess().hasValidCurVeData(pageNum);
    }

    public boolean isSpanEmpty(int pageNum) {
        return mSpannedLayout.getEngineBindContext().getSpannedMap(pageNum).isContentEmpty();
    }

    public boolean isContentEmpty(int pageNum) {
        // Span content is checked only when the page has no strokes.
        return isCurveEmpty(pageNum) && isSpanEmpty(pageNum);
    }

    public void invalidateDrawView() {
        Log.i(TAG, "invalidateDrawView: ");
        // postInvalidate may be called from any thread; the no-post variant below must run on the
        // UI thread.
        mDrawView.getView().postInvalidate();
    }

    public void invalidateDrawViewNoPost() {
        Log.i(TAG, "invalidateDrawViewNoPost: ");
        mDrawView.getView().invalidate();
    }

    /**
     * Set by load and bindEngineData, and cleared when event 13's posted work runs.
     */
    private boolean isEngineLoading;
    /**
     * True from init until the first event 13 finishes; while true, event 12 leaves the loading
     * views alone.
     */
    private boolean isInitNotFinished;

    public void remove() {
    }

    // 画布变化事件的处理
    public void onCanvasChanged(int event, int pageNum) {
        // 画布无效
        if (12 == event) {
            // Canvas-invalid event: the committed scale is replayed on the UI thread, then the
            // drawState handshake advances, running the curve highlight if spans already reported
            // load finish.
            post(() -> {
                doScale();
                if (drawState == 0) {
                    drawState = 1;
                } else if (drawState == 2) {
                    setSearchHighLine(0);
                }
            });
            // The draw view is notified at once, before the posted scale replay runs.
            mDrawView.onCanvasDataChanged(null, 11);
            if (!isInitNotFinished) {
                handleLoading(false);
            }
        } else if (13 == event) {
            // Load-finished event: search rects go to the engine now. The posted task replays the
            // scale, clears engine loading, hides loading, tells the model and the engine the page
            // is loaded, and ends the init phase.
            setSearchHighLine(1);
            post(() -> {
                Log.d(TAG, "onCanvasChanged: LOAD_DATA_FINISH");
                doScale();
                isEngineLoading = false;
                onPDFOrEngineLoadFinish(false);
                dataLoadFinish();
                mDrawView.getCreationEngine().onPageDataLoaded(pageNum);
                isInitNotFinished = false;
            });
            mDrawView.onCanvasDataChanged(null, 11);
        } else if (11 == event) {
            // Lets the multi-select group refresh after a canvas change.
            if (mMultiSelectViewGroup != null) {
                mMultiSelectViewGroup.onCanvasChanged();
            }
        }
    }

    private void setSearchHighLine(int isFlush) {
        // Passes its argument as the search type. Type 0 also highlights span text, while type 1
        // only collects rects and updates colour; then every keyed rect goes to the engine with
        // its key.
        setSearchRectList(false, isFlush);
        if (searchWrapper.searchRectMap != null && !searchWrapper.searchRectMap.isEmpty()) {
            ArrayList<Rect> rects = new ArrayList<>(searchWrapper.searchRectMap.values());
            ArrayList<String> stringList = new ArrayList<>(searchWrapper.searchRectMap.keySet());
            mDrawView.getCreationEngine().getCurveEngine().getHighLightSystem().setCurveHighLightRect(
                    rects, searchColor, searchAlpha, stringList);
        }
    }

    public void setSearchRectList(boolean isFlush, int searchType) {
        // Flush mode clears stored results only when the search text is empty; with text present
        // they are kept.
        if (isFlush) {
            if (TextUtils.isEmpty(searchWrapper.searchText)) {//关键字为空，清空搜索结果坐标
                searchDataList.clear();
                searchWrapper.searchRectMap = null;
                searchWrapper.searchText = null;
            }
        } else {
            // Types 0 and 1 append every result rect to searchDataList and take the wrapper's
            // colour. The list grows across calls until update sees another page or a flush clears
            // it; alpha is taken on every non-flush call.
            if (searchType == 0 || searchType == 1) {
                if (searchWrapper.searchRectMap != null) {
                    for (String data : searchWrapper.searchRectMap.keySet()) {
                        // Each key must start with an integer before its first '-', or this throws
                        // NumberFormatException.
                        Integer.parseInt(data.split("-")[0]);
                        searchDataList.add(searchWrapper.searchRectMap.get(data));
                    }
                }
                searchColor = searchWrapper.searchColor;
            }
            searchAlpha = searchWrapper.searchAlpha;
        }

        // Types 0 and 4 also highlight the search text in the span layer. The listener forwards
        // each span's highlight rects, scale and item width to the engine with the wrapper's
        // colour and alpha.
        if (searchType == 0 || searchType == 4) {
            getMode().setHightText(searchWrapper.searchText, searchWrapper.searchColor, searchAlpha,
                    new OnSpannedHightListener() {
                        @Override
                        public void onSpannedHightChanged(SpannedData data, List<? extends RectF> rectList, float scaleRate, float itemWidth) {
                            mDrawView.getCreationEngine().getCurveEngine().getHighLightSystem()
                                    .setSpanHighlightRect(data, rectList,
                                            searchWrapper.searchColor,
                                            searchWrapper.searchAlpha,
                                            scaleRate, itemWidth);
                        }
                    });
        }
    }
    public boolean isSingleCurves() {
        // This getter and the selection helpers below return false, null or nothing when the draw
        // view or its view is missing.
        if (mDrawView == null || mDrawView.getView() == null) {
            return false;
        }
        return mDrawView.getCreationEngine().getSelectOperator().isSingleCurves();
    }

    public Bitmap getBitmap() {
        if (mDrawView == null || mDrawView.getView() == null) {
            return null;
        }
        return mDrawView.getCreationEngine().getSelectOperator().getSelectScreenshot();
    }

    public List<ICurve> getSelectCurves() {
        if (mDrawView == null || mDrawView.getView() == null) {
            return null;
        }
        return mDrawView.getCreationEngine().getSelectOperator().getCurrentSelectCurves();
    }

    public void copyTempSelectData() {
        if (mDrawView == null || mDrawView.getView() == null) {
            return;
        }
        mDrawView.getCreationEngine().getSelectOperator().copyTempSelectData();
    }

    public void load(String entFilePath, PageItemData pageItemData, PageItemView pageSlotView, IDataListener dataListener) {
        if (mDrawView == null || mDrawView.getView() == null) {
            return;
        }
        // With a path, loading is marked, hadSpannedLoad is reset so onLoadListener can set it
        // again, the data listener is installed and the ent file starts loading.
        if (entFilePath != null) {
            isEngineLoading = true;
            pageItemData.hadSpannedLoad = false;
            mDrawView.getCreationEngine().getDataAccess().setIDataListener(dataListener);
            mDrawView.getCreationEngine().getDataAccess().loadEntFile(entFilePath, pageItemData.getPageIndex());
        } else {
            // Without a path, loading is hidden and empty engine data is loaded; unBindData resets
            // a page this way, and pageItemData may then be null.
            handleLoading(false);
            mDrawView.getCreationEngine().getDataAccess().loadPathInfo(null, null, null);
        }
    }

    public void unBind() {
        if (mDrawView == null || mDrawView.getView() == null) {
            return;
        }
        mDrawView.getCreationEngine().getDataAccess().clearEngineData();
    }

    //endregion


    public void handleLoading(boolean visible) {
        if (visible)
            XLog.v("", "show loading icon");
        else
            XLog.v("", "hide loading icon");
        // Posted to the main thread so any thread can toggle the views; hiding also tells the
        // model that page loading finished.
        mHandler.post(() -> {
            showLoadingBar(visible);
            if (!visible && model != null)
                model.pageLoadingFinish();
        });
    }

    public void setRadius(float radius) {
        // A radius of 0 or less turns off the rounded clip in dispatchDraw.
        filletRadius = radius;
        Arrays.fill(canvasRadius, radius);
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is rebuilt from the radii and current size; the clip is applied only when the
        // path is non-empty.
        canvasPath.reset();
        if (filletRadius > 0) {
            canvasPath.addRoundRect(0, 0, getWidth(), getHeight(), canvasRadius, Path.Direction.CW);
        }
        if (!canvasPath.isEmpty()) {
            canvas.clipPath(canvasPath);
        }
        super.dispatchDraw(canvas);
    }

    /***
     * 当前页面需要重新缩放大小
     */
    public void doScale() {
        // Replays the committed scale from scratch: reset, apply the stored rate with the
        // translate divided by it, then doScaleUp. Example: rate 2 and translate (-300, 0) send a
        // translate of (-150, 0).
        if (null != mDrawView.getCreationEngine()) {
            ScaleInfo scaleInfo = new ScaleInfo();
            scaleInfo.setScaleRate(lastScaleInfo.getScaleRate());
            scaleInfo.getTranslate().set(lastScaleInfo.getTranslate().x / lastScaleInfo.getScaleRate(), lastScaleInfo.getTranslate().y / lastScaleInfo.getScaleRate());
            mDrawView.getCreationEngine().getCanvasOperator().resetScale();
            mDrawView.getCreationEngine().getCanvasOperator().doScale(scaleInfo);
            mDrawView.getCreationEngine().getCanvasOperator().doScaleUp();
        }
    }

    public void onPointLimit() {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.isPointLimit();
        }
    }

    @Override
    public void onStartPasteFromCopy() {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.onStartPasteFromCopy();
        }
    }

    @Override
    public void isPointLimit() {
        if (mMultiSelectViewGroup != null && mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.isPointLimit();
        }
    }

    @Override
    public boolean isPagePointLimit(int pageIndex) {
        return mMultiSelectViewGroup != null && mMultiSelectViewGroup.isPagePointLimit(pageIndex);
    }

    @Override
    public void finishSelect() {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.finishSelect();
        }
    }

    @Override
    public void onSelectedDeletedEnd() {
        if (mMultiSelectViewGroup != null) {
            mMultiSelectViewGroup.onSelectedDeletedEnd();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void updateBackground(String fileDir, PageItemData pageItemData) {
        // A missing grid config is replaced by a default one before the engine's background system
        // gets the colour and grid.
        if (pageItemData.bgConfig == null) {
            pageItemData.bgConfig = new BgGridConfiguration();
        }
        mDrawView.getCreationEngine().getCurveEngine().getBgSystem().updateStyles(pageItemData.bgColor, pageItemData.bgGrid);

        int mode;
        // Maps the background colour to a title mode: -1 gives 0, -1296 gives 1, and any other
        // colour gives 2.
        if (pageItemData.bgColor == -1) {
            mode = 0;
        } else if (pageItemData.bgColor == -1296) {
            mode = 1;
        } else {
            mode = 2;
        }
        model.onTitleColorChanged(mode, -1);

        // Without a background image or PDF id, the light loading views are rebuilt and the method
        // stops; otherwise the side and bottom shields are reset to zero.
        if (TextUtils.isEmpty(pageItemData.bgImage) && TextUtils.isEmpty(pageItemData.pdfId)) {
            initLoadingIcon(false);
            return;
        }
        setShieldWidth(0);
        setBottomShieldHeight(0.0F);
    }

    public boolean isTextEditing() {
        return getMode() != null && getMode().isTextEditing();
    }

    public void setSelectLimit(boolean isLimit, float scale) {
        mDrawView.getCreationEngine().getSelectOperator().setSelectLimit(isLimit, scale);
    }

    public float getCursorHeight() {
        if (getMode() != null) {
            return getMode().getEditTextCursorHeight();
        }
        return 0.0F;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelectReady() {
        return mDrawView.getCreationEngine().getSelectOperator().isSelectReady();
    }

    public Path getSelectPath() {
        return mDrawView.getCreationEngine().getSelectOperator().getSelectPath();
    }

    public float[] getEditPosition() {
        return mDrawView.getCreationEngine().getSelectOperator().getEditPoint();
    }

    public void setShapeEditType(int type, PointF startPoint, PointF endPoint) {
        mDrawView.getCreationEngine().getSelectOperator().setShapeEditType(type, startPoint, endPoint);
    }

    public boolean isCloseShape() {
        return mDrawView.getCreationEngine().getSelectOperator().isCloseShape();
    }

    public boolean isClickShape(float x, float y) {
        return mDrawView.getCreationEngine().getEditOperator().isClickOnShape(x, y);
    }

    public boolean isSelectedObjectValid() {
        return mDrawView.getCreationEngine().getSelectOperator().isSelectedObjectValid();
    }

    public boolean isSelectedContour() {
        return mDrawView.getCreationEngine().getSelectOperator().isSelectedContour();
    }

    public ShapeProp getShapeData() {
        return mDrawView.getCreationEngine().getSelectOperator().getSelectShapeProp();
    }

    public boolean isShowEditPoint() {
        return mDrawView.getCreationEngine().getSelectOperator().isShowEditPoint();
    }

    public RectF getSelectRect() {
        return mDrawView.getCreationEngine().getSelectOperator().getSelectRect();
    }

    public void setSelectShapeAttr(ShapeEditAttr shapeEditAttr, boolean isUpdateRect) {
        mDrawView.getCreationEngine().getSelectOperator().setSelectShapeAttr(shapeEditAttr, isUpdateRect);
    }

    public void insertShapeProp(RectF scaleRect, ShapeProp shapeProp) {
        // Ignores null or empty rects.
        if (scaleRect == null || scaleRect.isEmpty()) {
            return;
        }
        mDrawView.getCreationEngine().getSelectOperator().cancelSelect(false);
        if (null != getMode()) {
            updatePosition(scaleRect);
            getMode().getSpannedSelectMode().finishSelect();
        }
        int position = this.position;
        // The shape goes on the page under the rect's top-left, centred on the rect with its size;
        // position keeps its old value when there is no span model.
        mDrawView.getCreationEngine().getEditOperator().doInsertShape(position, scaleRect.centerX(), scaleRect.centerY(), scaleRect.width(), scaleRect.height(), shapeProp);
    }

    public void setSelectEnable(boolean enable) {
        mDrawView.getCreationEngine().getSelectOperator().setEnableSelect(enable);
    }

    public float getScale() {
        // Ratio of page-rect width to content width; for example, 2160 over 1080 gives 2.0. Before
        // updateLayout sets visibleWidth it is 0, and the float division yields Infinity or NaN.
        return layoutRectF.width() / visibleWidth;
    }

    public void update(int page, RectF scrollRect, float scale, int originMode, float scrollX, float scrollY) {
        // Layout comes first so doScale reads the new page rect and scroll.
        update(page, scrollRect, scrollX, scrollY);
        doScale(scale, originMode);
    }

    public void unBindData() {
        // Loads empty engine data, then clears span page 0.
        load(null, null, null, null);
        spannedEngineClear(0);
        remove();
    }

    public int getPosition() {
        return position;
    }

    //region 底部或者侧边的灰色阴影覆盖视图
    private float bottomShieldHeight;
    private int shieldWidth;

    public void setBottomShieldHeight(float height) {
        // Negative values are clamped to 0.
        this.bottomShieldHeight = Math.max(0, height);
    }

    public void setShieldWidth(int width) {
        this.shieldWidth = Math.max(0, width);
    }

    public int getShieldWidth() {
        return shieldWidth;
    }
    //endregion

    public void setUnLimit(boolean unLimit) {
        // Updates the engine's infinite mode and the spanned layout together; it also works before
        // init, because both are null-checked.
        isUnLimit = unLimit;
        if (null != mDrawView && null != mDrawView.getView()) {
            mDrawView.getCreationEngine().getCanvasOperator().setInfiniteCanvasMode(unLimit);
        }
        if (mSpannedLayout != null) {
            mSpannedLayout.setUnLimit(unLimit);
        }
    }

    public void moveAllSpanAfterPage(int pageNum, float dx, float dy) {
        // dx moves only the items of pageNum itself. rectF aliases mRatioRectF, so offset already
        // moves the stored rect, and setRectF passes the moved value on.
        if (dx != 0) {
            for (SpannedData data : mSpannedLayout.getEngineBindContext().getSpannedMap(pageNum).getDataListAll()) {
                RectF rectF = data.mRatioRectF;
                rectF.offset(dx, 0);
                data.mRatioRectF.set(rectF);
                data.setRectF(rectF);
            }
        }

        // dy applies only to pages after pageNum; items on pageNum keep their vertical place.
        List<SpannedData> dataList1 = mSpannedLayout.getEngineBindContext().getAllDataList().stream().
                filter(item -> item.getPageIndex() > pageNum)
                .collect(Collectors.toList());
        for (SpannedData data : dataList1) {
            RectF rectF = data.mRatioRectF;
            rectF.offset(0, dy);
            data.mRatioRectF.set(rectF);
            data.setRectF(rectF);
        }
    }

    public void moveAllSpan(float dx, float dy) {
        List<SpannedData> dataList = mSpannedLayout.getEngineBindContext().getAllDataList();
        // Shifts every item on every page by the same amount, through the same aliased ratio rect.
        for (SpannedData data : dataList) {
            RectF rectF = data.mRatioRectF;
            rectF.offset(dx, dy);
            data.mRatioRectF.set(rectF);
            data.setRectF(rectF);
        }
    }

    public void moveAllCurve(float dx, float dy) {
        if (getCreationEngine() != null) {
            getCreationEngine().moveAllCurve(dx, dy);
        }
    }

    /***
     * 计算页面中所有的item包括图片和文字的边界
     *
     * @return {@link RectF} 边界
     */
    public RectF getAllSpanBound() {
        List<SpannedData> spannedData = mSpannedLayout.getEngineBindContext().getAllDataList();
        // Returns null when there are no items.
        if (spannedData.isEmpty()) {
            return null;
        }
        // RectF.union replaces an empty rect outright, so this zero start does not pull the origin
        // into the bound. If every item has status 3, the empty rect is returned.
        RectF itemViewRect = new RectF(0, 0, 0, 0);
        for (SpannedData data : spannedData) {
            // 跳过状态为3的数据
            if (data.mSpannedStatus != 3) {
                RectF topRect = new RectF(data.mRatioRectF.left, data.mRatioRectF.top, data.mRatioRectF.right, data.mRatioRectF.bottom);
                itemViewRect.union(topRect);
            }
        }
        return itemViewRect;
    }

    /***
     * 获取所有的SpannedData数据
     *
     * @return {@link List<SpannedData>}
     */
    public List<SpannedData> getAllSpanData() {
        return mSpannedLayout.getEngineBindContext().getAllDataList();
    }

    public void setUnlimitedSize(int width, int height) {
        unLimitWidth = width;
        unLimitHeight = height;
    }

    public boolean isUnLimit() {
        return this.isUnLimit;
    }

    public float[] getLastOffset() {
        return new float[]{lastOffsetX, lastOffsetY};
    }

    public RectF getPageLocation() {
        return this.mPageLocation;
    }

    public void setSpannedLayoutFixWidth(int width) {
        if (mSpannedLayout != null) {
            mSpannedLayout.setFixWidth(width);
        }
    }

    public void setSpannedLayoutFixMode(boolean fixMode) {
        if (mSpannedLayout != null) {
            mSpannedLayout.setFixMode(fixMode);
        }
    }

    public void setSpanVisibleSize(float scale, float offset) {
        if (getMode() != null) {
            getMode().setVisibleSize(scale, offset);
        }
    }

    /***
     * 获取该页的位图数据
     *
     * @return {@link List <BitmapBean>}
     */
    public List<BitmapBean> getSpannedBitmapList() {
        // Null before the spanned layout exists.
        return mSpannedLayout != null ? mSpannedLayout.getSpannedLayoutModel().
                mCsImageDrawModel.mBitmapBeanList : null;
    }

    /***
     * 获取位图对象
     *
     * @return {@link Bitmap}
     */
    public Bitmap getSpannedBitmap() {
        return mSpannedLayout != null ?
                mSpannedLayout.getSpannedLayoutModel().mCsImageDrawModel.mBitmap : null;
    }

    //region BitmapEditHelper

    /***
     * 获取区域内的SpannedData
     *
     * @param pageRectF 计算的最大边界
     * @return {@link List<SpannedData>}
     */
    public List<SpannedData> getDataList(RectF pageRectF) {
        return mSpannedLayout.getEngineBindContext().getAllDataList(pageRectF);
    }

    /***
     * 通过当前page中的pageNum获取SpannedData
     *
     * @param pageNum 页
     * @return {@link List<SpannedData>}
     */
    public List<SpannedData> getDataList(int pageNum, int cloudType) {
        return mSpannedLayout.getEngineBindContext().getSpannedMap(pageNum).getDataList(cloudType);
    }

    public boolean isBitmapSizeMax(int type) {
        // These size checks use the model's current page, not this view's position.
        return mSpannedLayout.getEngineBindContext().isBitmapSizeMax(this.model.getCurrentPosition(), type);
    }

    public boolean isBitmapSizeMax(List<SpannedData> extraData) {
        return mSpannedLayout.getEngineBindContext().isBitmapSizeMax(this.model.getCurrentPosition(), extraData);
    }

    public boolean isTextSizeMax(int type) {
        return mSpannedLayout.getEngineBindContext().isTextSizeMax(this.model.getCurrentPosition(), type);
    }

    public boolean isTextSizeMax(List<SpannedData> extraData) {
        return mSpannedLayout.getEngineBindContext().isTextSizeMax(this.model.getCurrentPosition(), extraData);
    }

    public boolean isOnSpannedData(float curX, float curY) {
        return mSpannedLayout.getEngineBindContext().isOnSpannedData(curX, curY);
    }

    public boolean isOnTextSpannedData(float curX, float curY, int requestHeight) {
        return mSpannedLayout.getEngineBindContext().isOnTextSpannedData(curX, curY, requestHeight);
    }

    public IBufferBean toBufferBean(List<SpannedData> spannedData) {
        return mSpannedLayout.getEngineBindContext().toBufferBean(spannedData);
    }

    public List<SpannedData> fromBufferBean(IBufferBean buffers) {
        return mSpannedLayout.getEngineBindContext().fromBufferBean(buffers);
    }

    //endregion

    private void showRenderDialog() {
        CreationPageSDK.with(mContextRef.get()).post(() -> {
            // Builds a non-cancelable progress dialog on the activity on first use and shows it if
            // hidden; the work runs as a task posted through the SDK.
            if (renderingDialog == null && getContext() != null) {
                renderingDialog = new ProgressDialog(Utils.getActivity(getContext()));
                renderingDialog.setMessage(getContext().getString(R.string.creation_edit_loading));
                renderingDialog.setCanceledOnTouchOutside(false);
                renderingDialog.setCancelable(false);
            }
            if (!renderingDialog.isShowing()) {
                renderingDialog.show();
            }
        });
    }

    private void dismissRenderDialog() {
        CreationPageSDK.with(mContextRef.get()).post(() -> {
            if (renderingDialog != null && renderingDialog.isShowing()) {
                renderingDialog.dismiss();
                renderingDialog = null;
            }
        });
    }

    /**
     * 正在渲染中
     */
    @Override
    public void onRendering() {
        showRenderDialog();
        // Dismisses after 5000 ms if the dialog is still showing, so a missed completion does not
        // leave it up.
        CreationPageSDK.with(mContextRef.get()).postDelayed(() -> {
            if (renderingDialog != null && renderingDialog.isShowing()) {
                renderingDialog.dismiss();
                renderingDialog = null;
            }
        }, 5000);
    }

    /**
     * 渲染结束
     */
    @Override
    public void onRenderCompleted() {
        dismissRenderDialog();
    }

    public void scrollEditTextBy(int curY) {
        if (mSpannedLayout != null) {
            // Closes the multi-select UI, shifts the editing text by curY, and re-syncs the span
            // scale so the moved editor lines up with the strokes.
            if (mMultiSelectViewGroup != null) {
                mMultiSelectViewGroup.onFinishSelect();
            }
            mSpannedLayout.getSpannedEditModel().moveEditText(curY);
            mSpannedLayout.invalidate();
            updateSpanScaleInfo();
        }
    }

    public void resetScrolledEditTextBy(int dy) {
        if (mSpannedLayout != null) {
            // Undoes a shift made by scrollEditTextBy and re-syncs the span scale.
            mSpannedLayout.getSpannedEditModel().resetMovedEditText(dy);
            mSpannedLayout.invalidate();
            updateSpanScaleInfo();
        }
    }

    private int changedToCurveType(int type) {
        // Example: span type 7 stays 7, 11 stays 11, and 3 becomes 1.
        return type == 7 ? 7 : type == 11 ? 11 : 1;
    }

    private int changedToSpannedType(short type) {
        // Example: engine type 7 stays 7, 11 stays 11, and 1 becomes 0.
        return type == 7 ? 7 : type == 11 ? 11 : 0;
    }

    @Override
    public void onCanvasChanged() {
    }

    public void setPdfData(String path, int pageIndex) {
    }

    public void setSelectGroup(SelectViewGroup group) {
    }
}
