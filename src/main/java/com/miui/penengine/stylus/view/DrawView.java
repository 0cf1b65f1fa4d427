/*
 * Hosts a handwriting canvas that forwards touches, hover events and editing commands to an ink
 * engine and draws what the engine renders. The constructor calls init to create and start the
 * engine and set the default pen. Touch input passes through dispatchTouchEvent, which decides
 * whether the parent may intercept, then onTouchEvent, which feeds the eraser circle and the
 * engine. Engine callbacks (onRefreshWindow, onPathLoaded, onStepChanged) trigger redraws and are
 * relayed to two optional listeners. The view's height grows to pages of visibleHeight as content
 * or inserted images extend downward. Every public wrapper becomes a no-op or returns a default
 * once release has cleared the engine.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dordabex.paintview.widget.BitmapInfo;
import com.telsario.penEngine.sdk.AsaInkEngine;
import com.telsario.penEngine.sdk.draw.DataObject;
import com.telsario.penEngine.sdk.draw.DataObjectBitmap;
import com.telsario.penEngine.sdk.draw.DrawInterface;
import com.telsario.penEngine.sdk.draw.DrawModelListener;
import com.telsario.penEngine.sdk.draw.PenProp;
import com.telsario.penEngine.sdk.draw.PenPropConvertInterface;
import com.telsario.penEngine.sdk.draw.TableParams;
import com.miui.penengine.R;
import com.miui.penengine.stylus.utils.EngineUtil;
import com.miui.penengine.stylus.utils.SwipeUtil;
import com.miui.handwrittenpreview.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawView extends View implements PenPropConvertInterface, DrawModelListener {

    /**
     * ARGB literal with full alpha; passed as the color index because convertColorIndex hands
     * values back to the engine unchanged.
     */
    private static final int PEN_DEFAULT_COLOR = 0xFF096DD9;
    private static final int PEN_DEFAULT_SIZE = 7;
    private static final String TAG = "DrawView";
    /**
     * Size of one visible page. setLayout and updateViewSizeByEngineContent use visibleHeight as
     * the page unit and do nothing while it is 0.
     */
    private int visibleWidth = 0;
    private int visibleHeight = 0;
    private float visibleTop = .0f;
    /**
     * Square bounds of the eraser circle, centred on the last single-pointer touch and half-width
     * eraseSize; only its centre is used when drawing.
     */
    private RectF eraseRectF;
    private float eraseSize;
    private final Paint eraserCirclePaint;
    private Paint eraserPaint;
    private Paint rectFPaint;
    protected DrawInterface drawInterface;
    protected boolean isEraser;
    private boolean isEraserOpen;
    protected boolean isSelect;
    protected boolean mCanWrite;
    protected AsaInkEngine asaInkEngine;
    private PenProp mPenProp;
    /**
     * Highlight rectangles kept in a space 1000 units wide, drawn under the strokes; undo and redo
     * empty the list.
     */
    private ArrayList<RectF> searchHighlightArrayList;

    /**
     * Two listeners receive engine callbacks; onRefreshWindow goes only to onDrawListener, and
     * onPathLoaded and onStepChanged go to both.
     */
    private onDrawListener onDrawListener;
    private onDrawListener appOnDrawListener;
    /**
     * 静止一定时间再描绘
     */
    private int mTraceReplenishTimeLot = 0;
    /**
     * Read by dispatchTouchEvent; when true, touches from tools other than a stylus are not passed
     * to drawing unless select mode is on.
     */
    protected boolean mOnlyPenWrite = false;
    /**
     * 是否为黑色背景，用来设置橡皮擦颜色
     */
    private boolean mBlackBackGround = false;
    /**
     * Timestamps compared in dispatchTouchEvent: a writable touch within 300 ms of the last
     * non-writable touch is handled as a double tap.
     */
    private long mCannotWriteClickTime = 0L;
    private long mCanWriteClickTime = 0L;
    private ImgInsertListener onImgInsertListener;

    /**
     * Sibling views whose layout params setLayout replaces together with this view's, so all of
     * them keep the same height.
     */
    private BitmapView bitmapView;
    private TextDrawView textDrawView;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        eraseRectF = new RectF();
        eraseSize = 20.0f;
        isSelect = false;
        eraserCirclePaint = new Paint();
        mCanWrite = true;
        // mPenProp must exist before init, which sets the default pen type, size and color on it.
        mPenProp = new PenProp();
        searchHighlightArrayList = new ArrayList<>();
        init();
    }

    /**
     * Guarded by null checks so that a second call leaves the existing engine and paints in place.
     * The engine is started before its draw interface is fetched, and the pen properties are
     * filled in before setPenProp hands them over.
     */
    protected void init() {
        if (asaInkEngine == null) {
            asaInkEngine = EngineUtil.createDrawEngine(getContext());
            asaInkEngine.start();
            drawInterface = asaInkEngine.getDrawInterface();
            mPenProp.setPenTypeIndex(3);
            mPenProp.setPenSize(PEN_DEFAULT_SIZE);
            mPenProp.setColorIndex(PEN_DEFAULT_COLOR);

            drawInterface.create();
            drawInterface.setPenPropConvertInterface(this);
            drawInterface.setDrawModelListener(this);
            drawInterface.setMaxPage(100);
            drawInterface.setPenProp(mPenProp);
            EngineUtil.getEncryptionMessage(getContext());
        }

        if (eraserPaint == null) {
            eraserPaint = new Paint();
            eraserPaint.setStyle(Paint.Style.STROKE);
            eraserPaint.setColor(Color.RED);
            eraserPaint.setStrokeWidth(8);
        }

        if (rectFPaint == null) {
            rectFPaint = new Paint();
            rectFPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // A low alpha byte makes the search highlight fill translucent, so strokes drawn over
            // it stay readable.
            rectFPaint.setColor(0x1AFFBB00);
        }
    }

    /**
     * Destroys the draw interface, then stops and releases the engine. The fields are set to null,
     * so every later wrapper call returns early or returns its default.
     */
    public void release() {
        DrawInterface drawInterface = this.drawInterface;
        if (drawInterface != null) {
            drawInterface.destroy();
            this.drawInterface = null;
            this.asaInkEngine.stop();
            this.asaInkEngine.release();
            this.asaInkEngine = null;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw order: highlights first, so they sit under the strokes, then the engine's strokes,
        // then the eraser circle on top.
        drawSearchMatchHighlight(canvas);
        if (this.drawInterface != null) {
            this.drawInterface.rendToCanvas(canvas, null);
        }
        eraseCanvas(canvas);
    }

    private void drawSearchMatchHighlight(Canvas canvas) {
        canvas.save();
        // Maps the 1000-unit highlight space onto the view width; with width 2000 the scale is 2,
        // so a rect at left 100 is drawn at x 200.
        canvas.scale(getWidth() / 1000f, getWidth() / 1000f);
        for (RectF rectF : this.searchHighlightArrayList) {
            canvas.drawRect(rectF, rectFPaint);
        }
        canvas.restore();
    }

    private void eraseCanvas(Canvas canvas) {
        // The circle shows only while the eraser tool is on and a single pointer is down;
        // eraseTouch clears isEraserOpen on up or cancel.
        if (isEraser && isEraserOpen) {
            drawEraserCircle(canvas, eraseRectF.centerX(), eraseRectF.centerY());
        }
    }

    private void drawEraserCircle(Canvas canvas, float x, float y) {
        eraserCirclePaint.setStrokeWidth(1);
        // The circle color follows setBackgroundBlack so the outline stays visible on dark
        // backgrounds.
        if (!this.mBlackBackGround)
            eraserCirclePaint.setColor(getResources().getColor(R.color.miui_penengine_colorselect_borderline));
        else
            eraserCirclePaint.setColor(getResources().getColor(R.color.miui_penengine_colorselect_borderline_night));
        eraserCirclePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, y, eraseSize, eraserCirclePaint);
    }

    /**
     * 设置可视范围
     *
     * @param width
     * @param height
     */
    public void setVisibleSize(int width, int height) {
        this.visibleWidth = width;
        this.visibleHeight = height;
        // The swipe helper is given the new height even when the engine is absent or a size is
        // zero.
        SwipeUtil.getInstance().initParams(getContext().getApplicationContext(), this.visibleHeight);
        if (drawInterface != null) {
            // A zero width or height is not passed to the engine; the values are still stored for
            // later use by loadPathInfo and the resize methods.
            if ((width != 0 && height != 0)) {
                drawInterface.setVisibleSize(width, height);
                Log.d(TAG, "call setVisibleSize, width = " + width + " ,height = " + height);
            } else {
                Log.d(TAG, "skip setVisibleSize,  width = " + width + " ,height = " + height);
            }
        }
        // Resizing is posted to the message queue, so it runs after the current call returns,
        // using the sizes set above.
        post(this::updateViewSizeByEngineContent);
    }

    public void cancel() {
        if (drawInterface == null) {
            return;
        }
        // Hides the eraser circle and drops the stroke in progress; used when the gesture is
        // handed to the parent or is a swipe or double tap.
        isEraserOpen = false;
        drawInterface.cancelTouchEvent();
    }

    public void forceRedraw() {
        if (drawInterface != null) {
            drawInterface.forceRedraw();
        }
    }

    /**
     * 设置默认图片的位置
     */
    public void setDefaultBitmap(String bitmapPath) {
        if (this.drawInterface != null) {
            this.drawInterface.setDefaultBitmap(bitmapPath);
        }
    }

    public List<String> getBitmapsPath() {
        // Keeps only DataObjectBitmap entries and returns their file paths; an empty list results
        // when there is no engine.
        List<DataObject> dataObjects = getBitmaps();
        List<String> bitmaps = new ArrayList<>();
        for (DataObject dO : dataObjects) {
            if (dO instanceof DataObjectBitmap) {
                bitmaps.add(((DataObjectBitmap) dO).getBitmapPath());
            }
        }
        return bitmaps;
    }

    public void rendSampleToBitmap(PenProp prop, Bitmap bitmap) {
        if (this.drawInterface == null) {
            return;
        }
        this.drawInterface.rendSampleToBitmap(prop, bitmap);
    }

    /**
     * 设置可见区起始y位置
     */
    public void setVisibleTop(float top) {
        this.visibleTop = top;
        if (this.drawInterface == null) {
            return;
        }
        this.drawInterface.setVisibleTop(top);
    }

    public float getVisibleTop() {
        return visibleTop;
    }

    public RectF getContentRange() {
        if (this.drawInterface == null) {
            Log.d(TAG, "DrawView getContentRange drawInterface is null");
            return new RectF();
        }
        // Returns the engine's bounds of drawn content; setLayout and
        // updateViewSizeByEngineContent use its bottom edge to size the view.
        return this.drawInterface.getContentRange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When writing is off, neither the eraser nor the engine sees the event.
        if (!mCanWrite) {
            return super.onTouchEvent(event);
        }

        eraseTouch(event);
        if (this.drawInterface != null && this.drawInterface.onTouchEvent(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP)
                postDelayed(this::updateDrawViewFitHeight, mTraceReplenishTimeLot + 1);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateDrawViewFitHeight() {
        if (drawInterface == null) {
            Log.d(TAG, "DrawView updateDrawViewFitHeight drawInterface is null");
            return;
        }
        setLayout(drawInterface.getContentRange().bottom);
    }

    private void eraseTouch(MotionEvent event) {
        // getAction is compared directly against ACTION_UP and ACTION_CANCEL to decide when to
        // hide the circle.
        int actionMasked = event.getAction();
        float x = event.getX();
        float y = event.getY();

        // Multi-touch events do not move the eraser circle.
        if (event.getPointerCount() == 1 && isEraser) {
            isEraserOpen = true;
            eraseRectF.set(x - eraseSize, y - eraseSize, x + eraseSize, y + eraseSize);
            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                isEraserOpen = false;
            }
            invalidate();
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (this.drawInterface != null && this.drawInterface.onHoverEvent(event)) {
            return true;
        }
        return super.onHoverEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A gesture that the swipe helper marks for cancelling stops the stroke and is consumed
        // here, so it never reaches onTouchEvent.
        if (SwipeUtil.getInstance().needCancelDraw(event)) {
            cancel();
            return true;
        }
        // Each event while writing is off stamps mCannotWriteClickTime. For example, a touch at
        // 1000 ms with writing off, then one at 1200 ms after writing is enabled, gives a gap of
        // 200 ms, below 300, so the second counts as a double tap.
        if (!mCanWrite) {
            mCannotWriteClickTime = System.currentTimeMillis();
        } else {
            mCanWriteClickTime = System.currentTimeMillis();

            //如果在300ms之内再次点击屏幕，判定为双击事件
            if (mCanWriteClickTime - mCannotWriteClickTime < 300L) {
                Log.i(TAG, event.getAction() + "The interval between clicking the screen(canWrite: false->true)is less than 300ms. So it is double-click! ");
                getParent().requestDisallowInterceptTouchEvent(false);//允许父布局拦截
                cancel();
                return super.dispatchTouchEvent(event);
            }

            //或者点击事件超过300ms，判定不是双击事件，恢复时间记录
            mCanWriteClickTime = 0;
        }

        /*如果进入画笔模式，如果设置了只有笔才能画图，但是操作不是笔，并且不是选择模式，不提交事件到PaintView*/
        int touchDeviceId = event.getToolType(0);
        // Pen-only mode blocks finger input while writing, except in select mode, where fingers
        // may still act.
        boolean isOnlyPenMode = mCanWrite && mOnlyPenWrite && touchDeviceId != MotionEvent.TOOL_TYPE_STYLUS && !isSelectMode();
        // Multi-finger gestures, blocked input and disabled writing all let the parent intercept,
        // for example to scroll, and drop any partial stroke.
        if (!mCanWrite || isOnlyPenMode || event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(false);
            cancel();
        } else {
            // A single-pointer writable touch stops the parent from taking the gesture while
            // drawing.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isSelectMode() {
        return isSelect;
    }

    public void setBackgroundBlack(boolean blackBackground) {
        mBlackBackGround = blackBackground;
    }

    /*设置是否只有手写笔可以书写*/
    public void setOnlyPenWrite(boolean isOnlyPenWrite) {
        // Updates the field read by dispatchTouchEvent and saves the value synchronously with
        // commit, so getOnlyPenWrite returns it afterwards.
        mOnlyPenWrite = isOnlyPenWrite;
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("miui_penengine_shpref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isOnlyPenWrite", isOnlyPenWrite);
        edit.commit();
    }

    /*获取是否只有手写笔可以书写*/
    public boolean getOnlyPenWrite() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("miui_penengine_shpref",
                Context.MODE_PRIVATE);
        // Reloads the field from preferences, so a value saved by another DrawView instance also
        // applies to touch filtering here.
        mOnlyPenWrite = sharedPreferences.getBoolean("isOnlyPenWrite", false);
        return mOnlyPenWrite;
    }

    /**
     * 设置抬笔不复原
     */
    public void setNoUpChangeTools(boolean b) {
        // Only saved in preferences; nothing in this view reads the value except
        // getNoUpChangeTools.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("miui_penengine_shpref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("noUpChangeTools", b);
        edit.commit();
    }

    public boolean getNoUpChangeTools() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("miui_penengine_shpref",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("noUpChangeTools", false);
    }

    /**
     * 从文件中加载绘图信息
     */
    public boolean loadPathInfo(String filePath) {
        if (this.drawInterface == null) {
            return false;
        }
        boolean result = this.drawInterface.loadPathInfo(filePath);
        // After a load the stored visible size is passed to the engine again.
        this.drawInterface.setVisibleSize(visibleWidth, visibleHeight);
        Log.d(TAG, "call setVisibleSize, visibleWidth = " + visibleWidth + " ,visibleHeight = " + visibleHeight);
        return result;
    }

    /**
     * 保存绘图信息到文件
     *
     * @param path 文件路径
     * @return 操作是否成功
     */
    public boolean savePathInfo(String path) {
        if (this.drawInterface == null) {
            return false;
        }
        return this.drawInterface.savePathInfo(path);
    }

    /**
     * 依据画笔属性设置画笔
     * @param prop
     */
    public void setPenProp(PenProp prop) {
        if (this.drawInterface == null) {
            return;
        }
        // Alpha is forced to 100 on the caller's own PenProp object before it is kept and passed
        // to the engine.
        prop.setAlpha(100);
        mPenProp = prop;
        this.drawInterface.setPenProp(prop);
    }

    /**
     * 设置是否启用预估绘制
     *
     * @param enable 是否启用
     * @param type
     */
    public void enableEstimated(boolean enable, int type) {
        if (this.drawInterface == null) {
            return;
        }
        this.drawInterface.enableEstimated(enable, type);
    }

    public void showEstimate(boolean show) {
        if (this.drawInterface == null) {
            return;
        }
        this.drawInterface.showEstimated(show);
    }

    /***
     * 设置是否启用规整
     * @param enable 是否启用
     * @param pType 校正的模式
     * @param lengthThreshold 直线检测的阈值
     */
    public void enableShapeRecognize(boolean enable, int pType, float lengthThreshold) {
        if (this.drawInterface == null) {
            return;
        }
        this.drawInterface.enableShapeRecognize(enable, pType, lengthThreshold);
    }
    /***
     * 设置直线规整的最小长度距离
     */
    public void setShapeLineMinLength(float threshold) {
        if (this.drawInterface == null) {
            return;
        }
        this.drawInterface.setShapeLineMiniLength(threshold);
    }


    /***
     * 设置是否启用表格绘制
     * @param enable 是否启用
     * @param tableParams 表格参数
     */
    public void enableSmartTable(boolean enable, TableParams tableParams) {
        if (this.drawInterface == null) {
            return;
        }
        this.drawInterface.enableSmartTable(enable, tableParams);

    }

    /***
     * 设置是否启用表格扩展
     */
    public void enableCellScale(boolean enable) {
        if (this.drawInterface == null) {
            return;
        }
        this.drawInterface.enableSmartTableExpand(enable);
    }


    /**
     * 清空绘制对象
     */
    public void clearAll() {
        if (this.drawInterface == null) {
            return;
        }
        this.drawInterface.clear();
    }

    public boolean canUndo() {
        if (this.drawInterface == null) {
            return false;
        }
        return this.drawInterface.canUndo();
    }

    //处理撤销操作
    public void undo() {
        if (!this.canUndo()) {
            return;
        }
        if (this.drawInterface == null) {
            return;
        }
        this.drawInterface.undo();
        // Search highlights are cleared after undo or redo, since their rectangles may no longer
        // match the content.
        clearHighlightArrayList();
    }

    public boolean canRedo() {
        if (this.drawInterface == null) {
            return false;
        }
        return this.drawInterface.canRedo();
    }

    //处理重做操作
    public void redo() {
        if (!this.canRedo()) {
            return;
        }
        if (this.drawInterface == null) {
            return;
        }
        this.drawInterface.redo();
        clearHighlightArrayList();
    }

    public void rendToBitmap(Bitmap drawBitmap, RectF range) {
        if (this.drawInterface == null) {
            return;
        }
        this.drawInterface.rendToBitmap(drawBitmap, range);
    }
    //设置引擎调试等级
    public void setDebugLevel(int debugLevel) {
        if (this.asaInkEngine == null) {
            return;
        }
        this.asaInkEngine.setDebugLevel(debugLevel);

    }

    /**
     * 添加图片
     *
     * @param srcBitmap    图片路径
     * @param locationRect 位置信息
     */
    public void addBitmap(String srcBitmap, RectF locationRect) {
        if (this.drawInterface == null) {
            return;
        }
        BitmapInfo bitmapInfo = new BitmapInfo();
        bitmapInfo.setLocation(locationRect);
        // The angle read from the image's EXIF orientation is negated before being stored as the
        // rotation.
        int rotateAngle = -Utils.readOrientationByExif(srcBitmap);
        bitmapInfo.setRotateAngle(rotateAngle);

        this.drawInterface.addBitmap(srcBitmap, bitmapInfo);

        //根据需要扩大绘图区域
        setLayout(locationRect.bottom);
        if (this.onImgInsertListener != null) {
            // 回调参数是图片宽高的一半
            float width = locationRect.right - locationRect.left;
            float height = locationRect.bottom - locationRect.top;
            // For a location 400 wide and 300 tall the listener receives 200 and 150.
            this.onImgInsertListener.onSucessed(width / 2, height / 2);
        }
    }


    /**
     * 获取所有图片
     */
    public List<DataObject> getBitmaps() {
        if (this.drawInterface == null) {
            return new ArrayList<>();
        }
        // The type codes 2, 4 and 32 used by these getters are passed straight to the engine's
        // getDataObjects.
        return this.drawInterface.getDataObjects(2);
    }

    /**
     * 获取所有文字
     */
    public List<DataObject> getTexts() {
        if (this.drawInterface == null)
            return new ArrayList<>();

        return this.drawInterface.getDataObjects(4);
    }

    public void setEraseSize(float eSize) {
        eraseSize = eSize;
    }

    public List<DataObject> getCurvarr() {
        if (this.drawInterface == null) {
            return Collections.emptyList();
        }
        return this.drawInterface.getDataObjects(32);
    }

    @Override
    public int convertColorIndex(int colorIndex) {
        return colorIndex;
    }

    @Override
    public int convertTypeIndex(int typeIndex) {
        return typeIndex;
    }

    /**
     * 设置静止一段时间才落笔
     *
     * @param enable
     * @param timeLot
     */
    public void enableTraceReplenish(boolean enable, int timeLot) {
        if (this.drawInterface == null) {
            return;
        }
        // The delay is kept only when the engine exists; onTouchEvent adds it to the pen-up resize
        // wait.
        mTraceReplenishTimeLot = timeLot;
        this.drawInterface.enableTraceReplenish(enable, timeLot);
    }


    /*获取画布上是否有内容*/
    public boolean getIsContent() {
        if (this.drawInterface == null) {
            return false;
        }

        // An empty content range counts as no content.
        return !this.drawInterface.getContentRange().isEmpty();
    }


    /**
     * 根据需要设置笔记view的layout
     *
     * @param requestBottom 需要扩大的范围
     */
    public void setLayout(float requestBottom) {
        if (this.drawInterface == null) {
            return;
        }

        try {
            if (this.visibleHeight > 0) {
                RectF maxRect = this.drawInterface.getMaxPageRange();
                // Used when the engine reports no maximum page range.
                int maxPageNum = 30;
                if (maxRect != null) {
                    maxPageNum = (int) (maxRect.height() / visibleHeight);
                }
                int currentPageNums = getHeight() / visibleHeight;
                float ratio = 0.66f;
                int requestHeight = Math.round(requestBottom + visibleHeight * ratio);

                if (requestHeight > getHeight() && currentPageNums <= maxPageNum) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Near the limit the height is set to exactly maxPageNum pages instead of the
                    // requested height; with 29 of 30 pages used, the height becomes 30 × 1000 =
                    // 30000.
                    if (currentPageNums < maxPageNum - 1) {
                        params.height = requestHeight;
                    } else {
                        params.height = maxPageNum * visibleHeight;
                    }
                    setLayoutParams(params);
                    requestFocus();

                    if (bitmapView != null) {
                        bitmapView.setLayoutParams(params);
                        bitmapView.requestFocus();
                    }

                    if (textDrawView != null) {
                        textDrawView.setLayoutParams(params);
                        textDrawView.requestFocus();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 根据实际内容，修改自身大小
     */
    private void updateViewSizeByEngineContent() {
        if(drawInterface == null){
            return;
        }

        try {
            if (this.visibleHeight > 0) {
                RectF maxRect = this.drawInterface.getMaxPageRange();
                int maxPageNum = 30;
                if (maxRect != null) {
                    maxPageNum = (int) (maxRect.height() / visibleHeight);
                }

                RectF content = drawInterface.getContentRange();
                int currentPageNums = (int) Math.ceil(content.bottom / this.visibleHeight);
                if (currentPageNums > maxPageNum) {
                    currentPageNums = maxPageNum;
                }
                if (currentPageNums == 0) {
                    currentPageNums = 1;
                }
                int calcHeight = currentPageNums * visibleHeight;
                //保证第一页没写东西的时候可以滚动
                if (currentPageNums == 1) {
                    double ratio = 0.5;
                    calcHeight = (int) (calcHeight + visibleHeight * ratio);
                }
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = calcHeight;
                setLayoutParams(params);
                requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, so rectangles a caller adds are drawn on the next onDraw.
     */
    public List<RectF> getSearchHighlightArrayList() {
        return searchHighlightArrayList;
    }

    protected void clearHighlightArrayList() {
        if (this.searchHighlightArrayList != null) {
            this.searchHighlightArrayList.clear();
        }
    }


    public void setBitmapView(BitmapView bitmapView) {
        this.bitmapView = bitmapView;
    }

    public void setTextDrawView(TextDrawView textDrawView) {
        this.textDrawView = textDrawView;
    }

    @Override
    public void onPathLoaded() {
        if(onDrawListener != null){
            onDrawListener.onPathLoaded();
        }
        if(appOnDrawListener != null){
            appOnDrawListener.onPathLoaded();
        }


    }

    @Override
    public void onRefreshWindow(RectF rectF) {
        if(onDrawListener != null){
            onDrawListener.onRefreshWindow(rectF);
        }
        invalidate();
    }

    @Override
    public void onStepChanged(int stepCount, DataObject dataObject) {
        // The app listener is told before onDrawListener, the reverse of the order in
        // onPathLoaded.
        if (appOnDrawListener != null)
            appOnDrawListener.onStepChanged(stepCount, dataObject);
        if(onDrawListener != null){
            onDrawListener.onStepChanged(stepCount, dataObject);
        }
    }

    public void setCanWrite(boolean canWrite) {
        // Checked on every event in dispatchTouchEvent and onTouchEvent; switching from false to
        // true arms the 300 ms double-tap check.
        mCanWrite = canWrite;
    }

    public void setOnDrawListener(onDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public void setAppOnDrawListener(onDrawListener appOnDrawListener){
        this.appOnDrawListener = appOnDrawListener;
    }

    public void setImgInsertListener(ImgInsertListener onImgInsertListener) {
        this.onImgInsertListener = onImgInsertListener;
    }
    public void getThumbnail(Bitmap bmp, RectF range) {
        if (drawInterface != null) {
            drawInterface.rendToBitmap(bmp, range);
        }
    }

    public float getDrawScale() {
        // Scale 1 is returned when the engine is gone.
        float mDrawScale = 1.0f;
        if (this.drawInterface != null) {
            mDrawScale = this.drawInterface.getDrawScale();
        }
        return mDrawScale;
    }

    public void resetDataChangedState() {
        if (drawInterface != null) {
            drawInterface.resetDataChangedState();
        }
    }
    public boolean isDataChanged() {
        if (drawInterface == null) {
            return false;
        }
        return drawInterface.isDataChanged();
    }

    public RectF getVisibleRange() {
        if (drawInterface == null) {
            // Unlike most getters here, this returns null rather than an empty RectF once the
            // engine is released.
            return null;
        }
        return drawInterface.getVisibleRange();
    }

    public interface ImgInsertListener {
        void onSucessed(float x, float y);
    }

    public interface onDrawListener{
        void onPathLoaded();
        void onRefreshWindow(RectF rectF);
        void onStepChanged(int stepCount, DataObject dataObject);
    }


}
