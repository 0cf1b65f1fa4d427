/*
 * Hosts a handwriting engine inside a custom ViewGroup. The ViewGroup stacks an optional title
 * header, a bitmap-backed drawing view, a spanned text layout and a loading overlay. init must run
 * before anything else: it creates the engine and the upper-screen thread handler, adds the
 * children and listeners, and queues engine setup on that thread; when setup is done, a post to
 * the main looper marks init finished. Screens are built in onVisibleSizeChanged only when init
 * has finished and a nonzero size is known, whichever arrives second, and again on each later
 * resize. Each rebuild runs under a lock that destroy also takes, and ends by notifying the
 * IInitListener. Engine data-change callbacks queue render jobs on the upper-screen thread, which
 * invalidate the drawing view. In infinite vertical mode the engine reports header drag heights;
 * every non-header child and every touch is shifted by that amount.
 */
package com.miui.handwrittenpreview.singelpage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.handwritten.R;
import com.miui.notes.base.utils.Logger;
import com.galnolia.penengine.sdk.operate.canvas.IScreen;
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo;
import com.galnolia.penengine.sdk.operate.edit.LayerMode;
import com.galnolia.singlepage.sdk.InkFactory;
import com.galnolia.singlepage.sdk.InkFunc;
import com.galnolia.singlepage.sdk.listener.ICanvasChangedListener;
import com.galnolia.singlepage.sdk.listener.ICanvasStateListener;
import com.galnolia.singlepage.sdk.listener.IEngineVerifyListener;
import com.galnolia.singlepage.sdk.listener.IInkClickListener;
import com.galnolia.singlepage.sdk.listener.IInkHeaderView;
import com.galnolia.singlepage.sdk.param.LayoutMode;
import com.galnolia.singlepage.sdk.spanned.view.KspSpannedLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * ink view by bitmap.
 */
public class InkViewBitmap extends ViewGroup {
    private static final String TAG = "InkViewBitmap";
    private Context mContext;
    private InkFunc inkFunc;
    /**
     * Written only on the main looper once queued engine init has run; while false,
     * onVisibleSizeChanged skips screen creation, so a size that arrived early is applied when
     * init completes.
     */
    private boolean initFinished;
    private IInitListener initListener;
    /**
     * Both screens are made from the same hardware bitmap in onVisibleSizeChanged and torn down in
     * destroy; lock guards them between those two paths.
     */
    private IScreen canvasScreen;
    private IScreen canvasScreenHigh;

    /**
     * Gates the tap wrapper built in setOnClickListener: engine taps reach the caller's listener
     * only while this is true.
     */
    private boolean previewMode = false;
    /**
     * Drag height captured at ACTION_DOWN, so every event of one gesture is offset by the same
     * amount even if onDrag changes topDragHeight mid-gesture.
     */
    private int downTopDragHeight;
    /**
     * Distance non-header children sit below the top; starts at titleHeight in infinite vertical
     * mode, stays 0 in other modes, and is updated by InkHeaderListener.onDrag.
     */
    private int topDragHeight;

    /**
     * Last nonzero size from onSizeChanged; both stay 0 until the first real layout, which keeps
     * onVisibleSizeChanged from acting too early.
     */
    private int visibleWidth;
    private int visibleHeight;

    /**
     * The 200 px default is replaced by the header's measured height in infinite vertical mode; it
     * is also the pull-down height reported to the engine.
     */
    private int titleHeight = 200;
    private View headView;
    private CanvasDrawView canvasDrawView;
    /**
     * Identity marker compared with ==, used by layout to pick the header out from the other
     * children.
     */
    private Object headViewTag = new Object();

    private EditText titleView;
    private TextView dateTextView;
    private View loadingView;

    private boolean isDownOnHeader;
    private float downX;
    private float downY;
    /**
     * Upper bound for setTitleEnable: the title can be enabled only while this is true.
     */
    private boolean editable = true;
    /**
     * Serializes screen rebuilds in onVisibleSizeChanged with screen teardown in destroy.
     */
    private ReentrantLock lock = new ReentrantLock();
    private Handler mHandler;
    private UpperScreenThreadHandler upperScreenThreadHandler;

