/*
 * Declares the contract of a handwriting note view. It covers creating its ink, edit and toolbox
 * views; loading and saving content by file path; undo and redo state; pen, shape and background
 * settings; title fields; inserted bitmaps; thumbnails and page recognition; listener hooks; and a
 * release call. The interface holds no state or code of its own, so all behavior and any required
 * call order come from the implementing class.
 */
package com.miui.penengine.stylus.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telsario.penEngine.sdk.draw.PenProp;
import com.miui.penengine.stylus.task.RecognizeTaskListener;

import java.util.List;

import miuix.nestedheader.widget.NestedHeaderLayout;

public interface IMiuiHandWritingView {
    void init();

    void setVisibleTop(float visibleTop);

    void setVisibleSize(int width, int height);

    void setPenProp(PenProp prop);

    void clear();

    /**
     * The three initView overloads follow the shapes of the usual Android view constructors: no
     * attributes, an AttributeSet, or an AttributeSet plus a default style attribute.
     */
    View initView();

    View initView(AttributeSet attrs);

    View initView(AttributeSet attrs, int defStyleAttr);

    /**
     * load and save both take a file path string and report their outcome as a boolean.
     */
    boolean load(final String fileStr);

    boolean isEmpty();

    boolean save(final String fileStr);

    Point getInkViewSize();

    RectF getContentRange();

    void setTitle(String title);

    String getTitle();

    boolean canUndo();

    boolean canRedo();

    void resetUndoRedoStatus(boolean canWrite);

    void hideSelectPopWindow();
    /**
     * get Edit view
     */
    SelectTextEditView getEditView();

    /**
     * get ToolBox view
     */
    View initToolBox();

    /**
     * Toolbox overloads mirror initView: they take attributes alone or attributes with a default
     * style attribute.
     */
    View initToolBox(AttributeSet attrs);

    View initToolBox(AttributeSet attrs, int defStyleAttr);

    void setToolBoxViewTopPadding(int top);

    Drawable getBackgroundDrawable(int index);

    /**
     * get InkView
     */
    InkView getInkView();

    /**
     * get ScrollView
     */
    MyScrollView getPaintScrollView();

    void saveInsertEditText();

    /**
     * Returns nothing, so any thumbnail output has to be written into the caller-supplied bitmap;
     * area is passed as a RectF.
     */
    void getThumbnail(Bitmap bitmap, RectF area);

    void setSearchHighlightWordRectF(List<RectF> mRectFList);

    void setInkViewOnclickListener(View.OnClickListener listener);

    void setSaveClickListener(View.OnClickListener listener);

    void setInsertPicClickListener(View.OnClickListener listener);

    void setOnBackgroundListener(MiuiToolBoxView.BackgroundChangeListener listener);

    void setOnDrawListener(DrawView.onDrawListener listener);

    void setOnlyPen(boolean only);

    void setCanWrite(boolean canWrite);

    void setDebugLevel(int level);

    //TITLE
    void setNoteTitleTextChangeListener(TextWatcher listener);
    TextView getNoteTitleTimeView();
    TextView getNoteTitleDateView();
    EditText getNoteTitleView();
    /**
     * Date and time are passed in as already formatted strings.
     */
    void setTitleTime(String strDate, String strTime);
    TextDrawView getTextDrawView();

    void addBitmap(final String filePath, final RectF area);

    BitmapView getBitmapView();

    void setNoteToHead();

    float getScrollOffset();

    boolean setBackgroundIndex(int index);

    int getCurrentBackgroundIndex();

    void setShapeLineMinLength(float value);

    /**
     * The changed flag is paired with resetDataChangedState, so a caller can clear it after acting
     * on the change.
     */
    boolean isDataChanged();
    void resetDataChangedState();

    float getDrawScale();

    void startPageRecognize(RecognizeTaskListener listener);

    List<String> getBitmapsPath();

    void setDefaultBitmap(String path);

    NestedHeaderLayout getNestedHeaderLayout();
    void release();

    /**
     * Each of these three toggles takes an on/off flag and an int setting; shape recognition also
     * takes a float.
     */
    void enableTraceReplenish(boolean enabled,int value);
    void enableShapeRecognize(boolean enabled,int value,float l);
    void enableEstimated(boolean enabled,int value);

    void forceRedraw();
}
