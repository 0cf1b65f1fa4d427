/*
 * Renders one list item: either an ordered number label or a bullet or checkbox icon, followed by
 * the item's text. The text is delegated to a nested TextElementRender. All placement is computed
 * once in the constructor. The marker's horizontal position comes from the indent, quote and
 * split-line state, and the text's offset sits to the right of the marker. The marker's vertical
 * position comes from the baseline of the first text line. Marker sizes follow the system font
 * scale and any heading-size lite span in the text. draw paints the marker, then translates the
 * canvas to paint the text at the stored offset.
 */
package com.miui.richeditor.share.render.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.richeditor.share.element.ListElement;
import com.miui.richeditor.share.utils.TextUtils;
import com.miui.richeditor.style.lite.EditorQuoteLiteSpan;
import com.miui.richeditor.style.lite.FontH3SizeLiteSpan;
import com.miui.richeditor.style.lite.FontLargeSizeLiteSpan;
import com.miui.richeditor.style.lite.FontMidSizeLiteSpan;

public class ListElementRender extends ElementRender<ListElement> {
    /**
     * Gap between the marker and the text; checkbox items use a different dimension than bullet
     * and ordered items.
     */
    private int mMarginEnd = 0;
    private TextElementRender mTextElementRender;
    private Drawable mListIcon;
    private TextView mOrderTextView;
    private int mTextRelativeLeft;
    private int mTextRelativeTop;
    /**
     * scaledDensity divided by mDensity gives the user's font scale, which is 1.0 at default
     * settings and is used to size markers.
     */
    private float mFontScale;
    private float mDensity;

    public ListElementRender(Context context, ListElement listElement, int position, int width, long themeId) {
        super(context, listElement, position, width, themeId);
        mFontScale = context.getResources().getDisplayMetrics().scaledDensity;
        mDensity = context.getResources().getDisplayMetrics().density;
        if (!listElement.isBullet() && !listElement.isOrder()) {
            mMarginEnd = context.getResources().getDimensionPixelSize(R.dimen.note_edit_checkbox_margin_end);
        } else {
            mMarginEnd = context.getResources().getDimensionPixelSize(R.dimen.note_edit_bullet_margin_end);
        }
        layout(context);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mElement.isOrder()) {
            canvas.save();
            // The label view was laid out in list coordinates, so the canvas is moved to its
            // top-left corner before drawing.
            canvas.translate(mOrderTextView.getLeft(), mOrderTextView.getTop());
            mOrderTextView.draw(canvas);
            canvas.restore();
        } else {
            // The icon draws at the bounds set during layout.
            mListIcon.draw(canvas);
        }
        canvas.save();
        // The nested text render draws relative to its own origin, so its content is shifted past
        // the marker.
        canvas.translate(mTextRelativeLeft, mTextRelativeTop);
        if (mTextElementRender != null) {
            mTextElementRender.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The nested render holds its own TextView, so it is released together with this one.
        if (mTextElementRender != null) {
            mTextElementRender.destroy();
            mTextElementRender = null;
        }
        mOrderTextView = null;
    }

    private void layout(Context context) {
        int left, right, listWidth, listHeight;
        // Its lite spans decide the quote coloring and the marker scaling below.
        SpannableStringBuilder style = (SpannableStringBuilder) mElement.getTextElement().getText();
        if (mElement.isOrder()) {
            mOrderTextView = new TextView(mContext);
            mOrderTextView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mOrderTextView.setText(getOrderString(mElement.getIndent(), mElement.getOrderNum(), style));
            mOrderTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mElement.getTextElement().getFontSize());
            // Text inside a quote, marked either by a quote lite span or by the element flag, gets
            // a label at half the font color's alpha; this matches the icon alpha of 128 below.
            if (style.getSpans(0, mElement.getTextElement().getText().length(), EditorQuoteLiteSpan.class).length > 0 || mElement.isInQuote()) {
                mOrderTextView.setTextColor(TextUtils.getColorWithAlpha(0.5f, mElement.getTextElement().getFontColor()));
            } else {
                mOrderTextView.setTextColor(mElement.getTextElement().getFontColor());
            }

            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.AT_MOST);
            mOrderTextView.measure(widthMeasureSpec, heightMeasureSpec);
            // Only the horizontal scale follows the font scale; the measured width and height read
            // below are taken before this scale applies.
            mOrderTextView.setScaleX(mFontScale / mDensity);

