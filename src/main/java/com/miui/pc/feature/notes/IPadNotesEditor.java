/*
 * Defines the constants, formatting contracts and range types shared by a rich-text notes editor.
 * RichText pairs a query with setters for each format, and ToolBar extends it with visibility,
 * undo/redo state and locking, so a toolbar answers the same formatting calls as the editor.
 * RegionInfo is a mutable [start, end] range ordered by start then end. SpanInfo adds the span it
 * describes and a FORMAT_ code derived from the span's type, and Paragraph adds a check for
 * checkable spans in an EditText.
 */
package com.miui.pc.feature.notes;

import android.text.Layout;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;

import com.miui.notes.editor.RichEditView;

import java.io.Serializable;

@Deprecated
public interface IPadNotesEditor {
    int UNDO_REDO_STEPS = 10;

    float DEFAULT_SIZE = 44F;

    float DEFAULT_MIDDLE_SIZE = 48F;

    int LARGER_FONT_SIZE = 24;

    float DEFAULT_LARGE_SIZE = 52F;

    float FONT_SIZE_EPSINON = 0.01f;

    /**
     * Multiplied by a base text size and truncated to int when SpanInfo classifies an
     * AbsoluteSizeSpan; with DEFAULT_SIZE 44, 1.182 × 44 = 52.008 gives 52, matching
     * DEFAULT_LARGE_SIZE.
     */
    float LARGER_FONT_SCALE = 1.182F;

    /**
     * With base 44, 1.091 × 44 = 48.004 truncates to 48, matching DEFAULT_MIDDLE_SIZE.
     */
    float MIDDLE_FONT_SCALE = 1.091F;

    char PARAGRAPH_END = '\n';

    /**
     * Style codes held by SpanInfo; FORMAT_BOLD and FORMAT_ITALIC equal Typeface.BOLD and
     * Typeface.ITALIC, so a StyleSpan's style can be stored as the code directly.
     */
    int FORMAT_UNDEFINED = -1;

    int FORMAT_BOLD = 1;

    int FORMAT_ITALIC = 2;

    int FORMAT_LARGE_SIZE = 3;

    int FORMAT_CENTER = 4;

    int FORMAT_UNDERLINE = 5;

    int FORMAT_RIGHT = 6;

    int FORMAT_HIGHLIGHT = 7;

    int FORMAT_RELATIVE_SIZE = 8;

    int FORMAT_BULLET = 9;

    int FORMAT_MIDDLE_SIZE = 10;

    int FORMAT_DEFAULT_SIZE = 12;

    int FORMAT_BGHIGHLIGHT = 11;

    interface RichText {
        boolean isBold();

        void bold();

        void bold(boolean bold);

        boolean isItalic();

        void italic();

        void italic(boolean italic);

        boolean isUnderline();

        void underline();

        void underline(boolean underlined);

        boolean isCenter();

        void center();

        void center(boolean center);

        boolean isRight();

        void right();

        void right(boolean right);

        boolean bullet();

        boolean isBullet();

        void bullet(boolean bullet);

        boolean isSizeH1();

        void sizeH1();

        boolean isSizeH2();

        void sizeH2();

        int getSize();

        void size(int size);

        void size();

        boolean isBgHighLight();

        void bgHighLight();

        void bgHighLight(boolean action);

        boolean check();

        void clearFormat();

        void resetRichTextStatus();
    }

    interface ToolBar extends RichText {
        void show(boolean animate);

        void hide(boolean animate);

        void updateUndoState(boolean undoable, boolean redoable);

        void undo();

        void redo();

        void updateStyle(int textSize);

        void setActionListener(View.OnClickListener listener);

        View getView();

        void lock();

        void unlock();
    }

    void undo();

    void redo();

    class RegionInfo implements Serializable, Comparable<RegionInfo> {
        private static final long serialVersionUID = 8415527424030047663L;

        private int mStart;

        private int mEnd;

        public RegionInfo(int start, int end) {
            mStart = start;
            mEnd = end;
        }

        public int getStart() {
            return mStart;
        }

        public int getEnd() {
            return mEnd;
        }

        /**
         * A zero-length range such as [3, 3] is empty yet still valid, because isValid only
         * requires start <= end.
         */
        public boolean isEmpty() {
            return mStart == mEnd;
        }

        /**
         * A reversed range such as [5, 2] is invalid; setStart and setEnd do not check order, so a
         * range can become invalid after either call.
         */
        public boolean isValid() {
            return (mStart <= mEnd);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            // Exact class comparison keeps a RegionInfo from equaling a SpanInfo or Paragraph with
            // the same bounds.
            if (getClass() != o.getClass()) {
                return false;
            }
            RegionInfo color = (RegionInfo) o;
            return (mStart == color.getStart()) && (mEnd == color.getEnd());
        }

