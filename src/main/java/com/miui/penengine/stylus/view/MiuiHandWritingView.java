/*
 * LinearLayout host that builds a handwriting page from an IMiuiHandWriting obtained for the
 * Activity behind the given context, then delegates its public API to it. The constructor stacks
 * the toolbox, centred and sized to its content, above the paint view. It then calls init() and
 * turns off auto trigger open on the NestedHeaderLayout. Most methods pass straight through. The
 * exceptions: clear() first calls resetUndoRedoStatus(false), the one-argument setBackgroundIndex
 * always saves, and getPaintScrollViewSize reads the scroll view's current size. Every delegating
 * method dereferences mHandWritingView, which only the constructor sets.
 */
package com.miui.penengine.stylus.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telsario.penEngine.sdk.draw.PenProp;
import com.telsario.penEngine.sdk.ent.EntDataUtil;
import com.miui.penengine.stylus.task.RecognizeTaskListener;
import com.miui.penengine.stylus.task.StylusTrackListener;

import java.util.List;

import miuix.nestedheader.widget.NestedHeaderLayout;

public class MiuiHandWritingView extends LinearLayout {

    private static final String TAG = MiuiHandWritingView.class.getSimpleName();

    private IMiuiHandWriting mHandWritingView;

    /**
     * View returned by initView; it becomes this layout's second child, below the toolbox.
     */
    private View mPaintView;

    /**
     * View returned by initToolBox; it becomes this layout's first child.
     */
    private View mToolBoxView;

    public MiuiHandWritingView(Context context) {
        this(context, null);
    }

