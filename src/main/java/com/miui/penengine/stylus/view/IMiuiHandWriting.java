/*
 * Contract for the handwriting component behind MiuiHandWritingView, which forwards nearly all of
 * its public calls here. The host adds the views returned by initView and initToolBox to its
 * layout, then calls init(), then turns off auto trigger open on the NestedHeaderLayout. The other
 * methods cover note content (loading, saving, clearing, thumbnails, bitmaps), the title header,
 * undo and redo, background selection, drawing tuning such as shape recognition, estimated events
 * and trace replenishment, page recognition, and listeners.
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
import com.miui.penengine.stylus.task.StylusTrackListener;

import java.util.List;

import miuix.nestedheader.widget.NestedHeaderLayout;

public interface IMiuiHandWriting {
    /**
     * MiuiHandWritingView calls this only after the views from initView and initToolBox have been
     * added as its children.
     */
    void init();

    /**
     * The shorter overloads take no style or no attributes; MiuiHandWritingView uses only the
     * two-argument forms.
     */
    View initView(AttributeSet attrs, int defStyleAttr);

    View initToolBox(AttributeSet attrs, int defStyleAttr);

    View initView(AttributeSet attrs);

    View initToolBox(AttributeSet attrs);

    View initView();

    View initToolBox();

    void setTrackListener(StylusTrackListener listener);

    InkView getInkView();

    BitmapView getBitmapView();

    TextDrawView getTextDrawView();

    SelectTextEditView getEditView();

    boolean load(String path);

    void setTitle(String title);

    NestedHeaderLayout getNestedHeaderLayout();

    boolean canUndo();

    boolean canRedo();

    EditText getNoteTitleView();

    TextView getNoteTitleDateView();

    TextView getNoteTitleTimeView();

    String getTitle();

    void setCanWrite(boolean canWrite);

    void setNoteToHead();

    RectF getContentRange();

    void clear();

    void getThumbnail(Bitmap bmp, RectF range);

    float getDrawScale();

    void setSaveClickListener(View.OnClickListener listener);

    boolean save(String path);

    void setPenProp(PenProp penProp);

    void addBitmap(String imgPath, RectF range);

    boolean isEmpty();

    void setInkViewOnclickListener(View.OnClickListener listener);

    void setInsertPicClickListener(View.OnClickListener listener);

    MyScrollView getPaintScrollView();

    void release();

    void hideSelectPopWindow();

    void setOnDrawListener(DrawView.onDrawListener listener);

    void setOnlyPen(boolean isOnlyPen);

    Point getInkViewSize();

    boolean isDataChanged();

    void resetDataChangedState();

    int getCurrentBackgroundIndex();

    Drawable getBackgroundDrawable(int index);

    boolean setBackgroundIndex(int index);

    /**
     * MiuiHandWritingView never calls the one-argument overload; its own one-argument
     * setBackgroundIndex passes save = true here.
     */
    boolean setBackgroundIndex(int index, boolean save);

    void enableShapeRecognize(boolean enable, int delayTime, float originLength);

    void setShapeLineMinLength(float lineMinLength);

    float getScrollOffset();

    void saveInsertEditText();

    void setNoteTitleTextChangeListener(TextWatcher listener);

    void forceRedraw();

    void setDefaultBitmap(String path);

    List<String> getBitmapsPath();

    void enableEstimated(boolean enable, int eventCount);

    void enableTraceReplenish(boolean enable, int maxOffset);

    void setDebugLevel(int debugLevel);

    /**
     * MiuiHandWritingView.clear calls this with false just before clear().
     */
    void resetUndoRedoStatus(boolean isClearAllRecord);

    void setVisibleSize(int width, int height);

    void setVisibleTop(float visibleTop);

    void setSearchHighlightWordRectF(List<RectF> rectList);

    void startPageRecognize(RecognizeTaskListener taskListener);

    void setTitleTime(String date, String time);

    void setToolBoxViewTopPadding(int topPadding);

    void setOnBackgroundListener(MiuiToolBoxView.BackgroundChangeListener listener);
}