        @Override
        public int hashCode() {
            // Hashes start then end, the same fields equals compares; for a non-negative int the
            // xor with its high word leaves it unchanged, so [2, 5] hashes to (17 × 37 + 2) × 37 +
            // 5 = 23352.
            int result = 17;
            result = 37 * result + ((int)(mStart ^ ((long) mStart >>> 32)));
            result = 37 * result + ((int)(mEnd ^ ((long) mEnd >>> 32)));
            return result;
        }

        @Override
        public String toString() {
            return "[" + mStart + ", " + mEnd + "]";
        }

        @Override
        public int compareTo(RegionInfo another) {
            if (mStart == another.mStart) {
                if (mEnd == another.mEnd) {
                    return 0;
                }
                return mEnd < another.mEnd ? -1 : 1;
            }
            return mStart < another.mStart ? -1 : 1;
        }

        /**
         * @param start the start to set
         */
        public void setStart(int start) {
            mStart = start;
        }

        /**
         * @param end the end to set
         */
        public void setEnd(int end) {
            mEnd = end;
        }
    }

    class SpanInfo extends RegionInfo {
        private Object mSpan = null;

        /**
         * Stays FORMAT_UNDEFINED only when built from bounds alone, as isStyleDesigned reports;
         * the span constructor either replaces it or throws.
         */
        private int mStyle = FORMAT_UNDEFINED;

        public SpanInfo(int start, int end) {
            super(start, end);
        }

        /**
         * Classifies the span by its type. An AbsoluteSizeSpan's size is compared with the scaled
         * textSize, so base 44 maps 52 to large, 48 to middle, and 44 or any other size to
         * default. An AlignmentSpan that is neither center nor opposite, or a span of no listed
         * type, leaves the style undefined and ends in IllegalArgumentException.
         */
        public SpanInfo(Object span, int start, int end, float textSize) {
            super(start, end);
            mSpan = span;
            if (span instanceof AbsoluteSizeSpan) {
                if (((AbsoluteSizeSpan) span).getSize() == (int) (LARGER_FONT_SCALE * textSize)) {
                    mStyle = FORMAT_LARGE_SIZE;
                } else if (((AbsoluteSizeSpan) span).getSize() == (int) (MIDDLE_FONT_SCALE * textSize)) {
                    mStyle = FORMAT_MIDDLE_SIZE;
                } else if (((AbsoluteSizeSpan) span).getSize() == (int) textSize) {
                    mStyle = FORMAT_DEFAULT_SIZE;
                } else {
                    mStyle = FORMAT_DEFAULT_SIZE;
                }
            } else if (span instanceof StyleSpan) {
                mStyle = ((StyleSpan) span).getStyle();
            } else if (span instanceof AlignmentSpan) {
                if (((AlignmentSpan)span).getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                    mStyle = FORMAT_CENTER;
                } else if (((AlignmentSpan) span).getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                    mStyle = FORMAT_RIGHT;
                }
            } else if (span instanceof UnderlineSpan) {
                mStyle = FORMAT_UNDERLINE;
            } else if (span instanceof BackgroundColorSpan) {
                mStyle = FORMAT_BGHIGHLIGHT;
            } else if (span instanceof RichEditView.HighlightSpan) {
                mStyle = FORMAT_HIGHLIGHT;
            } else if (span instanceof RelativeSizeSpan) {
                mStyle = FORMAT_RELATIVE_SIZE;
            } else if (span instanceof RichEditView.CustomBulletSpan) {
                mStyle = FORMAT_BULLET;
            }

            if (mStyle == FORMAT_UNDEFINED) {
                throw new IllegalArgumentException("Span style must be defined!");
            }
        }

        @Override
        public boolean isValid() {
            // Stricter than RegionInfo.isValid: the start must be non-negative and the range
            // non-empty, so [0, 0] and [-1, 3] are rejected.
            return getStart() >= 0 && getStart() < getEnd();
        }

        public Object getSpan() {
            return mSpan;
        }

        public int getStyle() {
            return mStyle;
        }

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
            if (getClass() != o.getClass()) {
                return false;
            }
            SpanInfo style = (SpanInfo) o;
            // Adds the style to the bounds check, so two spans over one range differ when their
            // styles differ.
            return super.equals(o) && mStyle == style.getStyle();
        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = 37 * result + ((int)(mStyle ^ ((long) mStyle >>> 32)));
            return result;
        }
    }

    class Paragraph extends RegionInfo {
        public Paragraph(int start, int end) {
            super(start, end);
        }

        /**
         * Asks the EditText's current text for CheckableSpans in this paragraph's range and
         * reports whether at least one exists.
         */
        public boolean isCheckable(EditText editText) {
            RichEditView.CheckableSpan[] spans = editText.getText().getSpans(getStart(),
                    getEnd(), RichEditView.CheckableSpan.class);
            return spans.length > 0;
        }
    }
}