    /**
     * Each constructor only stores the context; init must be called before other methods, since
     * inkFunc and the children stay null until then.
     */
    public InkViewBitmap(Context context) {
        super(context);
        mContext = context;
    }

    public InkViewBitmap(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public InkViewBitmap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * 初始化函数
     * @param mode 布局模式
     * @param initListener 完成等待回调
     */
    public void init(LayoutMode mode, IInitListener initListener) {
        this.initListener = initListener;

        // A fresh engine instance per view; every listener and later call below targets this one.
        inkFunc = InkFactory.newInkFunc();
        // Main-looper handler that brings init completion back from the upper-screen thread to the
        // UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        // 创建上屏线程
        upperScreenThreadHandler = new UpperScreenThreadHandler();
        upperScreenThreadHandler.init();

        // 对于无限长分页模式，提前设置允许的最大高度，并添加标题头布局
        if (mode == LayoutMode.INFINITE_VERTICAL) {
            //修改笔记可滑动的最大高度
            inkFunc.setVerticalScrollMaxHeight(160000);

            // Inflated with attachToRoot false so it takes this view's layout params, then added
            // explicitly below.
            headView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_ink_header_view, this, false);
            // The tag makes onLayout and layoutChild pin this child to the top at titleHeight.
            headView.setTag(headViewTag);
            titleView = headView.findViewById(R.id.et_title);
            int apiLevel = Build.VERSION.SDK_INT;
            // Android 35 及以上，禁用 EditText 视图的最小行高设置，使标题更紧凑
            if (apiLevel >= 35) {
                titleView.setLocalePreferredLineHeightForMinimumUsed(false);
            }
            dateTextView = headView.findViewById(R.id.date);
            addView(headView);

            // Measured up front against a 10000 px AT_MOST bound on both axes, so its natural
            // height is known before the first layout pass and can become titleHeight.
            headView.measure(MeasureSpec.makeMeasureSpec(10000, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(10000, MeasureSpec.AT_MOST));
            titleHeight = headView.getMeasuredHeight();
            Logger.INSTANCE.d(TAG, "measured titleHeight:" + titleHeight);

            IInkHeaderView headerListener = new InkHeaderListener();
            // 设置顶部可下拉区域的监听
            inkFunc.setInkHeaderListener(headerListener, true);

            // Starts fully expanded: the canvas begins one header height below the top.
            topDragHeight = titleHeight;
        }

        // 初始化画布绘制视图CanvasDrawView
        canvasDrawView = new CanvasDrawView(getContext(), inkFunc);
        // Added after the header, so it draws over it where they overlap; as topDragHeight shrinks
        // below titleHeight, this child slides up and covers the header.
        canvasDrawView.setBackgroundColor(Color.WHITE);
        addView(canvasDrawView);

        // 初始化文本编辑容器KspSpannedLayout
        KspSpannedLayout mSpannedLayout = new KspSpannedLayout(getContext());
        // Added above the drawing view; its edit model is handed to the engine on the next step.
        addView(mSpannedLayout);

        // 将文本编辑容器的编辑模型绑定到sdk
        inkFunc.setISpannedEditModel(mSpannedLayout.getSpannedEditModel());

        //配置界面放大缩小、画面变化监听
        inkFunc.setCanvasStateListener(new ICanvasStateListener() {
            @Override
            public void onScale(ScaleInfo scaleInfo) {
            }
        });
        inkFunc.setCanvasChangedListener(new ICanvasChangedListener() {
            @Override
            public void onCanvasDataChanged(RectF rectF, int i) {
                // Rect and state are copied into a job for the upper-screen thread; the job holds
                // only a weak reference, so a queued job does not keep a discarded view alive.
                upperScreenThreadHandler.postRunnable(new RendToRunnable(InkViewBitmap.this, rectF, i));
            }

            @Override
            public void onSetVisibleSizeFinish() {
                Logger.INSTANCE.d(TAG, "onSetVisibleSizeFinish");
            }

            @Override
            public void onCanvasHandleFinish() {
                Logger.INSTANCE.d(TAG, "onCanvasHandleFinish");
            }
        });

        // Engine init runs on the upper-screen thread; the nested post writes initFinished on the
        // main looper, the same thread that runs onSizeChanged, so both paths read one consistent
        // flag.
        upperScreenThreadHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                inkFunc.init(mode, LayerMode.layerModel5,
                    true, inkFunc.hashCode(), new IEngineVerifyListener() {
                        @Override
                        public void onVerify(int code, String msg) {
                            Logger.INSTANCE.d(TAG, "code:" + code + "; msg " + msg);
                        }
                    });

                inkFunc.modifyPencilStyle(true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initFinished = true;
                        // Covers a size that onSizeChanged already recorded; if none is known yet
                        // this returns, and the first nonzero onSizeChanged does the work instead.
                        onVisibleSizeChanged();
                    }
                });
            }
        });

        // Added last, so the overlay draws above every other child.
        loadingView = LayoutInflater.from(mContext).inflate(R.layout.layout_ink_loading_view,
            this, false);
        addView(loadingView);
    }

    /**
     * 获取标题视图
     * @return 编辑文本视图
     */
    public EditText getTitleView() {
        return titleView;
    }

    /**
     * 设置背景色
     * @param bgColor -1 浅色模式， -16777216 深色模式
     */
    public void setBgColor(int bgColor) {
        // Text is redrawn right after the background changes so it picks up the new color; the
        // header is recolored only when it exists.
        inkFunc.setBackgroundColor(bgColor);
        inkFunc.forceRedrawText();

        if (headView != null) {
            headView.setBackgroundColor(bgColor);
            // The dark title palette is used only on an exact match with the dark value from the
            // doc above; any other color gets the light palette.
            setTitleColor(bgColor == -16777216);
        }
    }

    /**
     * 设置标题是否可编辑
     * @param editable true 可编辑 false 只读
     */
    public void setTitleEditable(boolean editable) {
        // Takes effect at the next setTitleEnable call; the current enabled state of the title is
        // not changed here.
        this.editable = editable;
    }

    /**
     * 设置标题是否可用
     * @param enable true 可用 false 不可用
     */
    public void setTitleEnable(boolean enable) {
        if (titleView != null) {
            // Enabled only when both the caller and the editable flag allow it.
            titleView.setEnabled(enable && editable);
        }
    }

    /**
     * 设置标题颜色
     * @param nightMode true 深色模式 false 浅色模式
     */
    public void setTitleColor(boolean nightMode) {
        // Expects titleView and dateTextView, which exist only after init in infinite vertical
        // mode; the callers in this class reach it only when headView is non-null.
        titleView.setTextColor(mContext.getColor(nightMode
            ? R.color.miui_penengine_title_edit_text_night
            : R.color.miui_penengine_title_edit_text));
        titleView.setHintTextColor(mContext.getColor(nightMode
            ? R.color.miui_penengine_title_edit_hint_night
            : R.color.miui_penengine_title_edit_hint));
        dateTextView.setTextColor(mContext.getColor(nightMode
            ? R.color.miui_penengine_header_time_info_night
            : R.color.miui_penengine_header_time_info));
    }

    /**
     * 设置日期和时间
     * @param date 日期
     * @param dateTime 时间
     */
    public void setDateAndTime(String date, String dateTime) {
        if (dateTextView != null) {
            // Joined by two spaces, e.g. "A" and "B" display as "A  B".
            dateTextView.setText(date + "  " + dateTime);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes from the parent's specs; every non-GONE child is then measured with the same
        // specs, and layout shifts them for the header rather than shrinking them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays out children in full when this view's bounds change, and through layoutChild
        // otherwise. Drag updates also go through layoutChild, because the bounds stay the same.
        if (changed) {
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(index);
                if (child.getTag() == headViewTag) {
                    // The header is pinned to the top at its measured height whatever the drag.
                    child.layout(0, 0, r - l, titleHeight);
                } else {
                    // Other children keep this view's full height but start topDragHeight lower,
                    // so they extend past the bottom by that amount; e.g. height 2000 and drag 150
                    // give a span of 150 to 2150.
                    child.layout(0, topDragHeight, r - l, b - t + topDragHeight);
                }
            }
        } else {
            layoutChild();
        }
    }

    /**
     * Same placement as the changed branch of onLayout, but sized from getWidth and getHeight so
     * it can run outside a layout pass, as onDrag does.
     */
    private void layoutChild() {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getTag() == headViewTag) {
                child.layout(0, 0, getWidth(), titleHeight);
            } else {
                child.layout(0, topDragHeight, getWidth(), getHeight() + topDragHeight);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are ignored, so no screen is built for an empty bitmap, and the later real
        // size still triggers creation.
        if (w != 0 && h != 0) {
            visibleWidth = w;
            visibleHeight = h;
            onVisibleSizeChanged();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // No ordinary view click is registered; the listener is wrapped into an engine tap
        // callback that drops the coordinates and fires only in preview mode. A null listener
        // turns taps into no-ops; init must have run first.
        IInkClickListener clickListener = new IInkClickListener() {
            @Override
            public void onClick(float x, float y) {
                if (previewMode && l != null) {
                    l.onClick(InkViewBitmap.this);
                }
            }
        };

        inkFunc.setInkClickListener(clickListener);
    }

    /**
     * 设置预览模式
     * @param previewMode true 预览模式 false 编辑模式
     */
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
        // titleView exists only in INFINITE_VERTICAL mode; other modes have no title to size.
        if (titleView == null) {
            return;
        }
        if (previewMode) {
            // Both sizes come from dimension resources already in pixels, so COMPLEX_UNIT_PX
            // applies them without a second scaling.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.miui_penengine_title_read_text_size));
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.miui_penengine_title_edit_text_size));
        }
    }

    /**
     * 触摸事件
     * @param event 触摸事件
     * @return true 处理 false 不处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The drag offset is frozen at the start of each gesture; a non-positive drag is stored as
        // 0.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (topDragHeight > 0) {
                downTopDragHeight = topDragHeight;
            } else {
                downTopDragHeight = 0;
            }
        }

        // Moves the event into canvas coordinates, since layout places the canvas that far down;
        // e.g. with a 150 px drag, a touch at y 400 reaches the engine as y 250.
        if (downTopDragHeight > 0) {
            event.offsetLocation(0, -downTopDragHeight);
        }

        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // 多指按下时，按内容底部加半屏高度更新可滑动的最大高度
            float height = visibleWidth / 1000f;
            float scale = inkFunc.getScaleInfo().scale;
            int deltaHeight = visibleHeight / 2;
            int verticalScrollMaxHeight = (int) ((inkFunc.getContentRange().bottom + deltaHeight) / height / scale);
            inkFunc.setVerticalScrollMaxHeight(verticalScrollMaxHeight);
        }

        // 交给引擎处理触摸事件
        return inkFunc.onTouchEvent(event);
    }

    /**
     * A render job queued on the upper-screen thread for one engine data-change callback.
     */
    private static class RendToRunnable implements Runnable {
        private WeakReference<InkViewBitmap> weakReference;
        private RectF rectF;
        private int state;

        private RendToRunnable(InkViewBitmap inkViewBitmap, RectF rectF, int state) {
            weakReference = new WeakReference<>(inkViewBitmap);
            // Copied so the queued job keeps its own values whatever later happens to the rect
            // passed in.
            this.rectF = new RectF(rectF);
            this.state = state;
        }

        @Override
        public void run() {
            InkViewBitmap inkViewBitmap = weakReference.get();
            // If the view has already been collected, there is nothing to redraw.
            if (inkViewBitmap != null) {
                inkViewBitmap.rendToScreen(rectF, state);
            }
        }
    }

    /**
     * The region and layer are ignored: each call invalidates the whole drawing view, through
     * postInvalidate because it is called from the upper-screen handler rather than directly on
     * the UI thread.
     */
    private void rendToScreen(RectF rectF, int artRenderLayer) {
        canvasDrawView.postInvalidate();
    }

    /**
     * Engine hooks for the pull-down header: the engine asks how far it may be pulled and reports
     * the current drag height as the user pulls.
     */
    private class InkHeaderListener implements IInkHeaderView {
        @Override
        public int getHeaderHeight() {
            Logger.INSTANCE.d(TAG, "getHeaderHeight:" + titleHeight);
            //返回实际可下拉的高度
            return titleHeight;
        }

        @Override
        public void onDrag(int dragHeight) {
            Logger.INSTANCE.d(TAG, "onDrag:" + dragHeight);
            //记录下拉高度，改变title可编辑状态并重新布局
            topDragHeight = dragHeight;
            // The title turns editable only when fully revealed and is disabled when fully hidden;
            // heights in between keep the previous state.
            if (topDragHeight == titleHeight) {
                setTitleEnable(true);
            }

            if (topDragHeight == 0) {
                setTitleEnable(false);
            }

            // Children move at once without a layout pass; the bounds do not change, so a layout
            // pass would only reach layoutChild anyway.
            layoutChild();
        }
    }

    /**
     * 销毁，释放资源
     */
    public void destroy() {
        // The upper-screen thread is stopped before the screens and engine it renders with are
        // released; the screens are then freed under the lock so a rebuild in onVisibleSizeChanged
        // cannot interleave.
        upperScreenThreadHandler.quit();
        lock.lock();
        if (canvasScreen != null) {
            canvasScreen.destroyScreen();
            canvasScreen = null;
        }
        if (canvasScreenHigh != null) {
            canvasScreenHigh.destroyScreen();
            canvasScreenHigh = null;
        }
        lock.unlock();
        inkFunc.destroy();
        canvasDrawView.release();
    }

    /**
     * Package-private alias for destroy.
     */
    void release() {
        destroy();
    }

    /**
     * Reached from onSizeChanged and from init's completion post; does work only when a nonzero
     * size is known and init has finished.
     */
    private void onVisibleSizeChanged() {
        if (visibleWidth == 0 || visibleHeight == 0) {
            return;
        }

        Logger.INSTANCE.d(TAG, "onVisibleSizeChanged visibleWidth=" + visibleWidth
            + " visibleHeight=" + visibleHeight);

        if (initFinished) {
            // 注意先进行当前屏幕的宽高设置
            inkFunc.setVisibleSize(visibleWidth, visibleHeight);

            lock.lock();
            try {
                // Previous screens are released before the bitmap is updated for the new size and
                // new screens are made from it.
                if (canvasScreen != null) {
                    canvasScreen.destroyScreen();
                }
                if (canvasScreenHigh != null) {
                    canvasScreenHigh.destroyScreen();
                }
                canvasDrawView.updateHardwareBitmap(visibleWidth, visibleHeight);

                // Only the first element of each returned array is kept; both calls use the same
                // bitmap.
                IScreen[] iScreens = inkFunc.createScreen(canvasDrawView.getHardwareBitmap());
                if (iScreens != null && iScreens.length > 0) {
                    canvasScreen = iScreens[0];
                }

                IScreen[] iScreensHigh = inkFunc.createScreen(canvasDrawView.getHardwareBitmap());
                if (iScreensHigh != null && iScreensHigh.length > 0) {
                    canvasScreenHigh = iScreensHigh[0];
                }

                // Fires on every rebuild, not just the first, and runs while the lock is still
                // held.
                if (initListener != null) {
                    initListener.onFinish();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public InkFunc getInkFunc() {
        return inkFunc;
    }

    /**
     * 头布局背景色
     * @param bgColor 颜色值
     */
    public void setHeadViewBgColor(int bgColor) {
        // The same header recolor as in setBgColor, without changing the engine background.
        if (headView != null) {
            headView.setBackgroundColor(bgColor);
            setTitleColor(bgColor == -16777216);
        }
    }

    /**
     * 展示加载指示器容器
     */
    public void showLoading(int colorRes) {
        Logger.INSTANCE.d(TAG, "showLoading");
        // colorRes is a color resource id resolved here, not a color value.
        loadingView.setBackgroundColor(getResources().getColor(colorRes));
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * 隐藏加载指示器容器
     */
    public void hideLoading() {
        Logger.INSTANCE.d(TAG, "hideLoading");
        loadingView.setVisibility(GONE);
    }
}
