package com.miui.notes.editor;

import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared editor types, format codes and the contract that rich edit views implement.
 */
public interface NoteEditor {

    // There are 10 steps in the undo/redo storage
    public static final int UNDO_REDO_STEPS = 10;

    // The paragraph is delimited by '\n'
    public static final char PARAGRAPH_END = '\n';

    public static final int FORMAT_UNDEFINED = -1;
    /**
     * FORMAT_BOLD and FORMAT_ITALIC equal Typeface.BOLD (1) and Typeface.ITALIC (2), because
     * SpanInfo stores a StyleSpan's getStyle() value directly as its style.
     */
    public static final int FORMAT_BOLD = 1, FORMAT_ITALIC = 2, FORMAT_SIZE = 3, FORMAT_CENTER = 4,
            FORMAT_UNDERLINE = 5, FORMAT_RIGHT = 6, FORMAT_HIGHLIGHT = 7, FORMAT_RELATIVE_SIZE = 8;

    public static final float FONT_SIZE_EPSINON = 0.01f;

    // Big font is 24
    public static final int LARGER_FONT_SIZE = 24;
    // Large font ratio is 1.4
    public static final float LARGER_FONT_SCALE = 1.4f;

    /**
     * 44 * 1.4 = 61.6.
     */
    public static final float DEFAULT_LARGE_SIZE = 44.0f * LARGER_FONT_SCALE;

    /**
     * The paragraph information in the note.
     */
    public static class Paragraph extends RegionInfo {

        /**
         * Constructor with the specific start and end position of the paragraph
         */
        public Paragraph(int start, int end) {
            super(start, end);
        }

        /**
         * Check whether current paragraph is a checkable list item or not
         */
        public boolean isCheckable(EditText et) {
            // True when at least one CheckableSpan lies in this paragraph's range. The cast
            // requires the EditText to hold Spannable text.
            return ((Spannable) et.getText()).getSpans(getStart(), getEnd(), RichEditView.CheckableSpan.class).length > 0;
        }
    }

    /**
     * The span information for a specified range on spannable object.
     */
    public static class SpanInfo extends RegionInfo {

        private Object mSpan;
        /**
         * Stays FORMAT_UNDEFINED only for infos built with the range-only constructor, which also
         * carry no span.
         */
        private int mStyle = FORMAT_UNDEFINED;

        /**
         * Constructor with start position and end position in the spannable object
         */
        public SpanInfo(int start, int end) {
            super(start, end);
        }

        /**
         * Constructor with the specific span object, start and end position in the spannable object
         */
        public SpanInfo(Object span, int start, int end) {
            super(start, end);
            mSpan = span;
            // The first matching span type decides the style, so a span class that matches several
            // of these types gets the earliest one.
            if (span instanceof AbsoluteSizeSpan) {
                mStyle = FORMAT_SIZE;

            } else if (span instanceof StyleSpan) {
                mStyle = ((StyleSpan)span).getStyle();

            } else if (span instanceof AlignmentSpan) {
                AlignmentSpan span2 = (AlignmentSpan)span;
                // Any other alignment, including ALIGN_NORMAL, leaves the style undefined and
                // makes the constructor throw.
                if (span2.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                    mStyle = FORMAT_CENTER;

                } else if (span2.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                    mStyle = FORMAT_RIGHT;
                }

            } else if (span instanceof UnderlineSpan) {
                mStyle = FORMAT_UNDERLINE;

            } else if (span instanceof RichEditView.HighlightSpan) {
                mStyle = FORMAT_HIGHLIGHT;

            } else if (span instanceof RelativeSizeSpan) {
                mStyle = FORMAT_RELATIVE_SIZE;
            }

            // Unrecognised span types are rejected, so an info built from a span always has a
            // defined style.
            if (mStyle == FORMAT_UNDEFINED) {
                throw new IllegalArgumentException("Span style must be defined!");
            }
        }