            listWidth = mOrderTextView.getMeasuredWidth();
            listHeight = mOrderTextView.getMeasuredHeight();
        } else {
            mListIcon = mElement.getListIcon();

            if (style.getSpans(0, mElement.getTextElement().getText().length(), EditorQuoteLiteSpan.class).length > 0 || mElement.isInQuote()) {
                mListIcon.setAlpha(128);
            }

            // The icon size is its intrinsic size times the font scale and the heading factor: a
            // 48 px icon at font scale 1.0 in a mid-size heading becomes 60 px.
            listHeight = (int) getScale(mListIcon.getIntrinsicHeight(), style);
            listWidth = (int) getScale(mListIcon.getIntrinsicWidth(), style);
        }

        // Split-line items span the width, minus the left margin on both sides.
        if (mElement.isSplitLine()) {
            left = mElement.getMarginLeft();
            right = mWidth - mElement.getMarginLeft();
        } else if (mElement.isQuote()) {
            // Quote items start to the left of the margin, by the quote margin.
            left = mElement.getMarginLeft() - context.getResources().getDimensionPixelSize(R.dimen.share_quote_margin_right);
            right = left + listWidth;
        } else {
            // Each indent level past the first adds one indent step: at indent 3 with a 40 px
            // step, left is marginLeft + 80.
            left = mElement.getMarginLeft() + getIndentMargin(context) * (mElement.getIndent() - 1);
            right = left + listWidth;
        }
        // Quoted text moves the marker right by the quote margin; for an isQuote item this cancels
        // the leftward shift made above.
        if (style.getSpans(0, mElement.getTextElement().getText().length(), EditorQuoteLiteSpan.class).length > 0 || mElement.isInQuote()) {
            left += context.getResources().getDimensionPixelSize(R.dimen.share_quote_margin_right);
            right = left + listWidth;
        }

        // The text begins after the marker plus the end gap, and the nested render gets the
        // remaining width up to the right margin.
        mTextRelativeLeft = right + mMarginEnd;
        mTextRelativeTop = mElement.getMarginTop();

        int textViewWidth = mWidth - mElement.getMarginRight() - mTextRelativeLeft;
        mTextElementRender = new TextElementRender(mContext, mElement.getTextElement(),
                0, textViewWidth, mThemeId);
        int textViewHeight = mTextElementRender.getHeight();

        TextView textView = mTextElementRender.getTextView();
        Layout textLayout = textView.getLayout();
        Rect lineBound = new Rect();
        // The first line's bounds are moved into this item's coordinates so that its baseline can
        // anchor the marker.
        textLayout.getLineBounds(0, lineBound);
        lineBound.offset(mTextRelativeLeft + textView.getLeft(), mTextRelativeTop + textView.getTop());
        int lineBaseline = lineBound.top + textLayout.getLineBaseline(0);

        // The marker's bottom sits a fraction of its height below the baseline: 22% for labels and
        // 15% for icons. With a baseline of 100 and a 50 px icon, the bottom is 107 (7.5
        // truncated) and the top is 57.
        int listBottom = (int) (lineBaseline + listHeight * (mElement.isOrder() ? 0.22f : 0.15f));
        int listTop = listBottom - listHeight;

        // Split-line markers are raised by 25 px and quote markers lowered by 10 px, and both keep
        // their height.
        if (mElement.isSplitLine()) {
            listBottom -= 25;
            listTop = listBottom - listHeight;
        } else if (mElement.isQuote()) {
            listBottom = listBottom + 10;
            listTop = listBottom - listHeight;
        }

        // In right-to-left text, the marker moves to the right end of the first line, and the text
        // offset shifts left by the marker width and the gap.
        if (isRtl(textLayout)) {
            right = lineBound.right;
            left = right - listWidth;
            mTextRelativeLeft = mTextRelativeLeft - listWidth - mMarginEnd;
        }

        if (mElement.isOrder()) {
            mOrderTextView.layout(left, listTop, right, listBottom);
        } else {
            mListIcon.setBounds(left, listTop, right, listBottom);
        }

        // Quote items add only their margins to the height, not the text height.
        if (mElement.isQuote()) {
            mHeight = mElement.getMarginTop() + mElement.getMarginBottom();
        } else {
            // textViewHeight already includes the nested element's own margins, because
            // TextElementRender adds them to its height.
            mHeight = mElement.getMarginTop() + textViewHeight + mElement.getMarginBottom();
        }
    }

    /**
     * Halves the indent step when the element's right margin is more than 250 px.
     */
    private int getIndentMargin(Context context) {
        int indentMargin = context.getResources().getDimensionPixelSize(R.dimen.indent_share_margin);
        return mElement.getMarginRight() > 250 ? indentMargin / 2 : indentMargin;
    }

    /**
     * Scales a pixel size by the font scale, then by the first heading factor found: 1.5 for
     * large, 1.25 for mid, 1.125 for H3. Other text keeps the font-scaled size.
     */
    private float getScale(int source, SpannableStringBuilder style) {
        float result = source * mFontScale / mDensity;

        if (style.getSpans(0, mElement.getTextElement().getText().length(), FontLargeSizeLiteSpan.class).length > 0) {
            result = (float) (result * 1.5);
        } else if (style.getSpans(0, mElement.getTextElement().getText().length(), FontMidSizeLiteSpan.class).length > 0) {
            result *= 1.25;
        } else if (style.getSpans(0, mElement.getTextElement().getText().length(), FontH3SizeLiteSpan.class).length > 0) {
            result *= 1.125;
        }

        return result;
    }

    /**
     * Picks the label text by indent level, in a cycle of three. Levels 1 and 4 use the number,
     * levels 2 and 5 pass count minus one to getArb2Abc, and levels 3 and 6 use getArb2Roma; any
     * other level gives a space. A period is then appended, so count 3 at indent 1 gives "3.".
     */
    private SpannableStringBuilder getOrderString(int indent, int count, SpannableStringBuilder style) {
        String text;
        switch (indent) {
            case 1:
            case 4:
                text = String.valueOf(count);
                break;
            case 2:
            case 5:
                text = TextUtils.getArb2Abc(count - 1);
                break;
            case 3:
            case 6:
                text = TextUtils.getArb2Roma(count);
                break;
            default:
                text = " ";
                break;
        }
        SpannableStringBuilder result = new SpannableStringBuilder(text + ".");

        // Heading text enlarges the whole label by the same factors as getScale, based on the
        // element's font size. It also sets the same typeface that the text render uses for
        // headings.
        if (style.getSpans(0, mElement.getTextElement().getText().length(), FontLargeSizeLiteSpan.class).length > 0) {
            result.setSpan(new AbsoluteSizeSpan((int) (mElement.getTextElement().getFontSize() * 1.5)), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new TypefaceSpan("mipro-regular"), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (style.getSpans(0, mElement.getTextElement().getText().length(), FontMidSizeLiteSpan.class).length > 0) {
            result.setSpan(new AbsoluteSizeSpan((int) (mElement.getTextElement().getFontSize() * 1.25)), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new TypefaceSpan("mipro-regular"), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (style.getSpans(0, mElement.getTextElement().getText().length(), FontH3SizeLiteSpan.class).length > 0) {
            result.setSpan(new AbsoluteSizeSpan((int) (mElement.getTextElement().getFontSize() * 1.125)), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new TypefaceSpan("mipro-regular"), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return result;
    }

    private boolean isRtl(Layout layout) {
        // Only the first paragraph decides the direction.
        return layout.getParagraphDirection(0) == Layout.DIR_RIGHT_TO_LEFT;
    }
}
