/*
 * Declares the operations a rich text editor view offers: paragraph alignment, character and
 * paragraph styles, insertion of images, audio, dividers and doodles, drag mode, undo and redo,
 * instance state, and listener hooks. It also exposes the editor's background work: an
 * ImageInsertTask, and a DataHtmlParseTask with start, cancel and complete callbacks. Alongside
 * these come the text watcher and pending-task members that such work uses. ImageInsertTask relies
 * on a group of these members in a fixed order. It checks getImageInsertTask, suspends the watcher
 * and rich-text handling around its own edit, trims its result with trimImageText, places it with
 * setImage and then calls cacheSelection(false).
 */
package com.miui.richeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.DragEvent;
import android.view.View;

import com.miui.richeditor.constant.RichEditorConfig;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.LinkCardSpanHelper;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.theme.Theme;

import java.util.List;

public interface IRichEditor {
    int EDIT_MODE = 1;
    int READ_MODE = 0;

    String SCHEME_HTTP = "http:";
    String SCHEME_HTTPS = "https:";
    String SCHEME_TEL = "tel:";
    String SCHEME_EMAIL = "mailto:";
    String CLIP_LABEL_RICH_EDITOR = "Notes";

    int getContentWidth();

    boolean canAlignNormal();

    void setAlignNormal();

    boolean setAlignNormal(int start, int end);

    boolean canAlignCenter();

    void setAlignCenter();

    boolean setAlignCenter(int start, int end);

    boolean canAlignRight();

    void setAlignRight();

    boolean setAlignRight(int start, int end);

    boolean setAlign(Layout.Alignment align, int start, int end);

    /**
     * ImageInsertTask takes the same Runnable and Uri arguments and runs the callback only after
     * its images were placed.
     */
    void insertImages(Runnable callback, Uri... sources);

    void setSkipSelectionChanged(boolean b);

    boolean isSkipRichText();

    /**
     * ImageInsertTask sets this to true just before inserting a line break of its own and back to
     * false right after.
     */
    void setSkipRichText(boolean skip);

    void setReadOnly(boolean readOnly);

    boolean isLoadingViewVisible();

    void setLoadingContainer(View container);

    void forceUpdateLayout();

    void updateFontSizeId(int sizeId);

    void setEditAreaView(View editAreaView);

    void setHr();

    SpannableStringBuilder getBuildableText();

    boolean hasShowingMenu();

    long getDataId();

    int getReadableTextCount();

    int getLineAtCoordinate(float y);

    SpannableStringBuilder getSubSequence(int start, int end);

    void setOrderList();

    /**
     * ImageInsertTask calls this with false after placing images; it treats -1 in a cached
     * selection slot as no cached offset.
     */
    void cacheSelection(boolean isCached);

    void makeSpanContinuous(List<SpanInfo> spanInfos);

    void setEditorBullet();

    CharSequence createNewRichTextData();

    void setCheckbox();

    void setQuote();

    void setH1();

    void setH2();

    void setH3();

    void setIndent();

    void setUndent();

    void setDeline();

    void setUnderline();

    void setDataId(long dataId);

    @Deprecated
    void setTitle(String title);

    boolean overScrollByPosition(int y, int verticalOffset);

    void setFontBold();

    void setFontItalic();

    void setFontSizeLevel(int level);

    void setBgHighLight();

    void prepareImages();

    boolean canAddAttachments();

    void drawImages(Canvas canvas);

    void getDragEventMimeType(DragEvent event);

    boolean isValidDragEventData(DragEvent event);

    boolean isDragEventContainImage(DragEvent event);

    void saveInstanceState(Bundle savedState);

    void restoreInstanceState(Bundle savedState);

    void setEditorActionListener(EditorActionListener editorActionListener);

    void onPlayingRecord(boolean playing);

    void setExternalClickListener(View.OnClickListener externalClickListener);

    int getLineStart(String content, int location);

    int getLineEnd(String content, int location);

    int getParagraphStart(String content, int location);

    int getParagraphEnd(String content, int location);

    void increaseFontSize();

    void reduceFontSize();

    void startDragMode();

    void endDragMode();

    void enterDragZone();

    void exitDragZone();

    void selectLineInDragMode(final int lastLine);

    void insertAudio();

    void onSurpassContentLengthLimit();

    /**
     * ImageInsertTask reports failed and cancelled image inserts through this, with a string
     * resource and Toast.LENGTH_SHORT.
     */
    void makeTextToToast(Context context, int stringId, int duration);

    void removeSpan(Object spannable);

    <T> boolean deleteSpans(Editable text, int start, int end, Class<T> type);

