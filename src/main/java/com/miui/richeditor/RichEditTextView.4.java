package com.miui.richeditor;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import com.miui.notes.R;
import com.miui.richeditor.base.LinkifyEditText;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.BgHighLightSpan;
import com.miui.richeditor.style.CheckboxSpan;
import com.miui.richeditor.style.EditLineHeightSpan;
import com.miui.richeditor.style.EditorBulletSpan;
import com.miui.richeditor.style.FontLargeSizeSpan;
import com.miui.richeditor.style.FontMidSizeSpan;
import com.miui.richeditor.style.lite.CheckboxLiteSpan;
import com.miui.richeditor.style.lite.EditorBulletLiteSpan;
import com.miui.richeditor.util.SafeSpannableStringBuilder;
import java.util.ArrayList;
import java.util.List;

public class RichEditTextView extends LinkifyEditText implements IRichEditor,
        IAudioEditorContext, MenuItem.OnMenuItemClickListener {
    private RichEditScrollView mScrollView;
    private View mLoadingContainer;
    private boolean mIsInDragMode = false;
    protected IEditorPopMenu mShowingPopMenu = null;
    protected SpanClickListener mSpanClickListener = null;
    protected EditorActionListener mActionListener = null;
    protected TextStyleStateListener mTextStyleStateListener = null;
    protected IRichEditor.CursorClickListener mCursorClickListener = null;
    protected IRichEditor.DataLoadingLocker mLoadingLocker = null;
    private ValueAnimator mSelectLineDrawAnim = null;
    protected Paint mSelectLinePaint = new Paint();

    protected int mSelectLine = 0;
    protected int mSelectLineTop = 0;
    private int mSelectLineLengthHalf = 0;
    private int mSelectLineAlpha = 0;
    private float mSelectLineAnimFraction = 0f;

    protected CharSequence mRichTextData = null;

    protected RichTextWatcher mRichTextWatcher = null;
    protected ExternalTextWatcher mExternalTextWatcher = null;
    protected UndoManager<RichEditUndoOperation> mUndoManager = null;

    protected VisualStyleFactory mStyleFactory = null;
    protected BaseImageSpan mDraggingImageSpan = null;
    //mark current style to be copy to new text input
    protected InputModeRichStyleHelper mInputModeInfo = null;
    private DataHtmlParseTask mDataParseTask;

    @Override
    public RichTextWatcher getRichTextWatcher() {
        return mRichTextWatcher;
    }

    @Override
    public void clearTextWatcher() {
        removeTextChangedListener(mRichTextWatcher);
    }

    @Override
    public void restoreTextWatcher() {
        // The watcher is removed first so restoring twice never registers it twice, which would
        // fire every callback twice.
        removeTextChangedListener(mRichTextWatcher);
        addTextChangedListener(mRichTextWatcher);
    }

    @Override
    public void setExternalTextWatcher(ExternalTextWatcher textWatcher) {
        mExternalTextWatcher = textWatcher;
    }

    @Override
    public ExternalTextWatcher getExternalTextWatcher() {
        return mExternalTextWatcher;
    }


    @Override
    public InputModeRichStyleHelper getInputHelper() {
        return mInputModeInfo;
    }

    @Override
    public void setSpanClickListener(SpanClickListener spanClickListener) {
        mSpanClickListener = spanClickListener;
    }

    @Override
    public void setEditorActionListener(EditorActionListener editorActionListener) {
        mActionListener = editorActionListener;
    }

    @Override
    public void setTextStyleStateListener(TextStyleStateListener styleStateListener) {
        mTextStyleStateListener = styleStateListener;
    }

    @Override
    public void setCursorClickListener(IRichEditor.CursorClickListener cursorClickListener) {
        mCursorClickListener = cursorClickListener;
    }

    @Override
    public VisualStyleFactory getStyleFactory() {
        return mStyleFactory;
    }

    private UndoManager<RichEditUndoOperation> createUndoManager() {
        return new UndoManager<>(new UndoManager.UndoOperationCreator<RichEditUndoOperation>() {
            @Override
            public RichEditUndoOperation createOperation() {
                // Each undo step is bound to this view; the number of steps kept is capped by
                // getUndoStepCapacity().
                return new RichEditUndoOperation(RichEditTextView.this);
            }
        }, getUndoStepCapacity());
    }

    @Override
    public UndoManager<RichEditUndoOperation> getUndoManager_2(){
        return mUndoManager;
    }

    @Override
    public SpannableStringBuilder getBuildableText() {
        Editable editable = getText();
        if (editable != null) {
            try {
                checkBuildableTextSafe(editable);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Starting at -1 lets a span that begins at offset 0 count as a transition. A result equal
        // to the length means no span of that type exists.
        int n1 = editable.nextSpanTransition(-1, editable.length(), EditorBulletSpan.class);
        int n2 = editable.nextSpanTransition(-1, editable.length(), CheckboxSpan.class);
        int n3 = editable.nextSpanTransition(-1, editable.length(), FontLargeSizeSpan.class);
        int n4 = editable.nextSpanTransition(-1, editable.length(), FontMidSizeSpan.class);
        // With no bullet, checkbox or large/mid font spans, a plain copy is enough. Font size
        // spans only force the slower path; the loops below do not rewrite them.
        if (n2 >= editable.length() && n1 >= editable.length() && n3 >= editable.length() && n4 >= editable.length()) {
            //copy data
            return new SafeSpannableStringBuilder(editable);
        }
        SpannableStringBuilder builder = new SafeSpannableStringBuilder(editable);
        // replace bullet and checkbox spans with their lite forms on an object replacement char
        while (n1 < builder.length()) {
            int n5;
            EditorBulletSpan[] editorBulletSpanArr = getSpansAt(builder,
                    EditorBulletSpan.class, n1);
            // Each span is removed before its leading zero-width marker is deleted, so the
            // deletion does not reshape a span that is about to be dropped.
            for (EditorBulletSpan sp : editorBulletSpanArr) {
                n5 = builder.getSpanStart(sp);
                builder.removeSpan(sp);
                if (n5 >= 0 && builder.toString().startsWith("\u200c", n5)) {
                    builder.delete(n5, n5 + 1);
                }
            }
            if (editorBulletSpanArr.length > 0) {
                String objReplaceText = Character.toString('\ufffc');
                // A marker at the span start is swapped for the object replacement char, so the
                // length is unchanged. Example: a bullet at 10 with its marker at 10 ends up as a
                // lite span over [10, 11).
                builder.insert(n1, objReplaceText);
                builder.setSpan(new EditorBulletLiteSpan(editorBulletSpanArr[0].getElement()),
                        n1, n1 + objReplaceText.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // This must run right after the insert: it looks for the first object replacement
                // char at or after n1, which is the one just inserted.
                adjustLineStyleSpanAfterInsertCheckboxOrBullet(builder, n1);
            }
            // The bullet spans at n1 are already removed, so this search moves on to the next
            // bullet rather than stopping at the same one.
            n1 = builder.nextSpanTransition(n1, builder.length(), EditorBulletSpan.class);
        }
        while (n2 < builder.length()) {
            CheckboxSpan[] checkboxSpanArr = getSpansAt(builder,
                    CheckboxSpan.class, n2);
            for (CheckboxSpan sp : checkboxSpanArr) {
                int n5 = builder.getSpanStart(sp);
                builder.removeSpan(sp);
                if (n5 >= 0 && builder.toString().startsWith("\u200c", n5)) {
                    builder.delete(n5, n5 + 1);
                }
            }
            if (checkboxSpanArr.length > 0) {
                String objReplaceText = Character.toString('\ufffc');
                builder.insert(n2, objReplaceText);
                // Only the first checkbox's element is kept when several checkboxes meet at one
                // offset. Unlike bullets, no line style spans are adjusted here.
                builder.setSpan(new CheckboxLiteSpan(checkboxSpanArr[0].getElement()),
                        n2, n2 + objReplaceText.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            n2 = builder.nextSpanTransition(n2, builder.length(), CheckboxSpan.class);
        }

        return builder;

    }

    private boolean checkBuildableTextSafe(CharSequence charSequence) {
        int start = 0;
        int end = charSequence.length();
        int length = charSequence.length();
        boolean result = true;
        // Only logs. The boolean is not used by getBuildableText, which also catches anything
        // thrown here. NoCopySpan spans are skipped because they are not carried into copies.
        if (charSequence instanceof Spanned) {
            Spanned spanned = (Spanned) charSequence;
            Object[] arrayOfObject = spanned.getSpans(start, end, Object.class);
            for (int i = 0; i < arrayOfObject.length; i += 1) {
                if (arrayOfObject[i] instanceof NoCopySpan) {
                    continue;
                }
                spanned.getSpanStart(arrayOfObject[i]);
                int spanEnd = spanned.getSpanEnd(arrayOfObject[i]) - start;
                spanned.getSpanFlags(arrayOfObject[i]);
                int spanEnd2 = length + start;
                if (spanEnd < 0) {
                    spanEnd = 0;
                }
                if (spanEnd <= spanEnd2) {
                    spanEnd2 = spanEnd;
                }
                if (spanEnd2 < 0) {
                    Log.v(
                            "RichEditTextView",
                            "checkBuildableTextSafe waring(" + start + " ... " + length
                                    + ") has end before start spaninfo: "
                                    + arrayOfObject[i].toString());
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Moves line style spans off the object char just inserted at startPos. Example: char at 10
     * makes objectSpanPos 11. A span [5, 11) becomes [5, 10), and a span starting at 10 is shifted
     * one char right.
     */
    private void adjustLineStyleSpanAfterInsertCheckboxOrBullet(SpannableStringBuilder
            builder, int startPos) {
        int objectSpanPos = builder.toString().indexOf('\ufffc', startPos) + 1;
        RelativeSizeSpan[] spans = builder.getSpans(objectSpanPos,
                objectSpanPos, RelativeSizeSpan.class);
        TypefaceSpan[] spans2 = builder.getSpans(objectSpanPos,
                objectSpanPos, TypefaceSpan.class);
        EditLineHeightSpan[] spans3 = builder.getSpans(objectSpanPos,
                objectSpanPos, EditLineHeightSpan.class);
        for (RelativeSizeSpan span1 : spans) {
            int start = builder.getSpanStart(span1);
            int end = builder.getSpanEnd(span1);
            int flag = builder.getSpanFlags(span1);
            if (end == objectSpanPos) {
                builder.setSpan(span1, start, end - 1, flag);
            } else if (start == objectSpanPos - 1) {
                builder.setSpan(span1, start + 1, end + 1, flag);
            } else {
                continue;
            }
        }
        for (TypefaceSpan span1 : spans2) {
            int start = builder.getSpanStart(span1);
            int end = builder.getSpanEnd(span1);
            int flag = builder.getSpanFlags(span1);
            if (end == objectSpanPos) {
                builder.setSpan(span1, start, end - 1, flag);
            } else if (start == objectSpanPos - 1) {
                builder.setSpan(span1, start + 1, end + 1, flag);
            } else {
                continue;
            }
        }
        for (EditLineHeightSpan span1 : spans3) {
            int start = builder.getSpanStart(span1);
            int end = builder.getSpanEnd(span1);
            int flag = builder.getSpanFlags(span1);
            if (end == objectSpanPos) {
                builder.setSpan(span1, start, end - 1, flag);
            } else if (start == objectSpanPos - 1) {
                builder.setSpan(span1, start + 1, end + 1, flag);
            } else {
                continue;
            }
        }

    }

    @Override
    public CharSequence getRichTextData() {
        // The cached data is rebuilt when it is null or empty. Any edit that must reach saved data
        // needs clearRichTextData() first.
        if(TextUtils.isEmpty(mRichTextData)){
            mRichTextData = NoteSchema.buildAncient(getContext(), getBuildableText());
        }
        return mRichTextData;
    }

    @Override
    public CharSequence createNewRichTextData(){
        // While a parse task is set, the cache is kept rather than rebuilt from the text.
        if(mDataParseTask != null){
            return getRichTextData();
        }
        clearRichTextData();
        return getRichTextData();
    }

    @Override
    public void clearRichTextData() {
        mRichTextData = null;
    }

    @Override
    public boolean isLoadingViewVisible() {
        return mLoadingContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPlayingRecord(boolean on) {
        if (mActionListener != null) {
            mActionListener.onPlayingRecord(on);
        }
    }

    @Override
    public boolean hasShowingMenu() {
        return mShowingPopMenu != null;
    }

    @Override
    public boolean hasDataLoadingLocker() {
        return mLoadingLocker != null;
    }

    @Override
    public void setDataLoadingLocker(IRichEditor.DataLoadingLocker locker) {
        this.mLoadingLocker = locker;
    }

    @Override
    public IRichEditor.DataLoadingLocker getDataLoadingLocker() {
        return mLoadingLocker;
    }

    @Override
    public int getEditorMode() {
        // 1 while the cursor is visible, otherwise 0.
        return isCursorVisible() ? 1 : 0;
    }

    @Override
    public SpannableStringBuilder getSubSequence(int start, int end) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getText().subSequence(start, end));
        List<SpanInfo> largeList = new ArrayList<>();
        List<SpanInfo> midList = new ArrayList<>();
        List<SpanInfo> boldList = new ArrayList<>();
        List<SpanInfo> italicList = new ArrayList<>();
        // Large and mid font spans are dropped together with any typeface spans inside them, then
        // recreated below from the collected ranges.
        for (FontLargeSizeSpan span : ssb.getSpans(0, ssb.length(), FontLargeSizeSpan.class)) {
            SpanInfo info = getSpanInfo(ssb, span);
            if (!largeList.contains(info)) {
                largeList.add(info);
            }
            ssb.removeSpan(span);
            TypefaceSpan[] typefaceSpans = ssb.getSpans(info.getStart(), info.getEnd(), TypefaceSpan.class);
            for (TypefaceSpan tf : typefaceSpans) {
                ssb.removeSpan(tf);
            }
        }
        for (FontMidSizeSpan span : ssb.getSpans(0, ssb.length(), FontMidSizeSpan.class)) {
            SpanInfo info = getSpanInfo(ssb, span);
            if (!midList.contains(info)) {
                midList.add(info);
            }
            ssb.removeSpan(span);
            TypefaceSpan[] typefaceSpans = ssb.getSpans(info.getStart(), info.getEnd(), TypefaceSpan.class);
            for (TypefaceSpan tf : typefaceSpans) {
                ssb.removeSpan(tf);
            }
        }
        // Only bold and italic ranges that pass isValid() are restored. Any other StyleSpan in the
        // range is removed for good.
        for (StyleSpan span : ssb.getSpans(0, ssb.length(), StyleSpan.class)) {
            SpanInfo info = getSpanInfo(ssb, span);
            if (info.isValid()) {
                if (span.getStyle() == Typeface.BOLD && !boldList.contains(info)) {
                    boldList.add(info);
                } else if (span.getStyle() == Typeface.ITALIC && !italicList.contains(info)) {
                    italicList.add(info);
                }
            }
            ssb.removeSpan(span);
        }
        // The collected ranges are deduplicated by SpanInfo equality before being passed on.
        makeSpanContinuous(boldList, italicList);
        makeFontSpanContinuous(largeList, midList);

        for (SpanInfo info : largeList) {
            getStyleFactory().setPlainFontSizeSpanByInfo(ssb, info, 2);
        }
        for (SpanInfo info : midList) {
            getStyleFactory().setPlainFontSizeSpanByInfo(ssb, info, 1);
        }

        for(SpanInfo info: boldList){
            ssb.setSpan(new StyleSpan(Typeface.BOLD), info.getStart(), info.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for(SpanInfo info: italicList){
            ssb.setSpan(new StyleSpan(Typeface.ITALIC), info.getStart(), info.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    @Override
    public boolean isInDragMode() {
        return mIsInDragMode;
    }

    @Override
    public void selectLineInDragMode(int line) {
        int l = -2;
        if (mDraggingImageSpan != null) {
            l = getLayout().getLineForOffset(getText().getSpanStart(mDraggingImageSpan));
        }
        if (l == line) {
            // -2 means no insert line: hovering over the line that holds the dragged image draws
            // nothing.
            mSelectLine = -2;
        } else if (mSelectLine != line) {
            mSelectLine = line;
            // -1 means the insert point is above the first line. Half the stroke width is added so
            // the full stroke stays inside the view.
            if (mSelectLine == -1){
                mSelectLineTop = getLayout().getLineTop(0) +
                        (int) (mSelectLinePaint.getStrokeWidth() / 2) + getPaddingTop();
            } else {
                mSelectLineTop = getLayout().getLineBottom(this.mSelectLine) + getPaddingTop() -
                        getResources().getDimensionPixelSize
                                (R.dimen.notes_edit_last_selectline_padding_bottom);
            }
            startDrawSelectLineAnim();
        }
    }

    private void startDrawSelectLineAnim() {
        if (mSelectLineDrawAnim != null) {
            // A running animation is cancelled but its half length, alpha and fraction are kept,
            // so a new target line continues from the current state. An idle animator starts again
            // from zero.
            if (mSelectLineDrawAnim.isRunning())
                mSelectLineDrawAnim.cancel();
            else {
                mSelectLineAlpha = 0;
                mSelectLineLengthHalf = 0;
                mSelectLineAnimFraction = 0;
            }
        }
        // The line grows from the middle, so it animates half its length up to half the content
        // width.
        int max = getContentWidth() / 2;
        final int finalStartAlpha = mSelectLineAlpha;
        mSelectLineDrawAnim = ValueAnimator.ofInt(
                mSelectLineLengthHalf, max);
        mSelectLineDrawAnim.setDuration(150);
        mSelectLineDrawAnim.setCurrentFraction(mSelectLineAnimFraction);
        mSelectLineDrawAnim.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        mSelectLineAnimFraction = animation.getAnimatedFraction();
                        mSelectLineLengthHalf = (Integer) animation.getAnimatedValue();

                        // Alpha ramps from wherever it stopped up to 255. Example: cancelled at
                        // 128, halfway through gives 128 + 127 * 0.5 = 191.
                        mSelectLineAlpha = finalStartAlpha +
                                (int) ((255 - finalStartAlpha) * animation.getAnimatedFraction());
                        mSelectLinePaint.setAlpha(mSelectLineAlpha);
                        invalidate();
                    }
                });
        mSelectLineDrawAnim.start();
    }

    @Override
    public boolean overScrollByPosition(int x, int y) {
        int line = getLineAtCoordinate(y);
        selectLineInDragMode(line);
        // Visible top of this view within the scroll view, clamped to 0 once the view's top has
        // scrolled off screen.
        int m = (int) getY() - getPaddingTop() - mScrollView.getScrollY();
        int n = m < 0 ? 0 : m;
        m = y - mScrollView.getScrollY() + (int) getY();
        int l = mScrollView.getHeight();
        Log.d("RichEditTextView", "overScrollByPosition " + "y = " + y + " posY = " + m +
                " visibleTop = " + n + " visibleBottom = " + l);
        // Scrolls 50px per call when within 200px of the top or 300px of the bottom. Example:
        // height 1000 and posY 750 gives 1050 > 1000, so it scrolls down. True means a scroll
        // happened.
        if (m - 200 < n) {
            mScrollView.smoothScrollBy(0, -50);
            return true;
        } else if (m + 300 > l) {
            mScrollView.smoothScrollBy(0, 50);
            return true;
        }
        return false;
    }

    @Override
    public int getLineAtCoordinate(float y) {
        // y is clamped to the content area before the scroll offset is added, so touches in the
        // padding map to the first or last line.
        y -= getTotalPaddingTop();
        y = Math.max(0.0F, y);
        y = Math.min((float)(getHeight() - getTotalPaddingBottom() - 1), y);
        y += (float)getScrollY();
        return getLayout().getLineForVertical((int)y);
    }

    @Override
    public int getLineStart(String text, int pos) {
        if (pos == 0)
            return 0;
        // Example: "ab\ncd" at pos 4 finds the newline at 2, so the line starts at 3.
        int m = text.lastIndexOf('\n', pos - 1);
        return m + 1;
    }

    @Override
    public int getLineEnd(String text, int pos) {
        // Example: "ab\ncd" at pos 0 returns 2; the newline is excluded here but included by
        // getParagraphEnd.
        if (pos < text.length()) {
            int last = text.indexOf('\n', pos);
            if (last < 0){
                return text.length();
            }
            return last;
        } else
            return text.length();
    }

    @Override
    public int getParagraphStart(String text, int pos) {
        if (pos == 0)
            return 0;
        int m = text.lastIndexOf('\n', pos - 1);
        return m + 1;
    }

    @Override
    public int getParagraphEnd(String text, int pos) {
        if (pos < text.length()) {
            // Unlike getLineEnd, the end includes the trailing newline, so "ab\ncd" at pos 0 gives
            // 3.
            int last = text.indexOf('\n', pos);
            if (last < 0)
                return text.length();
            else
                return last + 1;
        } else
            return text.length();
    }

    @Override
    public <T> T[] getSpansAt(Spannable text, Class<T> type, final int offset) {
        // Returns null, not an empty array, when the offset is outside [0, length]. Callers must
        // check.
        if (offset >= 0 && offset <= text.length()) {
            return text.getSpans(offset, offset, type);
        }
        return null;
    }

    @Override
    public <T> T getSpanStartAt(Spannable text, Class<T> type, int offset){
        T[] spans = getSpansAt(text, type, offset);
        if (spans != null) {
            for (T span : spans) {
                if (text.getSpanStart(span) == offset) {
                    return span;
                }
            }
        }
        return null;
    }
    @Override
    public <T> T getSpanEndAt(Spannable text, Class<T> type, int offset) {
        T[] spans = getSpansAt(text, type, offset);
        if (spans != null) {
            for (T span : spans) {
                if (text.getSpanEnd(span) == offset) {
                    return span;
                }
            }
        }
        return null;
    }

    @Override
    public <T> boolean deleteSpans(Editable editable, final int start, int end,
                                   Class<T> clazz) {
        // Whole spans touching the range are removed, not trimmed. Returns true if at least one
        // was removed.
        T[] spans = editable.getSpans(start, end, clazz);
        boolean result = false;
        for (T span : spans) {
            editable.removeSpan(span);
        }
        if (spans.length != 0)
            result = true;
        return result;

    }

    @Override
    public void removeSpan(Object span) {
        getText().removeSpan(span);
    }

    /**
     * Clears [start, end] from the span and puts back the parts outside it. Example: bold [0, 10)
     * with [3, 6) removed becomes bold [0, 3) and [6, 10).
     */
    public void removeSpan(Object span, int start, int end) {
        int spanStart = getText().getSpanStart(span);
        int spanEnd = getText().getSpanEnd(span);
        getText().removeSpan(span);

        // The range is clamped to the span's own bounds so the restored pieces never reach past
        // the original span.
        if (end > spanEnd)
            end = spanEnd;
        if (start <= spanStart)
            start = spanStart;
        if (span instanceof StyleSpan) {
            StyleSpan style = (StyleSpan) span;
            if (style.getStyle() == Typeface.BOLD) {
                styleValid(new StyleSpan(Typeface.BOLD), spanStart, start);
                styleValid(new StyleSpan(Typeface.BOLD), end, spanEnd);
            } else if (style.getStyle() == Typeface.ITALIC) {
                styleValid(new StyleSpan(Typeface.ITALIC), spanStart, start);
                styleValid(new StyleSpan(Typeface.ITALIC), end, spanEnd);
            }
        } else if (span instanceof UnderlineSpan) {
            styleValid(5, spanStart, start);
            styleValid(5, end, spanEnd);
        } else if (span instanceof BgHighLightSpan) {
            styleValid(11, spanStart, start);
            styleValid(11, end, spanEnd);
        }
    }

    @Override
    public void notifySaveData() {
        if (mActionListener != null) {
            // The cache is cleared before onSaveData so the listener reads freshly built data.
            // Nothing happens without a listener.
            clearRichTextData();
            mActionListener.onSaveData();
        }
    }

    @Override
    public void undo() {
        if(getUndoManager_2().canUndo()){
            getUndoManager_2().undo();
        }
    }

    @Override
    public void redo() {
        if(getUndoManager_2().canRedo()){
            getUndoManager_2().redo();
        }
    }

    @Override
    public void setFontBold() {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        // With no selection, only the style for newly typed text changes.
        if (start == end) {
            if (getInputHelper().checkStyleInputMode(getText(), start, 1))
                setNewInputModeRichStyle(new StyleSpan(Typeface.BOLD), start, end);
            changeStyleStatusOnPoint(start, false);
        } else {
            setStyleSpan(1, start, end);
        }
        // The external watcher is only refreshed when a non-empty range was restyled.
        if (end > start) {
            refreshExternalTextWatcher();
        }
    }

}