        @Override
        public boolean isValid() {
            // Stricter than RegionInfo: the start must not be negative and the range must not be
            // empty, so [3, 3] is a valid region but not a valid span.
            return getStart() >= 0 && getStart() < getEnd();
        }

        /**
         * Get the span object
         */
        public Object getSpan() {
            return mSpan;
        }

        /**
         * Get the style of current span object
         * @return the style in integer
         */
        public int getStyle() {
            return mStyle;
        }

        /**
         * Check if the style of span object is defined or not
         */
        public boolean isStyleDesigned() {
            return mStyle != FORMAT_UNDEFINED;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            // The exact-class check means a SpanInfo never equals a Paragraph or a plain
            // RegionInfo with the same range.
            if (getClass() != o.getClass()) {
                return false;
            }

            SpanInfo span = (SpanInfo)o;
            // The span object itself is not compared; two infos with the same range and style are
            // equal even when they wrap different spans.
            return super.equals(o) && mStyle == span.getStyle();
        }

        @Override
        public int hashCode() {
            int hash = super.hashCode();
            // For a non-negative style the shift yields 0, so the style itself is added; for
            // example FORMAT_SIZE adds 3. FORMAT_UNDEFINED (-1) folds to 0.
            return hash * 37 + (int)((long) mStyle ^ ((long) mStyle >>> 32));
        }
    }

    /**
     * The region information for a range on spannable object.
     */
    public static class RegionInfo implements Serializable, Comparable<RegionInfo> {

        /**
         * Keep this value fixed so previously serialized regions can still be read.
         */
        private static final long serialVersionUID = 8415527424030047664L;

        private int mStart;
        private int mEnd;

        /**
         * Construct RegionInfo with start and end position
         */
        public RegionInfo(int start, int end) {
            mStart = start;
            mEnd = end;
        }

        /**
         * Get start position of the region
         */
        public int getStart() {
            return mStart;
        }

        /**
         * Get end position of the region
         */
        public int getEnd() {
            return mEnd;
        }

        /**
         * Check whether the region is empty or not
         */
        public boolean isEmpty() {
            return (mStart == mEnd);
        }

        /**
         * Check whether this region information is valid or not
         */
        public boolean isValid() {
            // Empty regions count as valid; only a start after the end is rejected.
            return mStart <= mEnd;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            if (getClass() != o.getClass()) {
                return false;
            }

            RegionInfo region = (RegionInfo)o;
            return (mStart == region.getStart()) && (mEnd == region.getEnd());
        }

        @Override
        public int hashCode() {
            // random select a pair of prime
            int hash = 17;
            // For [2, 5] this gives (17 * 37 + 2) * 37 + 5 = 23352.
            hash = hash * 37 + (int)((long) mStart ^ ((long) mStart >>> 32));
            return hash * 37 + (int)((long) mEnd ^ ((long) mEnd >>> 32));
        }

        @Override
        public String toString() {
            return "[" + mStart + ", " + mEnd + "]";
        }

        @Override
        public int compareTo(RegionInfo region) {
            // Orders by start, then by end. Class and style are ignored, so this can return 0 for
            // objects that equals() treats as different.
            if (mStart == region.mStart) {
                if (mEnd == region.mEnd) {
                    return 0;
                } else {
                    return mEnd < region.mEnd ? -1 : 1;
                }
            } else {
                return mStart < region.mStart ? -1 : 1;
            }
        }

        /**
         * The setters do no checks; a caller can make the region invalid, and isValid() reports
         * it.
         */
        public void setStart(int start) {
            mStart = start;
        }

        public void setEnd(int end) {
            mEnd = end;
        }
    }

    public enum ActionMode {
        VIEW("", false),
        EDIT(R.string.done, true),
        EDIT_RECODE(R.string.done, true);

        public String getName() {
            // Only modes created with R.string.done resolve their name from resources, and they
            // re-read it on every call. VIEW keeps its empty literal.
            if(mNameStrId == R.string.done) {
                mName = NoteApp.getInstance().getResources().getString(mNameStrId);
            }
            return mName;
        }

