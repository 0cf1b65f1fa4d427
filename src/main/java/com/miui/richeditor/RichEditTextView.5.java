package com.miui.richeditor;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import com.miui.notes.R;
import com.miui.richeditor.base.LinkifyEditText;
import com.miui.richeditor.style.BaseAudioSpan;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.BgHighLightSpan;
import com.miui.richeditor.style.CheckboxSpan;
import com.miui.richeditor.style.EditorBulletSpan;
import com.miui.richeditor.style.FontLargeSizeSpan;
import com.miui.richeditor.style.FontMidSizeSpan;
import com.miui.richeditor.style.LinkCardSpanHelper;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.style.render.IEditorImageRender;
import com.miui.richeditor.theme.Theme;
import com.miui.richeditor.util.SmoothDrawHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RichEditTextView extends LinkifyEditText implements IRichEditor,
        IAudioEditorContext,
        MenuItem.OnMenuItemClickListener {
    private boolean mIsFirstLoad = true;
    private boolean isThemeChanged;
    private Theme mTheme;
    private boolean mSkipSelectionChanged = false;
    private boolean mSkipRichText = false;
    private boolean mReadOnly = false;
    private Rect mLocalVisibleRect = new Rect();
    protected int mWindowWidth;

    protected Theme mEditorTheme = null;

    protected RichTextWatcher mRichTextWatcher = null;
    protected IEditorImageRender mEditorImageRender = null;
    protected SmoothDrawHelper mSmoothDrawHelper = null;
    protected LinkCardSpanHelper mLinkCardSpanHelper = null;

    @Override
    public void setFontItalic() {
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());
        // With a caret and no selection, a style span is added only when the input helper's check
        // returns true. The style status at the caret is refreshed either way.
        if (selStart == selEnd) {
            if (getInputHelper().checkStyleInputMode(getText(), selStart,
                    Typeface.ITALIC)) {
                StyleSpan styleSpan = new StyleSpan(Typeface.ITALIC);
                setNewInputModeRichStyle(styleSpan, selStart, selEnd);
            }
            changeStyleStatusOnPoint(selStart, false);
        } else {
            setStyleSpan(Typeface.ITALIC, selStart, selEnd);
        }

        // External text watchers are notified only when a real range was styled, not for a caret.
        if (selEnd > selStart) {
            refreshExternalTextWatcher();
        }
    }

    /**
     * A zero-length INCLUSIVE_INCLUSIVE span at the caret grows as text is typed at that spot, so
     * new input carries the style.
     */
    private void setNewInputModeRichStyle(Object richStyleObj, int selStart,
                                          int selEnd) {
        if (getText() != null) {
            getText().setSpan(richStyleObj, selStart, selEnd,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        commitComposingContent();
    }


    @Override
    public void increaseFontSize() {
        // Size levels are 0, 1 and 2. Any large span in the range blocks an increase; any mid span
        // raises the range to 2, otherwise to 1.
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());
        if (getText().getSpans(selStart, selEnd, FontLargeSizeSpan.class).length > 0) {
            return;
        }

        if (getText().getSpans(selStart, selEnd, FontMidSizeSpan.class).length > 0) {
            setFontSizeLevel(2);
        } else {
            setFontSizeLevel(1);
        }
    }


    @Override
    public void reduceFontSize() {
        // Large drops to 1 and mid drops to 0. With neither span present, nothing changes.
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());

        if (getText().getSpans(selStart, selEnd, FontLargeSizeSpan.class).length > 0) {
            setFontSizeLevel(1);
        } else if (getText().getSpans(selStart, selEnd, FontMidSizeSpan.class).length > 0) {
            setFontSizeLevel(0);
        }
    }

    @Override
    public void setFontSizeLevel(int textSizeLevel) {
        String content = getText().toString();
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());
        Log.d("SizeLevelDebug", "setFontSizeLevel start selStart " + selStart
                + " selEnd " + selEnd);
        //1. check and get valid range
        selStart = getParagraphStart(content, selStart);
        // A leading U+200C character at the paragraph start stays outside the sized range, so the
        // size span begins on the first visible character.
        if (selStart < content.length() && content.charAt(selStart) == '\u200c') {
            selStart++;
        }
        selEnd = getParagraphEnd(content, selEnd);


        // The undo operation starts tracking over the whole paragraph range before any span
        // changes. Every path below ends with untrack(); only a path that changed something also
        // commits.
        RichEditUndoOperation o1 = (RichEditUndoOperation) getUndoManager_2().getOperation();
        int range = selEnd - selStart;
        o1.track(selStart, range, 0);

        boolean mIsChanged = false;

        //2. set span or remove span
        if (textSizeLevel == 0) {
            //Remove span
            NormalImageSpan[] imageSpans = getText().getSpans(selStart, selStart, NormalImageSpan.class);
            BaseAudioSpan[] audioSpans = getText().getSpans(selStart, selStart, BaseAudioSpan.class);
            boolean needRemove = false;
            if (imageSpans.length >= 1 || audioSpans.length >= 1) {
                mIsChanged = false;
            } else {
                needRemove = true;
            }
            int i = 0;
            while (i <= range) {
                removeStyleSizeInRangeOnSetFontSize(getText(), selStart, selEnd);
                if (needRemove) {
                    getStyleFactory().setFontSizeSpan(getText(), selStart, selEnd, textSizeLevel);
                }
                mIsChanged = true;
                i = selEnd + 1;
            }
        } else {
            //Update span
            removeStyleSizeInRangeOnSetFontSize(getText(), selStart, selEnd);
            // With a caret and no selection, a size span is placed at the caret so text typed
            // there takes the new size.
            if (selStart == selEnd) {
                getInputHelper().updateInputModeIndex(selStart);
                getStyleFactory().setInputFontSizeSpan(getText(), selStart, textSizeLevel);
                mIsChanged = true;
            } else {
                // One size span per line, split at '\n'; lineEnd + 1 skips the line break itself.
                // Example: "ab\ncd" over 0..5 gives spans [0,2) and [3,5).
                int i = selStart;
                while (i < selEnd) {
                    int lineEnd = content.indexOf('\n', i);
                    if (lineEnd == -1) {
                        lineEnd = content.length();
                    }
                    getStyleFactory().setFontSizeSpan(getText(), i, lineEnd, textSizeLevel);
                    mIsChanged = true;
                    i = lineEnd + 1;
                }
            }
        }

        //3. commit range
        if (!mIsChanged) {
            mIsChanged = removeStyleSizeInRangeOnSetFontSize(getText(), selStart, selEnd);
        }

        if (mIsChanged) {
            ((RichEditUndoOperation) getUndoManager_2().getOperation()).updateRange(
                    selStart, content.length() - selEnd);
            ((RichEditUndoOperation) getUndoManager_2().getOperation()).untrack();
            getUndoManager_2().commit();

            refreshContainer();

            clearRichTextData();
        } else {
            ((RichEditUndoOperation) getUndoManager_2().getOperation()).untrack();
        }
    }

    @Override
    public void setAlignCenter() {
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());

        // This is a toggle: a paragraph that is already centered goes back to normal alignment.
        if (isParagraphCentered(selStart, selEnd)) {
            cancelCenter();
            refreshExternalTextWatcher();
        } else {
            centerWithPosition(selStart, selEnd);
        }
    }

    @Override
    public void setAlignRight() {
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());

        if (isParagraphRighted(selStart, selEnd)) {
            cancelRight();
            refreshExternalTextWatcher();
        } else {
            rightWithPosition(selStart, selEnd);
        }
    }

    @Override
    public void setAlignNormal() {
        int mSelStart = Math.min(getSelectionStart(), getSelectionEnd());
        int mSelEnd = Math.max(getSelectionStart(), getSelectionEnd());

        if (isParagraphCentered(mSelStart, mSelEnd)) {
            cancelCenter();
        }

        if (isParagraphRighted(mSelStart, mSelEnd)) {
            cancelRight();
        }
    }

    /**
     * Set Paragraph Alignment
     *
     * @param alignment Alignment style
     * @param start     Start pos
     * @param end       End pos
     *
     * @return whether success or not.
     */
    @Override
    public boolean setAlign(Alignment alignment, int start, int end) {
        boolean ret = false;

        String content = getText().toString();

        int mContentLength = content.length();
        // Empty content is reset to "" with rich-text handling skipped and the watcher flagged,
        // and the method reports no change.
        if (mContentLength == 0) {
            setSkipRichText(true);
            mRichTextWatcher.mDoSetNull = true;
            setText("");
            setSkipRichText(false);
            return false;
        }

        if (start == end) {
            // Cursor at the end of the text: use the last paragraph unless the text ends with a line break
            if (start == content.length()) {
                // Content is not empty here, so start - 1 is a valid index. Example: "ab" with the
                // caret at 2 retries with 1.
                if (content.charAt(start - 1) != '\n') {
                    return setAlign(alignment, start - 1, end - 1);
                }
                return false;
            }

            // For start 0, lastIndexOf gets -1 and returns -1, so the + 1 yields 0. Example:
            // "ab\ncd" with the caret at 4 gives paragraph [3,5).
            int paragraphStart = content.lastIndexOf('\n', start - 1) + 1;
            if (paragraphStart == -1) {
                paragraphStart = 0;
            }

            int paragraphEnd = content.indexOf('\n', end);
            if (paragraphEnd == -1) {
                paragraphEnd = content.length();
            }

            // An empty paragraph right before the last character extends to the end of the text
            if (paragraphStart == paragraphEnd && paragraphEnd == content.length() - 1) {
                paragraphEnd = content.length();
            }

            // Remove spans
            AlignmentSpan[] alignmentSpans = getText().getSpans(paragraphStart, paragraphEnd, AlignmentSpan.class);
            boolean flag = false;
            for (AlignmentSpan alignmentSpan : alignmentSpans) {
                removeSpan(alignmentSpan);
                if (alignmentSpan.getAlignment() == alignment) {
                    flag = true;
                }
            }

            // Normal alignment is the absence of a span, so only center and right add one.
            // Paragraphs with a checkbox or bullet, and empty paragraphs, never get one.
            if (alignment == Alignment.ALIGN_CENTER || alignment == Alignment.ALIGN_OPPOSITE) {
                if (!hasCheckbox(paragraphStart, paragraphEnd) &&
                        !hasEditorBullet(paragraphStart, paragraphEnd) &&
                        (paragraphEnd > paragraphStart)) {
                    // Add spans
                    getText().setSpan(new AlignmentSpan.Standard(alignment),
                            paragraphStart, paragraphEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    flag = true;
                }
            }
            ret = flag;
        } else {
            // Calculate paragraph range
            int paragraphStart = content.lastIndexOf('\n', start - 1) + 1;
            if (paragraphStart == -1) {
                paragraphStart = 0;
            }

            int paragraphEnd = content.indexOf('\n', end);
            if (paragraphEnd == -1) {
                paragraphEnd = content.length();
            }

            // Remove spans
            AlignmentSpan[] alignmentSpans = getText().getSpans(paragraphStart, paragraphEnd, AlignmentSpan.class);
            boolean flag = false;
            for (AlignmentSpan alignmentSpan : alignmentSpans) {
                removeSpan(alignmentSpan);
                if (alignmentSpan.getAlignment() == alignment) {
                    flag = true;
                }
            }

            // If the requested alignment was already present, removing it is the whole result, so
            // applying it again over a selection toggles it off.
            if (flag) {
                return flag;
            }

            // A selection that expands to an empty paragraph is handled by the caret path.
            if (paragraphStart == paragraphEnd) {
                return setAlign(alignment, paragraphStart, paragraphEnd);
            } else {
                int i = paragraphStart;
                // One alignment span per line, split at '\n', like the font size spans.
                while (i < paragraphEnd) {
                    int lineEnd = content.indexOf('\n', i);
                    if (lineEnd == -1) {
                        lineEnd = content.length();
                    }

                    if (alignment == Alignment.ALIGN_CENTER || alignment == Alignment.ALIGN_OPPOSITE) {
                        if (!hasCheckbox(i, lineEnd) &&
                                !hasEditorBullet(paragraphStart, paragraphEnd) &&
                                (lineEnd > i)) {

                            getText().setSpan(new AlignmentSpan.Standard(alignment),
                                    i, lineEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            flag = true;
                        }
                    }
                    i = lineEnd + 1;
                }
            }
            ret = flag;
        }
        return ret;
    }

    @Override
    public boolean setAlignCenter(int start, int end) {
        return setAlign(Layout.Alignment.ALIGN_CENTER, start, end);
    }

    @Override
    public boolean setAlignRight(int start, int end) {
        return setAlign(Layout.Alignment.ALIGN_OPPOSITE, start, end);
    }

    @Override
    public boolean setAlignNormal(int start, int end) {
        return setAlign(Layout.Alignment.ALIGN_NORMAL, start, end);
    }

    @Override
    public boolean canAlignNormal() {
        int mSelStart = Math.min(getSelectionStart(), getSelectionEnd());
        int mSelEnd = Math.max(getSelectionStart(), getSelectionEnd());

        return isParagraphCentered(mSelStart, mSelEnd) || isParagraphRighted(mSelStart, mSelEnd);
    }

    @Override
    public boolean canAlignCenter() {
        // Only the selection start is checked, not the whole selection.
        int selStart = getSelectionStart();

        return !hasEditorBullet(selStart, selStart) &&
                !hasCheckbox(selStart, selStart);
    }

    @Override
    public boolean canAlignRight() {
        int selStart = getSelectionStart();

        return !hasEditorBullet(selStart, selStart) &&
                !hasCheckbox(selStart, selStart);
    }

    @Override
    public void setCheckbox() {
        // A line cannot hold both a bullet and a checkbox, so bullets are removed first and center
        // or right alignment is cancelled. Line positions are then read again because those
        // removals may change the text.
        int[] startAndEnd = getLinePos();
        SpannableStringBuilder contentSS = getSubSequence(startAndEnd[0], startAndEnd[1]);
        EditorBulletSpan[] spans = contentSS.getSpans(0, contentSS.length(), EditorBulletSpan.class);
        if (spans.length > 0) {
            removeEditorBulletInRange(getText(), startAndEnd[0], startAndEnd[1]);
        }
        cancelRight();
        cancelCenter();
        startAndEnd = getLinePos();
        contentSS = getSubSequence(startAndEnd[0], startAndEnd[1]);
        int pos = 0;
        boolean isChanged = false;
        // Using <= also visits an empty last line. pos is relative to the start of the line range.
        while (pos <= contentSS.length()) {
            String mContentStr = contentSS.toString();
            int lineEnd = getLineEnd(mContentStr, pos);
            if (getSpanStartAt(contentSS, BaseImageSpan.class, pos) == null &&
                    getSpanStartAt(contentSS, CheckboxSpan.class, pos) == null) {
                // Watchers are detached while the checkbox text is inserted and reattached
                // afterwards.
                clearTextWatcher();
                int newEnd = getStyleFactory().setCheckboxSpan(getText(),
                        getStyleFactory().createCheckboxSpan(false),
                        startAndEnd[0] + pos,
                        startAndEnd[0] + lineEnd) - startAndEnd[0];
                restoreTextWatcher();
                changeStyleStatusOnPoint(startAndEnd[0] + pos, true);
                // Inserting a checkbox shifts everything after it. Example: lineEnd 5 with newEnd
                // 6 moves the range end by 1 and continues past the new end.
                startAndEnd[1] += newEnd - lineEnd;
                contentSS = getSubSequence(startAndEnd[0], startAndEnd[1]);
                isChanged = true;
                lineEnd = newEnd;
            }
            pos = lineEnd + 1;
        }
        // If every line already had a checkbox or an image, the action toggles off and removes the
        // checkboxes over the whole range.
        if (!isChanged) {
            clearTextWatcher();
            isChanged = removeCheckboxInRange(getText(),
                    startAndEnd[0], startAndEnd[0] + contentSS.length());
            restoreTextWatcher();
        }
        if (isChanged) {
            forceUpdateLayout();
            refreshBoxAndBullet();
            refreshExternalTextWatcher();
        }
    }

    @Override
    public void setEditorBullet() {
        // Mirrors setCheckbox: checkboxes are removed before bullets are added, and if no line
        // changed, the existing bullets are removed.
        int[] startAndEnd = getLinePos();
        SpannableStringBuilder contentSS = getSubSequence(startAndEnd[0], startAndEnd[1]);
        CheckboxSpan[] spans = contentSS.getSpans(0, contentSS.length(), CheckboxSpan.class);
        if (spans.length > 0) {
            removeCheckboxInRange(getText(), startAndEnd[0], startAndEnd[1]);
        }
        cancelRight();
        cancelCenter();
        startAndEnd = getLinePos();
        contentSS = getSubSequence(startAndEnd[0], startAndEnd[1]);
        boolean isChanged = false;
        int pos = 0;
        while (pos <= contentSS.length()) {
            String mContentStr = contentSS.toString();
            int lineEnd = getLineEnd(mContentStr, pos);

            if (getSpanStartAt(contentSS, BaseImageSpan.class, pos) == null &&
                    getSpanStartAt(contentSS, EditorBulletSpan.class, pos) == null) {
                clearTextWatcher();
                int newEnd = getStyleFactory().setEditorBulletSpan(getText(),
                        getStyleFactory().createEditorBulletSpan(),
                        startAndEnd[0] + pos,
                        startAndEnd[0] + lineEnd) - startAndEnd[0];
                changeStyleStatusOnPoint(startAndEnd[0] + pos, true);
                restoreTextWatcher();

                startAndEnd[1] += newEnd - lineEnd;
                contentSS = getSubSequence(startAndEnd[0], startAndEnd[1]);
                isChanged = true;
                lineEnd = newEnd;
            }
            pos = lineEnd + 1;
        }
        if (!isChanged) {
            clearTextWatcher();
            isChanged = removeEditorBulletInRange(getText(),
                    startAndEnd[0], startAndEnd[0] + contentSS.length());
            restoreTextWatcher();
        }

        if (isChanged) {
            refreshContainer();
            refreshBoxAndBullet();
            refreshExternalTextWatcher();
        }
    }

    private void refreshBoxAndBullet() {
        // The selection is set again at the same positions. As in Selection.setSelection, the
        // start is marked SPAN_INTERMEDIATE so observers react once, after the end is set.
        getText().setSpan(
                Selection.SELECTION_START, getSelectionStart(),
                getSelectionStart(), Spannable.SPAN_POINT_POINT | Spannable.SPAN_INTERMEDIATE);
        getText().setSpan(Selection.SELECTION_END,
                getSelectionEnd(), getSelectionEnd(), Spannable.SPAN_POINT_POINT);
    }


    @Override
    public void setBgHighLight() {
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());

        if (selStart == selEnd) {
            if (getInputHelper().checkRichStyleInputMode(getText(), selStart,
                    BgHighLightSpan.class)) {
                BgHighLightSpan bgSpan = new BgHighLightSpan(this);
                setNewInputModeRichStyle(bgSpan, selStart, selEnd);
            }
            changeStyleStatusOnPoint(selStart, false);
        } else {
            setRichStyleSpan(BgHighLightSpan.class, selStart, selEnd);
        }

        int delta = selEnd - selStart;
        if (delta > 0) {
            refreshExternalTextWatcher();
        }
        // Layout is forced even for a caret with no selection.
        forceUpdateLayout();
    }

    @Override
    public void setUnderline() {
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());
        if (selStart == selEnd) {
            if (getInputHelper().checkRichStyleInputMode(getText(), selStart, UnderlineSpan.class)) {
                Object underlineSpan = new UnderlineSpan();
                setNewInputModeRichStyle(underlineSpan, selStart, selEnd);
            }
            changeStyleStatusOnPoint(selStart, false);
        } else {
            setRichStyleSpan(UnderlineSpan.class, selStart, selEnd);
        }

        if (selEnd - selStart > 0) {
            refreshExternalTextWatcher();
        }
    }

    @Override
    public void makeSpanContinuous(List<SpanInfo> spans)
            throws IllegalArgumentException {
        // Lists of zero or one span are returned as they are. The list is changed in place.
        if (spans.size() <= 1) {
            return;
        }
        // Merging depends on the sort order placing overlapping spans next to each other.
        Collections.sort(spans);
        boolean isRemoved = false;
        SpanInfo prev = spans.get(0);
        int style = prev.getStyle();
        // All spans must share one style, and -1 means undefined. The exception can be thrown
        // after earlier spans were already extended.
        if (style == -1) {
            throw new IllegalArgumentException(
                    "Span style in List<SpanInfo> must be defined");
        }
        List<Integer> removedId = new ArrayList<Integer>();
        for (int i = 1; i < spans.size(); i++) {
            SpanInfo curr = spans.get(i);
            if (curr.getStyle() == style) {
                // Touching spans merge too. Example: [0,3) and [3,5) become [0,5).
                if (curr.getStart() <= prev.getEnd()) {
                    prev.setEnd(Math.max(prev.getEnd(), curr.getEnd()));
                    removedId.add(i);
                    isRemoved = true;
                } else {
                    prev = curr;
                }
            } else {
                throw new IllegalArgumentException(
                        "Span style in List<SpanInfo> must be same");
            }
        }
        if (isRemoved) {
            // Indexes are removed from the back so earlier indexes stay valid.
            for (int i = removedId.size() - 1; i >= 0; i--) {
                spans.remove(removedId.get(i).intValue());
            }
        }
    }

    public void makeFontSpanContinuous(List<SpanInfo> spans)
            throws IllegalArgumentException {
        if (spans.size() <= 1) {
            return;
        }
        Collections.sort(spans);
        boolean isRemoved = false;
        SpanInfo prev = spans.get(0);
        int style = prev.getStyle();
        if (style == -1) {
            throw new IllegalArgumentException(
                    "Span style in List<SpanInfo> must be defined");
        }
        List<Integer> removedId = new ArrayList<Integer>();
        for (int i = 1; i < spans.size(); i++) {
            SpanInfo curr = spans.get(i);
            if (curr.getStyle() == style) {
                // Only a span that fully covers the previous one is merged into it. Example: prev
                // [2,4) and curr [1,6) make prev [1,6). Partial overlaps stay separate.
                if (curr.getStart() <= prev.getStart() && curr.getEnd() >= prev.getEnd()) {
                    prev.setStart(Math.min(prev.getStart(), curr.getStart()));
                    prev.setEnd(Math.max(prev.getEnd(), curr.getEnd()));
                    removedId.add(i);
                    isRemoved = true;
                } else {
                    prev = curr;
                }
            } else {
                throw new IllegalArgumentException(
                        "Span style in List<SpanInfo> must be same");
            }
        }
        if (isRemoved) {
            for (int i = removedId.size() - 1; i >= 0; i--) {
                spans.remove(removedId.get(i).intValue());
            }
        }
    }

    private void makeSpanContinuous(List<SpanInfo>... lists)
            throws IllegalArgumentException {
        // Each list is merged on its own; styles are never compared across lists.
        for (List<SpanInfo> l : lists) {
            makeSpanContinuous(l);
        }
    }

    private void makeFontSpanContinuous(List<SpanInfo>... lists) throws IllegalArgumentException {
        for (List<SpanInfo> l : lists) {
            makeFontSpanContinuous(l);
        }
    }

    @Override
    public void setSkipSelectionChanged(boolean enable) {
        mSkipSelectionChanged = enable;
    }

    @Override
    public boolean isSkipSelectionChanged() {
        return mSkipSelectionChanged;
    }

    @Override
    public void setSkipRichText(boolean enable) {
        mSkipRichText = enable;
    }

    @Override
    public boolean isSkipRichText() {
        return mSkipRichText;
    }

    @Override
    public boolean isFirstLoad() {
        return mIsFirstLoad;
    }

    @Override
    public void onSurpassContentLengthLimit() {
        makeTextToToast(getContext(), R.string.toast_reach_text_limit_truncate, Toast.LENGTH_SHORT);
    }

    @Override
    public void makeTextToToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    @Override
    public View getRootContainer() {
        // Returns the window's android.R.id.content view, found from the root view.
        ViewGroup contentContainer = (ViewGroup) getRootView().findViewById(android.R.id.content);
        return contentContainer;
    }

    @Override
    public Theme getEditorTheme() {
        return mEditorTheme;
    }

    @Override
    public Rect getVisibleRect() {
        // The rect is refreshed only when it has to be recreated. Otherwise the cached rect is
        // returned without a refresh.
        if (mLocalVisibleRect == null) {
            mLocalVisibleRect = new Rect();
            refreshVisibleRect();
        }

        return mLocalVisibleRect;
    }

    @Override
    public void refreshContainer() {
        Log.d("RichEditTextView", "refreshContainer");
        // When a scroll view is present it is invalidated in place of a layout request on this
        // view.
        if (getScrollView() != null) {
            getScrollView().invalidate();
        } else {
            requestLayout();
        }
        invalidateDeeply();
    }

    @Override
    public void refreshAllImageSpans() {
        prepareImages();
        invalidateDeeply();
    }

    @Override
    public boolean isReadOnlyMode() {
        return mReadOnly;
    }

    @Override
    public SmoothDrawHelper getRadiusDrawHelper() {
        return mSmoothDrawHelper;
    }

    @Override
    public IEditorImageRender getImageRender() {
        return mEditorImageRender;
    }

    @Override
    public LinkCardSpanHelper getLinkCardSpanHelper() {
        if (mLinkCardSpanHelper == null) {
            mLinkCardSpanHelper = createLinkCardSpanHelper();
        } else {
            // A theme change reaches the helper on its next access. The flag is cleared either
            // way, so a newly created helper skips updateTheme.
            if (isThemeChanged) {
                mLinkCardSpanHelper.updateTheme(mTheme);
            }
        }
        isThemeChanged = false;
        return mLinkCardSpanHelper;
    }

    @Override
    public int getWindowWidth() {
        return mWindowWidth;
    }

}