    void clearDataParseTask();

    void setExternalTextWatcher(ExternalTextWatcher textWatcher);

    void setCursorClickListener(CursorClickListener cursorClickListener);

    void setSpanClickListener(SpanClickListener spanClickListener);

    void notifySaveData();

    /**
     * Single-method listener for a long click, registered with setCursorClickListener.
     */
    interface CursorClickListener {
        void onLongClick();
    }

    void setDataLoadingLocker(DataLoadingLocker dataLoadingLocker);

    DataLoadingLocker getDataLoadingLocker();

    /**
     * Single-method callback, beginWait, stored with setDataLoadingLocker and read back with
     * getDataLoadingLocker and hasDataLoadingLocker.
     */
    interface DataLoadingLocker {
        void beginWait();
    }

    void invalidateDeeply();

    <T> T getSpanEndAt(Spannable spannable, Class<T> type, int start);

    ExternalTextWatcher getExternalTextWatcher();

    VisualStyleFactory getStyleFactory();

    UndoManager<RichEditUndoOperation> getUndoManager_2();

    void undo();

    void redo();

    HtmlParser.IMediaHandler getMediaHandler();

    InputModeRichStyleHelper getInputHelper();

    RichEditScrollView getScrollView();

    void setScrollView(RichEditScrollView richEditScrollView);

    boolean hasDataLoadingLocker();

    View getEditAreaView();

    void doSetRichText(CharSequence richText, Spanned textCompat);

    /**
     * ImageInsertTask compares itself with this value before showing its loading view and before
     * clearing itself in restoreAndCancel, so the value should be the task now running.
     */
    ImageInsertTask getImageInsertTask();

    DataHtmlParseTask getDataParseTask();

    RichTextWatcher getRichTextWatcher();

    void hideInsertionPointCursorController();

    /**
     * ImageInsertTask calls clearTextWatcher before the line break it inserts and this method
     * after it, keeping the two paired.
     */
    void restoreTextWatcher();

    void clearPendingTask();

    /**
     * restoreAndCancel calls this only when getImageInsertTask still returns that same task.
     */
    void clearImageInsertTask();

    void parseRichTextData(CharSequence text);

    void clearTextWatcher();

    CharSequence getRichTextData();

    void clearRichTextData();

    String getQueryContent();

    HtmlParser.IMediaHandler createMediaHandler();

    DataHtmlParseTask createDataParseTask();

    LinkCardSpanHelper createLinkCardSpanHelper();

    RichEditorConfig getEditorConfig();

    void initEditorConfig();

    void initFontSettings();

    void initImageRender();

    void initStyleFactory();

    void onDataParseStart(DataHtmlParseTask dataHtmlParseTask);

    void onDataParseCancel(DataHtmlParseTask dataHtmlParseTask);

    void onDataParseComplete(DataHtmlParseTask dataHtmlParseTask, CharSequence[] richTextData);

    int getContentLengthMax();

    boolean isHintSpanTwoLines();

    int getHintSpanMarginStartByTheme(Theme theme);

    /**
     * ImageInsertTask abandons its insert without a toast when this returns null; otherwise it
     * places the returned text and moves the cursor by its length.
     */
    SpannableStringBuilder trimImageText(SpannableStringBuilder newTextData);

    boolean isFirstLoad();

    int getKeywordStyle();

    int getUndoStepCapacity();

    boolean isInDragMode();

    void onThemeChanged(Theme theme);

    void addPendingTask(Runnable r);

    void insertDoodleByName(String doodleName, NormalImageSpan imageSpan);

    int getEditorMode();

    void removeSelection();

    void setQueryContent(String textHighlight);

    boolean isSkipSelectionChanged();

    /**
     * ImageInsertTask passes false here when its cached selection start is -1.
     */
    int getPreferSelectionStart(boolean isFocus);

    void clearText();

    void setTextStyleStateListener(TextStyleStateListener stateListener);

    /**
     * ImageInsertTask passes the live Editable, the built image text and a range clamped to the
     * text length, with end moved past a newline that directly follows it.
     */
    void setImage(Editable editable, SpannableStringBuilder spannableStringBuilder, int start, int end);

    <T> T getSpanStartAt(Spannable spannable, Class<T> type, int start);

    <T> T[] getSpansAt(Spannable spannable, Class<T> type, int start);

    void updateContentWidth(int width);

    void updateContent(CharSequence note, String snippet);

    /**
     * ImageInsertTask reads the view's mCacheEditSelection field directly, treating index 0 as
     * start, index 1 as end and -1 as not cached.
     */
    int[] getCacheEditSelection();

    int getCacheSelectionStart();
}
