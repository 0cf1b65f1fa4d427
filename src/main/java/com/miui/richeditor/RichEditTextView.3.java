package com.miui.richeditor;
import android.content.ClipDescription;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.miui.common.stat.NotesTextStat;
import com.miui.notes.R;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.richeditor.base.LinkifyEditText;
import com.miui.richeditor.constant.RichEditorConfig;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.BaseAudioSpan;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.CheckboxSpan;
import com.miui.richeditor.style.EditLineHeightSpan;
import com.miui.richeditor.style.EditorBulletSpan;
import com.miui.richeditor.style.FontLargeSizeSpan;
import com.miui.richeditor.style.FontMidSizeSpan;
import com.miui.richeditor.style.LinkCardSpanHelper;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.style.render.DefaultEditorImageRender;
import com.miui.richeditor.style.render.IEditorImageRender;
import com.miui.richeditor.util.ResourceParser;
import java.util.ArrayList;

public class RichEditTextView extends LinkifyEditText
        implements MenuItem.OnMenuItemClickListener, IRichEditor , IAudioEditorContext{

    private boolean mAttachedToWindow = false;
    protected float mFontScale;
    protected float mFontInnerScale;
    protected int mFontSizeId;
    private RichEditScrollView mScrollView;
    private View mLoadingContainer;
    private View mEditAreaContainer;
    protected RichEditorConfig mEditorConfig;

    private boolean mIsInDragMode = false;
    private boolean mHasUnknownTag = false;
    private boolean mReadOnly = false;
    protected boolean mIsHintSpanTwoLines = false;

    protected float[] mFontLevelSize = new float[3];
    protected int mContentWidth = 0;

    protected int[] mCacheEditSelection = {-1, -1};
    private Rect mLocalVisibleRect = new Rect();
    protected Paint mSelectLinePaint = new Paint();
    protected int mSelectLine = 0;
    protected int mSelectLineTop = 0;


    protected CharSequence mRichTextData = null;
    protected ExternalTextWatcher mExternalTextWatcher = null;
    protected VisualStyleFactory mStyleFactory = null;
    protected IEditorImageRender mEditorImageRender = null;
    private DataHtmlParseTask mDataParseTask;
    private ArrayList<Runnable> mPendingTask;
    protected ImageInsertTask mImageInsertTask;
    protected BaseImageSpan mDraggingImageSpan = null;

    protected String mQueryContent = null;

    private BaseAudioSpan mPlayingAudioSpan;

    private Runnable mPrepareImagesRunnable = new Runnable() {
        @Override
        public void run() {
            prepareImages();
        }
    };


    @Override
    public void clearText() {
        Editable editable = getText();
        // Element and strikethrough spans are removed before the text is cleared; the unknown-tag
        // flag is reset afterwards.
        for(Object span : editable.getSpans(0, editable.length(), Object.class)) {
            if(span instanceof HtmlParser.IElementSpan || span instanceof StrikethroughSpan) {
                editable.removeSpan(span);
            }
        }
        setText("");
        mHasUnknownTag = false;
    }

    @Override
    public void setQueryContent(String queryContent) {
        mQueryContent = queryContent;
    }

    @Override
    public String getQueryContent() {
        return mQueryContent;
    }

    @Override
    public void hideInsertionPointCursorController() {
        // Collapses the selection to its end before dropping focus.
        setSelection(getSelectionEnd());
        clearFocus();
    }

    @Override
    public int getReadableTextCount() {
        Spannable editable = this.getText();
        int len = editable.length();
        int st = 0;
        String UTF8_zero_width_non_joiner = "\u200C";
        char char_UTF8_ZWNJ = UTF8_zero_width_non_joiner.charAt(0);
        int OBC = 0;
        int NLC = 0;
        int NSC = 0;
        int NPC = 0;
        int NT = 0;
        // This string is searched with indexOf, one character at a time, so every single character
        // in it counts as punctuation. It is never applied as a regular expression.
        String remove_regex = "/[\\s\\r\\n\\t\\v·~！@￥%…&（）\\-\\+\\*=【】{}、\\|；‘’：“”《》？，。、"
                + "`~!#\\$%\\^&\\(\\)_\\[\\]\\{\\}|;'':\"\",\\\\\\.\\/<>\\?]/";

        while (st < len) {
            char charAt = editable.charAt(st);
            if (charAt == '\n') NLC++;    //count new line character
            if (charAt == ' ') NSC++;                    //count Space character
            if (remove_regex.indexOf(charAt) != -1) NPC++; //count Punctuation
            if (charAt == char_UTF8_ZWNJ) NT++;        //count UTF-8 zero-width non-joiner
            if (charAt == '\uFFFC') OBC++;              //count Object(ImageSpan count)

            st++;
        }
        // For example, "a b\n" has length 4, with one space and one newline, giving 2. The result
        // is clamped so it never goes below zero.
        int result = len - (OBC + NT + NLC + NSC + NPC);
        return result > 0 ? result : 0;
    }

    @Override
    public void addPendingTask(Runnable task) {
        // Runs at once only when no parse is in progress and data is set; otherwise it waits in
        // the queue.
        if (getDataParseTask() == null && mRichTextData != null) {
            task.run();
        } else {
            mPendingTask.add(task);
        }
    }

    @Override
    public void clearPendingTask() {
        if (mPendingTask != null) {
            mPendingTask.clear();
        }
    }

    @Override
    public void setScrollView(RichEditScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public RichEditScrollView getScrollView() {
        return mScrollView;
    }

    @Override
    public void setEditAreaView(View editAreaView) {
        mEditAreaContainer = editAreaView;
    }

    @Override
    public View getEditAreaView() {
        return mEditAreaContainer;
    }

    @Override
    public void setLoadingContainer(View loadingContainer) {
        mLoadingContainer = loadingContainer;
    }

    @Override
    public void updateContentWidth(int width) {
        mContentWidth = width;
        // The image render must already exist (see initImageRender).
        mEditorImageRender.updateContentWidth(mContentWidth);
    }

    @Override
    public int getContentWidth() {
        return mContentWidth;
    }

    @Override
    public void initStyleFactory() {
        mStyleFactory = new VisualStyleFactory(getContext(), this);
    }

    @Override
    public void initEditorConfig() {
        mEditorConfig = new RichEditorConfig();
        // Index 0 is normal, 1 mid and 2 large.
        mFontLevelSize[0] = mEditorConfig.fontNormalSizeScale;
        mFontLevelSize[1] = mEditorConfig.fontMidSizeScale;
        mFontLevelSize[2] = mEditorConfig.fontLargeSizeScale;
    }

    @Override
    public RichEditorConfig getEditorConfig() {
        return mEditorConfig;
    }

    @Override
    public LinkCardSpanHelper createLinkCardSpanHelper() {
        return new LinkCardSpanHelper(getEditorTheme());
    }

    /**
     * on font size changed
     *
     * @param fontSizeId font size id
     */
    @Override
    public void updateFontSizeId(int fontSizeId) {
        // The same id is ignored, which skips clearing the drawable cache and re-laying out.
        if (mFontSizeId == fontSizeId) {
            return;
        }
        mFontSizeId = fontSizeId;
        mEditorImageRender.clearSpanDrawableCache();
        mFontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // FONT_SCALE is indexed by the id, so the id must be a valid index.
        mFontInnerScale =
                ResourceParser.TextAppearanceResources.FONT_SCALE[mFontSizeId];
        updateLineStyleSpanByFontSizeChange();
        setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                ResourceParser.TextAppearanceResources.getEditFontSpSize(getContext(), mFontSizeId)
        );
        updateFontSize();
        refreshContainer();
    }

    // call when on font size change.
    protected void updateLineStyleSpanByFontSizeChange() {
        if (getEditableText() != null) {
            EditLineHeightSpan[] heightSpans = getEditableText().
                    getSpans(0, getEditableText().length(), EditLineHeightSpan.class);
            for (EditLineHeightSpan heightSpan : heightSpans) {
                heightSpan.updateFontParams();
            }
            CheckboxSpan[] checkboxSpans = getEditableText().
                    getSpans(0, getEditableText().length(), CheckboxSpan.class);

            for (CheckboxSpan checkboxSpan : checkboxSpans) {
                checkboxSpan.updateFontParams();
            }
            EditorBulletSpan[] bulletSpans = getEditableText().
                    getSpans(0, getEditableText().length(), EditorBulletSpan.class);

            for (EditorBulletSpan bulletSpan : bulletSpans) {
                bulletSpan.updateFontParams();
            }
        }

    }

    protected void updateFontSize() {
        Editable editable = getEditableText();
        int len = getEditableText().length();

        // find FontLargeSizeSpan
        for (FontLargeSizeSpan span : getFontLargeSizeSpans(editable, 0, len)) {
            SpanInfo spanInfo = getSpanInfo(span);
            // Each size span is removed and its style re-applied over the same range, so it is
            // rebuilt at the new scale. Spans whose recorded range is invalid are dropped.
            removeSpan(span);
            if (spanInfo.isValid()) {
                styleValid(spanInfo.getStyle(), spanInfo.getStart(), spanInfo.getEnd());
            }

        }

        // find FontMidSizeSpan
        for (FontMidSizeSpan span : getFontMidSizeSpans(getEditableText(), 0, getEditableText().length())) {
            SpanInfo spanInfo = getSpanInfo(span);
            removeSpan(span);
            if (spanInfo.isValid()) {
                styleValid(spanInfo.getStyle(), spanInfo.getStart(), spanInfo.getEnd());
            }
        }

    }


    /**
     * init font settings
     */
    @Override
    public void initFontSettings() {
        mFontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Index 1 is the default when no font size preference is stored.
        int defaultFontSize = PreferenceUtils.getFontSize(getContext(),
                1);
        mFontInnerScale = ResourceParser.TextAppearanceResources.FONT_SCALE[defaultFontSize];
     }

    @Override
    public void initImageRender() {
        this.mEditorImageRender = new DefaultEditorImageRender(this, getContentWidth());
    }

    @Override
    public int getUndoStepCapacity() {
        return mEditorConfig.undoStepCapacity;
    }

    @Override
    public int getContentLengthMax() {
        return mEditorConfig.contentTextLengthMax;
    }

    @Override
    public boolean canAddAttachments() {
        // Strictly less than: at exactly the limit no attachment is allowed and a toast is shown.
        boolean canAdd = getText().length() < getContentLengthMax();
        if (!canAdd) {
            makeTextToToast(
                    getContext(),
                    R.string.toast_reach_text_limit_attachment,
                    Toast.LENGTH_SHORT
            );
        }
        return canAdd;
    }

    /**
     * force layout by notifying the layout's change watcher
     */
    @Override
    public void forceUpdateLayout() {
        Log.d("RichEditTextView", "forceUpdateLayout");
        Editable editable = getText();
        for (TextWatcher textWatcher : editable.getSpans(0,editable.length(),TextWatcher.class)){
            // DynamicLayout's internal change watcher is found by its class name. Reporting the
            // whole text as replaced by itself makes the layout re-measure every line without
            // editing the text. Only the first match is notified. If no such watcher is attached,
            // nothing happens.
            if(textWatcher.getClass().toString().contains("android.text.DynamicLayout$ChangeWatcher")){
                textWatcher.onTextChanged(editable,0,editable.length(),editable.length());
                break;
            }
        }
    }

    /**
     * force invalidate to force re-draw
     */
    @Override
    public void invalidateDeeply() {
        Log.d("RichEditTextView", "invalidateDeeply");
        forceUpdateLayout();
        super.invalidate();
    }


    @Override
    @Deprecated
    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
    }

    @Override
    public void startDragMode() {
        mIsInDragMode = true;
        mScrollView.setIgnoreForbid(true);
    }

    @Override
    public void exitDragZone() {
        if (mSelectLine == 0) {
            mSelectLine = -2;
            // Half the stroke width plus top padding keeps a line drawn at the first line's top
            // inside the view.
            mSelectLineTop = getLayout().getLineTop(0) + (int) (mSelectLinePaint.getStrokeWidth() / 2F) +
                    getPaddingTop();
            startDrawSelectLineAnim();
        }
    }

    @Override
    public void endDragMode() {
        mIsInDragMode = false;
        // The dragged image is placed before the drag state is cleared.
        if (mDraggingImageSpan != null) {
            moveImageSpanAfterDragDrop(mDraggingImageSpan, false);
            mDraggingImageSpan = null;
        }

        mSelectLine = -2;
        mScrollView.setIgnoreForbid(false);
    }

    @Override
    public boolean isDragEventContainImage(DragEvent event) {
        ClipDescription desc = event.getClipDescription();
        if (desc == null) {
            return false;
        }
        // filterMimeTypes returns null, not an empty array, when nothing matches.
        String[] mimeTypes = desc.filterMimeTypes("image/*");
        if (mimeTypes == null) {
            return false;
        }
        return mimeTypes.length > 0;

    }

    @Override
    public void getDragEventMimeType(DragEvent event) {
        ClipDescription desc = event.getClipDescription();
        if (desc == null) {
            return;
        }
        // Only the first matching type is reported, checked in the order image, audio, link card.
        if (desc.hasMimeType("image/*")) {
            NotesTextStat.reportNoteDragEvent("image");
        } else if (desc.hasMimeType("audio/*")) {
            NotesTextStat.reportNoteDragEvent("audio");
        } else if (desc.hasMimeType("linkcard/*")) {
            NotesTextStat.reportNoteDragEvent("linkcard");
        }
    }

    @Override
    public boolean isValidDragEventData(DragEvent event) {
        // check MimeTypes
        if (event.getClipDescription() != null) {
            String[] textMimeTypes = event.getClipDescription().filterMimeTypes("text/*");
            String[] imageMimeTypes = event.getClipDescription().filterMimeTypes("image/*");
            if ((imageMimeTypes != null && imageMimeTypes.length > 0) ||
                    (textMimeTypes != null && textMimeTypes.length > 0)) {
                return true;
            }
        }
        // fall back to the clip data's own description
        if (event.getClipData() == null) {
            return false;
        }
        if (event.getClipData().getDescription() == null) {
            return false;
        }
        String[] imageMimeTypes = event.getClipData().getDescription().filterMimeTypes("image/*");
        String[] textMimeTypes = event.getClipData().getDescription().filterMimeTypes("text/*");
        return (imageMimeTypes != null && imageMimeTypes.length > 0) ||
                (textMimeTypes != null && textMimeTypes.length > 0);
    }


    @Override
    public void prepareImages() {
        refreshVisibleRect();
        if (mLocalVisibleRect.isEmpty()) {
            // An empty visible rect means nothing is on screen yet. Retries every 50 ms while
            // attached. Removing first keeps at most one retry queued.
            removeCallbacks(mPrepareImagesRunnable);  // Prevent posting it many times
            if (mAttachedToWindow) {
                postDelayed(mPrepareImagesRunnable, 50);
            }
            return;
        }

        int bottomOffset = mLocalVisibleRect.height();
        // Subtracting getY() turns the visible rect into view-relative coordinates, and
        // subtracting padding turns them into layout coordinates. For example, rect top 300, y 100
        // and padding 20 give a topVisibleY of 180.
        int topOffset = (int) (mLocalVisibleRect.top - getY());
        int topVisibleY = Math.max(0, topOffset - getPaddingTop());
        int botVisibleY = topOffset + bottomOffset - getPaddingTop();
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        int firstVisibleTextLine = layout.getLineForVertical(topVisibleY);
        int lastVisibleTextLine = layout.getLineForVertical(botVisibleY);
        int topCharOffset = layout.getLineStart(firstVisibleTextLine);
        int bottomCharOffset = layout.getLineEnd(lastVisibleTextLine);
        Editable editable = getText();
        BaseImageSpan[] spans =
                editable.getSpans(0, editable.length(), BaseImageSpan.class);
        for (BaseImageSpan span : spans) {
            int spanPos = editable.getSpanStart(span);
            // Both bounds are inclusive. Images starting on a visible line are prepared and all
            // others are recycled.
            if (spanPos >= topCharOffset && spanPos <= bottomCharOffset) {
                span.prepare();
            } else {
                span.recycle();
            }
        }
    }

    @Override
    public void drawImages(Canvas canvas) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        refreshVisibleRect();
        if (mLocalVisibleRect.isEmpty()) {
            return;
        }
        Editable editable = getText();
        BaseImageSpan[] spans =
                editable.getSpans(0, getText().length(), BaseImageSpan.class);
        for (BaseImageSpan span : spans) {
            Rect bounds = span.getBounds();
            // Only images whose bounds intersect the visible rect are drawn.
            if (Rect.intersects(mLocalVisibleRect, bounds)) {
                span.doDraw(canvas);
            }
        }
    }


    @Override
    public void insertImages(Runnable callback, Uri... images) {
        if (isInDragMode()) {
            // -1 maps to the first line. Any other negative value, such as the -2 set by
            // exitDragZone and endDragMode, leaves the selection unchanged.
            int lineCount = mSelectLine;
            if (lineCount == -1) {
                lineCount = 0;
            }
            if (lineCount >= 0) {
                setSelection(getLayout().getLineEnd(lineCount));
                cacheSelection(true);
            }
        }
        // While parsing and not visible, the insert is queued. The queued task clears the parse
        // task first so that re-entering does not queue again.
        if (mDataParseTask != null && getVisibility() != View.VISIBLE) {
            addPendingTask(new Runnable() {
                @Override
                public void run() {
                    clearDataParseTask();
                    insertImages(callback, images);
                }
            });
            return;
        }
        // Only one insert task runs at a time; a previous one is restored and cancelled.
        if (mImageInsertTask != null) {
            mImageInsertTask.restoreAndCancel();
        }
        mImageInsertTask = new ImageInsertTask(callback, this);
        mImageInsertTask.execute(images);
    }

    @Override
    public SpannableStringBuilder trimImageText(SpannableStringBuilder builder) {
        NormalImageSpan[] spans = builder.getSpans(0, builder.length(), NormalImageSpan.class);
        int pos = spans.length - 1;
        // Room left is contentTextLengthMax minus the current text length. Images are dropped from
        // the last one backwards, cutting from each image's start to the end of the builder, until
        // the rest fits. For example, with a max of 100, text of 90 and a 15-char builder whose
        // images start at 0 and 8, one cut at 8 leaves 8 chars, which fits.
        while (builder.length() > mEditorConfig.contentTextLengthMax - getText().length() &&
                pos >= 0) {
            builder = builder.delete(
                    builder.getSpanStart(spans[pos]),
                    builder.length()
            );
            pos--;
        }
        // The limit callback fires whenever at least one image was cut.
        if (pos < spans.length - 1) {
            onSurpassContentLengthLimit();
        }
        // Null once every image has been cut, even if the remainder would now fit.
        if (pos < 0) {
            return null;
        }
        return builder;
    }

    @Override
    public void insertDoodleByName(String imageName, NormalImageSpan oldImageSpan) {
        if (null == getText()) {
            Log.w("RichEditTextView", "text is null, don't apply image result");
            return;
        }
        if (mDataParseTask != null) {
            addPendingTask(new Runnable() {
                @Override
                public void run() {
                    clearDataParseTask();
                    insertDoodleByName(imageName, oldImageSpan);
                }
            });
            return;
        }
        String oldText = getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        int index = builder.length();
        // The object character carries the image span and the newline ends its line. The span
        // covers only index 0..1.
        builder.append('\ufffc').append('\n');
        mStyleFactory.setNormalImageSpan(builder, index, index + 1, imageName, oldImageSpan);
        // The result is applied only if the plain text is the same before and after the span is
        // built.
        if (oldText.equals(getText().toString())) {
            Editable editable = getText();
            int start = mCacheEditSelection[0];
            int end = mCacheEditSelection[1];
            if (oldImageSpan != null) {
                // if we are replacing an exist image, simply replace
                start = getText().getSpanStart(oldImageSpan);
                setSkipRichText(true);
                deleteImageSpan(oldImageSpan, false);
                setSkipRichText(false);
            } else {

                // -1 means no cached selection (see cacheSelection).
                if (start == -1) {
                    // find the preferred position to insert new image
                    start = getPreferSelectionStart(false);
                }

                if (end == -1) {
                    end = getSelectionEnd();
                }
            }
            // if not the beginning and  last char is not \n, append \n
            if (start > 0 && editable.length() > start - 1 && editable.charAt(start - 1) != '\n') {
                setSkipRichText(true);
                editable.insert(start++, "\n");
                setSkipRichText(false);
            }
            SpannableStringBuilder realStringBuilder = trimImageText(builder);
            if (realStringBuilder == null) {
                return; // beyond the text limit
            }
            setSkipRichText(true);
            editable.insert(start, realStringBuilder);
            setSkipRichText(false);
            setSelection(start + realStringBuilder.length());
            requestFocus();
            // Exceptions here are only logged; the insert has already been applied.
            try {
                bringPointIntoView(start + realStringBuilder.length());
            } catch (Exception e) {
                Log.d("RichEditTextView","bringPointIntoView:"+e.getMessage());
            }
        } else {
            Log.w("RichEditTextView", "text has changed, don't apply image result");
        }
    }

    @Override
    public void insertAudio() {
        cancelPlayAnimIfNeed();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int selectIndex = getSelectionStart();
        // -1 means no selection, so the audio is appended at the end.
        if (selectIndex == -1) {
            selectIndex = getText().length();
        }
        setSkipRichText(true);
        // if not the beginning and last char is not \n, append \n
        if (selectIndex > 0 && getText().charAt(selectIndex - 1) != '\n') {
            getText().insert(selectIndex, "\n");
            selectIndex++;
        }
        cancelOtherStyleOnInsertAudio();
        // the audio span takes a line of its own
        builder.append('\ufffc');
        // realEndIndex covers only the object character, not the trailing newline.
        int realEndIndex = selectIndex + builder.length();
        builder.append("\n");
        // A zero-length INCLUSIVE_INCLUSIVE span at the end of the builder, so the line-height
        // span grows with text typed after it.
        builder.setSpan(getStyleFactory().createEditLineHeightSpan(0), builder.length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        getInputHelper().updateInputModeIndex(builder.length() + selectIndex);
        getText().insert(selectIndex, builder);
        setSkipRichText(false);
        BaseAudioSpan span = mStyleFactory.setAudioSpan(getText(), selectIndex, realEndIndex, "temp_audio_file");
        mPlayingAudioSpan = span;
        // Places the cursor after the audio line's newline.
        setSelection(realEndIndex + 1);
        // Layout and redraw are posted so they run after the span insert has been processed.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                invalidateDeeply();
            }
        });
    }

    protected void cancelOtherStyleOnInsertAudio() {
        // Selection start may follow end, so the range is normalised before querying alignment
        // spans.
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        // Removes every alignment span that overlaps the selection before the audio line is
        // inserted.
        AlignmentSpan[] alignmentSpans = getText().getSpans(start, end, AlignmentSpan.class);
        for (AlignmentSpan alignmentSpan : alignmentSpans) {
            getText().removeSpan(alignmentSpan);
        }
    }

    public void refreshExternalTextWatcher() {
        clearRichTextData();
        if (mExternalTextWatcher != null) {
            mExternalTextWatcher.afterTextActuallyChanged(getText());
        }
    }

    @Override
    public void setImage(Editable editable, SpannableStringBuilder span, int start, int end) {
        // Text watchers are detached for the delete-and-insert pair and restored before the
        // container refreshes.
        clearTextWatcher();
        setSkipRichText(true);
        editable.replace(start, end, "");
        insertImageString(editable, start, span);
        setSkipRichText(false);
        restoreTextWatcher();
        refreshContainer();
    }

    @Override
    public void removeSelection() {
        Selection.removeSelection(getText());
    }

    /**
     * check whether has image begin at given start pos
     *
     * @param start start check position
     * @return has image begin at start position
     */
    private boolean isImageBeginAt(int start) {
        Editable editable = getText();
        // Returns false on the last line, since no newline follows start. Only a span starting
        // exactly at start counts.
        if (start >= editable.length()) {
            return false;
        }
        int end = editable.toString().indexOf('\n', start);
        if (end < 0) {
            return false;
        }
        BaseImageSpan[] spans = editable.getSpans(start, end, BaseImageSpan.class);
        for (BaseImageSpan span : spans) {
            if (editable.getSpanStart(span) == start) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getPreferSelectionStart(boolean focused) {
        // With no visible cursor and no focus, the cursor is moved to the end of the text.
        if (!isCursorVisible() && !focused) {
            // no cursor, not focused, append to the end line
            setSelection(getText().length());
        }
        return getSelectionStart();
    }

    @Override
    public void cacheSelection(boolean record) {
        if (record) {
            mCacheEditSelection[0] = getSelectionStart();
            mCacheEditSelection[1] = getSelectionEnd();
        } else {
            // -1 in both slots marks "no cached selection".
            mCacheEditSelection[0] = -1;
            mCacheEditSelection[1] = -1;
        }
    }

    @Override
    public int getCacheSelectionStart() {
        return mCacheEditSelection[0];
    }

    @Override
    public int[] getCacheEditSelection() {
        // Returns the live array, so callers' writes change the cache.
        return mCacheEditSelection;
    }

    @Override
    public boolean isHintSpanTwoLines() {
        return mIsHintSpanTwoLines;
    }

}