        private String mName;
        private int mNameStrId;

        public boolean isEditTextEnable() {
            return mIsEditTextEnable;
        }

        private boolean mIsEditTextEnable;

        ActionMode(String name, boolean isEditTextEnable) {
            mName = name;
            mIsEditTextEnable = isEditTextEnable;
        }

        /**
         * mName stays null here until getName() fills it in.
         */
        ActionMode(int nameStrId, boolean isEditTextEnable) {
            mNameStrId = nameStrId;
            mIsEditTextEnable = isEditTextEnable;
        }
    }

    interface WaitAfterAnimEnd {
        void beginWait();
    }

    /**
     * Leaves beforeTextChanged and onTextChanged as no-ops. Subclasses must provide
     * afterTextChanged and the two extra callbacks.
     */
    abstract class TextWatcherAdapter implements TextWatcher {

        public abstract void afterCheckBoxChanged();

        public abstract void afterTextActuallyChanged(Editable s);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public abstract void afterTextChanged(Editable s);

    }

    /**
     * Get paragraphs in specified range with start and end position in the content
     */
    ArrayList<Paragraph> getParagraphs(String content, int start, int end);

    /**
     * Retrieve span information from the Spannable object
     */
    SpanInfo getSpanInfo(Spannable text, Object span);

    /**
     * Retrieve the current SpanInfo in note content
     */
    SpanInfo getSpanInfo(Object span);

    /**
     * Function to create merged spans from the given information. The method can make the spans
     * continuous automatically, so the cross paragraph(s) spans can be handled correctly.
     */
    void makeSpanContinuous(List<SpanInfo> spans) throws IllegalArgumentException;

    /**
     * Refresh formatted text as entered by users.
     * @return Formatted text string
     */
    CharSequence refreshRichText();

    /**
     * Function to delete the input span.
     */
    void removeSpan(Object span);

    /**
     * The method defines how to deal with the rich text styles. The rich text relative styles
     * will be applied to the current or selected text content in the rich edit view.
     *
     */
    interface RichText {
        /**
         * Append Bold style to the text.
         */
        public void bold();

        /**
         * Boolean: true if the bold style is applied false: remove the style
         */
        public void bold(boolean hasBold);

        /**
         * Append Italic style to the par.
         */
        public void italic();

        /**
         * Boolean: true if the Italic style is applied false: remove the style
         */
        public void italic(boolean enabled);

        /**
         * Append size style to the text.
         */
        public void size();

        /**
         * Boolean: true if the size style is applied false: remove the style
         */
        public void size(boolean enabled);

        /**
         * Append center style to the par.
         */
        public void center();

        /**
         * Boolean: true if the center style is applied false: remove the style
         */
        public void center(boolean enabled);

        /**
         * Append underline style to the text.
         */
        public void underline();

        /**
         * Boolean: true if the underline style is applied false: remove the style
         */
        public void underline(boolean enabled);

        /**
         * Append right style to the text.
         */
        public void right();

        /**
         * Boolean: true if the right style is applied false: remove the style
         */
        public void right(boolean enabled);

        /**
         * reset rich text status
         */
        public void resetRichTextStatus();

    }

    /**
     * Interface for Editor implementation
     */
    interface ToolBar extends RichText {

        /**
         * Check whether current text includes bold style or not
         */
        public boolean isBold();

        /**
         * Check whether current paragraph includes italic style or not
         */
        public boolean isItalic();

        /**
         * Check whether current text includes size style or not
         */
        public boolean isSize();

        /**
         * Check whether current paragraph includes center style or not
         */
        public boolean isCenter();

        /**
         * Check whether current text includes underline style or not
         */
        public boolean isUnderline();

        /**
         * Check whether current paragraph includes right style or not
         */
        public boolean isRight();
    }
}