    public MiuiHandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiuiHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.i(TAG, "Get MiuiHandWritingImpl object");
        if (mHandWritingView == null) {
            // If no Activity wraps the context, getActivityContext returns null and that null is
            // passed to getInstance as is.
            mHandWritingView = MiuiHandWritingImpl.getInstance(getActivityContext(context));
            mPaintView = mHandWritingView.initView(attrs, defStyleAttr);
            mToolBoxView = mHandWritingView.initToolBox(attrs, defStyleAttr);
            // In this vertical layout the toolbox is added first, so MATCH_PARENT makes the paint
            // view take the width and the height left below it.
            LayoutParams paintParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            LayoutParams toolBoxParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            toolBoxParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Vertical orientation, with the toolbox added first, puts the toolbox above the paint
            // view.
            setOrientation(VERTICAL);
            addView(mToolBoxView, toolBoxParams);
            addView(mPaintView, paintParams);
            // init() runs only after both views are attached to this layout.
            mHandWritingView.init();
            // Auto trigger open is switched off after init(), on whichever header layout the
            // implementation returns.
            mHandWritingView.getNestedHeaderLayout().setAutoTriggerOpen(false);
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found. Example: a
     * ContextThemeWrapper around an Activity yields that Activity. An application context yields
     * null, because its base context is neither an Activity nor a wrapper.
     */
    private Activity getActivityContext(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivityContext(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public void setTrackListener(StylusTrackListener listener) {
        mHandWritingView.setTrackListener(listener);
    }

    public InkView getInkView() {
        return mHandWritingView.getInkView();
    }

    public NestedHeaderLayout getNestedHeaderLayout() {
        return mHandWritingView.getNestedHeaderLayout();
    }

    public MyScrollView getPaintScrollView() {
        return mHandWritingView.getPaintScrollView();
    }

    public BitmapView getBitmapView() {
        return mHandWritingView.getBitmapView();
    }

    public TextDrawView getTextDrawView() {
        return mHandWritingView.getTextDrawView();
    }

    public SelectTextEditView getEditView() {
        return mHandWritingView.getEditView();
    }

    public boolean load(String path) {
        return mHandWritingView.load(path);
    }

    public void setTitle(String title) {
        mHandWritingView.setTitle(title);
    }

    public boolean canUndo() {
        return mHandWritingView.canUndo();
    }

    public boolean canRedo() {
        return mHandWritingView.canRedo();
    }

    public String getTitle() {
        return mHandWritingView.getTitle();
    }

    public void setCanWrite(boolean canWrite) {
        mHandWritingView.setCanWrite(canWrite);
    }

    public void setNoteToHead() {
        mHandWritingView.setNoteToHead();
    }

    public RectF getContentRange() {
        return mHandWritingView.getContentRange();
    }

    /**
     * The undo/redo status is reset with false before the content is cleared, in this order.
     */
    public void clear() {
        mHandWritingView.resetUndoRedoStatus(false);
        mHandWritingView.clear();
    }

    public void getThumbnail(Bitmap bmp, RectF range) {
        mHandWritingView.getThumbnail(bmp, range);
    }

    public float getDrawScale() {
        return mHandWritingView.getDrawScale();
    }

    public void setSaveClickListener(OnClickListener listener) {
        mHandWritingView.setSaveClickListener(listener);
    }

    public boolean save(String path) {
        return mHandWritingView.save(path);
    }

    public void setPenProp(PenProp penProp) {
        mHandWritingView.setPenProp(penProp);
    }

    public void addBitmap(String imgPath, RectF range) {
        mHandWritingView.addBitmap(imgPath, range);
    }

    public void setOnlyPen(boolean isOnlyPen) {
        mHandWritingView.setOnlyPen(isOnlyPen);
    }

    public boolean isEmpty() {
        return mHandWritingView.isEmpty();
    }

    public void setInkViewOnclickListener(OnClickListener inkViewOnClickListener) {
        mHandWritingView.setInkViewOnclickListener(inkViewOnClickListener);
    }

    public float getScrollOffset() {
        return mHandWritingView.getScrollOffset();
    }

    public void setInsertPicClickListener(OnClickListener insertPicClickListener) {
        mHandWritingView.setInsertPicClickListener(insertPicClickListener);
    }

    public void release() {
        mHandWritingView.release();
    }

    public void setOnDrawListener(DrawView.onDrawListener onDrawListener) {
        mHandWritingView.setOnDrawListener(onDrawListener);
    }

    public Point getInkViewSize() {
        return mHandWritingView.getInkViewSize();
    }

    /**
     * Example: before layout the scroll view reads 0 by 0, giving Point(0, 0); the result is null
     * only when the implementation has no scroll view.
     */
    public Point getPaintScrollViewSize() {
        MyScrollView paintScrollView = getPaintScrollView();
        if (paintScrollView == null) {
            return null;
        }
        return new Point(paintScrollView.getWidth(), paintScrollView.getHeight());
    }

    public boolean isDataChanged() {
        return mHandWritingView.isDataChanged();
    }

    public void resetDataChangedState() {
        mHandWritingView.resetDataChangedState();
    }

    public int getCurrentBackgroundIndex() {
        return mHandWritingView.getCurrentBackgroundIndex();
    }

    public Drawable getBackgroundDrawable(int index) {
        return mHandWritingView.getBackgroundDrawable(index);
    }

    public boolean setBackgroundIndex(int index, boolean save) {
        return mHandWritingView.setBackgroundIndex(index, save);
    }

    /**
     * Same as the two-argument form with save set to true.
     */
    public boolean setBackgroundIndex(int index) {
        return mHandWritingView.setBackgroundIndex(index, true);
    }

    public void enableShapeRecognize(boolean enable, int delayTime, float originLength) {
        mHandWritingView.enableShapeRecognize(enable, delayTime, originLength);
    }

    public void saveInsertEditText() {
        mHandWritingView.saveInsertEditText();
    }

    public void setNoteTitleTextChangeListener(TextWatcher listener) {
        mHandWritingView.setNoteTitleTextChangeListener(listener);
    }

    public void forceRedraw() {
        mHandWritingView.forceRedraw();
    }

    public void setDefaultBitmap(String path) {
        mHandWritingView.setDefaultBitmap(path);
    }

    public List<String> getBitmapsPath() {
        return mHandWritingView.getBitmapsPath();
    }

    public void enableEstimated(boolean enable, int eventCount) {
        mHandWritingView.enableEstimated(enable, eventCount);
    }

    public void enableTraceReplenish(boolean enableTraceReplenish, int maxTraceReplenishOffset) {
        mHandWritingView.enableTraceReplenish(enableTraceReplenish, maxTraceReplenishOffset);
    }

    public void setDebugLevel(int debugLevel) {
        mHandWritingView.setDebugLevel(debugLevel);
    }

    /**
     * Static, so it needs no instance and no constructed implementation; the check is done
     * entirely by EntDataUtil.
     */
    public static boolean isBitmapNameValidate(String fileName) {
        return EntDataUtil.isBitmapNameValidate(fileName);
    }

    public void setVisibleSize(int width, int height) {
        mHandWritingView.setVisibleSize(width, height);
    }

    public void setVisibleTop(float visibleTop) {
        mHandWritingView.setVisibleTop(visibleTop);
    }

    public void setSearchHighlightWordRectF(List<RectF> rectList) {
        mHandWritingView.setSearchHighlightWordRectF(rectList);
    }

    public void startPageRecognize(RecognizeTaskListener taskListener) {
        mHandWritingView.startPageRecognize(taskListener);
    }

    public void setShapeLineMinLength(float lineMinLength) {
        mHandWritingView.setShapeLineMinLength(lineMinLength);
    }

    public void setTitleTime(String date, String time) {
        mHandWritingView.setTitleTime(date, time);
    }

    /**
     * The value is passed on as the toolbox view's top padding.
     */
    public void setToolBoxViewTopPadding(int namespaceTop) {
        mHandWritingView.setToolBoxViewTopPadding(namespaceTop);
    }

    public void setOnBackgroundListener(MiuiToolBoxView.BackgroundChangeListener listener) {
        mHandWritingView.setOnBackgroundListener(listener);
    }

    public EditText getNoteTitleView() {
        return mHandWritingView.getNoteTitleView();
    }

    /**
     * clear() already calls this with false, so callers need it only for other resets.
     */
    public void resetUndoRedoStatus(boolean isClearAllRecord) {
        mHandWritingView.resetUndoRedoStatus(isClearAllRecord);
    }
}
