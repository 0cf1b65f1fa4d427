/*
 * Shows a search-result snippet: it takes the first line of the text that contains the keyword
 * (ignoring case) and highlights every match in it with a span. setHighlightedText only stores the
 * text and keyword and requests layout. onMeasure then builds the highlighted line, measures it,
 * and, when it is too wide, cuts it around the first match with ellipses so the keyword stays in
 * view. With no keyword or a zero width, the raw text is shown unchanged.
 */
package com.miui.notes.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.notes.R;

public class TextViewSnippet extends TextView {
    public TextViewSnippet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewSnippet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewSnippet(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // reset text with highlighted text to measure the highlighted part correctly
        if (MeasureSpec.getSize(widthMeasureSpec) > 0 && !TextUtils.isEmpty(mKeyword)) {
            // The text is rebuilt on every measure because the available width decides how it is
            // trimmed.
            final CharSequence highlightedText = highlightMatches(mText, mKeyword);
            setText(highlightedText);

            // measure the text view with highlighted text
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // -1 when no line matched and highlightMatches fell back to the plain first line; then
            // the text is left as measured.
            final String lowerText = highlightedText.toString().toLowerCase();
            int startMatchIndex = lowerText.indexOf(mKeyword.toLowerCase());
            // if there is part of text need to be highlighted, do some pretty
            // work for the display of highlighting
            if (startMatchIndex >= 0) {
                final TextPaint paint = getPaint();
                final float keywordWidth = paint.measureText(mKeyword);
                final float fullWidth = paint.measureText(highlightedText, 0, highlightedText.length());
                final float boxWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

                // if keyword is too long, cut it off
                if (keywordWidth > boxWidth) {
                    setText(highlightedText.subSequence(startMatchIndex, startMatchIndex
                            + mKeyword.length()));
                } else {
                    CharSequence finalText = highlightedText;
                    // if text is too long, make the keyword middle shown
                    if (fullWidth > boxWidth) {
                        // Space left once an ellipsis is reserved on each side.
                        float allowedWidth = boxWidth - paint.measureText(ELLIPSIS) * 2;
                        int endMatchIndex = startMatchIndex + mKeyword.length();
                        int end = highlightedText.length();
                        float segmentWidth = paint.measureText(highlightedText, startMatchIndex, endMatchIndex);

                        // Adds one character on the left, then one on the right, undoing a step
                        // that would pass allowedWidth. Example: allowed 180, keyword 60 and
                        // characters 12 wide: ten characters are added, five per side, reaching
                        // 180, and the loop ends.
                        while (segmentWidth < allowedWidth && (startMatchIndex > 0 || endMatchIndex < end)) {
                            // expand the left part
                            if (startMatchIndex > 0) {
                                --startMatchIndex;
                                segmentWidth += paint.measureText(highlightedText, startMatchIndex,
                                        startMatchIndex + 1);
                                if (segmentWidth > allowedWidth) {
                                    ++startMatchIndex;
                                    break;
                                }
                            }
                            // expand the right part
                            if (endMatchIndex < end) {
                                ++endMatchIndex;
                                segmentWidth += paint.measureText(highlightedText, endMatchIndex - 1,
                                        endMatchIndex);
                                if (segmentWidth > allowedWidth) {
                                    --endMatchIndex;
                                    break;
                                }
                            }
                        }

                        // remain part or all of the keyword inside
                        SpannableStringBuilder builder = new SpannableStringBuilder(highlightedText);
                        // Deleting the tail first keeps startMatchIndex valid for the second
                        // deletion.
                        builder.delete(endMatchIndex, builder.length());
                        builder.delete(0, startMatchIndex);
                        // An ellipsis is added only on a side where text was cut off.
                        if (startMatchIndex != 0) {
                            builder.insert(0, ELLIPSIS);
                        }
                        if (endMatchIndex != end) {
                            builder.append(ELLIPSIS);
                        }
                        finalText = builder;
                    }

                    // set text anyway
                    setText(finalText);
                }
            }
        } else {
            // Without a keyword or width, the unhighlighted text is shown.
            setText(mText);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Only stores the inputs; the displayed text is built in the onMeasure that requestLayout
     * triggers.
     */
    public void setHighlightedText(CharSequence text, String keyword) {
        mText = text;
        mKeyword = keyword;
        requestLayout();
    }

    private CharSequence highlightMatches(CharSequence text, String keyword) {
        if (!TextUtils.isEmpty(text)) {
            String match = keyword.toLowerCase();
            String str = text.toString();
            // find the first matched line
            String[] lines = str.split("\n", -1);
            int start = 0;
            for (String line : lines) {
                String lower = line.toLowerCase();
                int startMatchIndex = lower.indexOf(match);
                if (startMatchIndex >= 0) {
                    CharSequence snippet = text.subSequence(start, start + lower.length());
                    SpannableString spannable = new SpannableString(snippet);
                    do {
                        spannable.setSpan(new TextAppearanceSpan(getContext(),
                                        R.style.TextAppearance_HighLight), startMatchIndex,
                                startMatchIndex + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Searching resumes after the current match, so spans never overlap.
                        startMatchIndex = lower.indexOf(match, startMatchIndex
                                + keyword.length());
                    } while (startMatchIndex >= 0);
                    return spannable;
                }
                // The + 1 accounts for the newline that split removed.
                start += line.length() + 1;
            }

            // no line matches, only the first line is shown
            text = text.subSequence(0, lines[0].length());
        }
        return text;
    }

    /**
     * Inputs are kept apart from the displayed text, which onMeasure overwrites on every pass.
     */
    private CharSequence mText;
    private String mKeyword;

    private static final String ELLIPSIS = "\u2026";
}
