/*
 * Turns a text element into a laid-out TextView and draws it onto a canvas. The constructor picks
 * and configures the view kind and converts the text's lite heading and quote spans into share
 * spans. It then sets line spacing, measures the view at the width left inside the margins, and
 * stores the height including the margins. draw translates the canvas to the view's laid-out
 * position and draws it, and does nothing once destroy has started. ListElementRender reads this
 * class's TextView and height, and ScaledTextElementRender reads its height.
 */
package com.miui.richeditor.share.render.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.share.element.TextElement;
import com.miui.richeditor.share.utils.TextUtils;
import com.miui.richeditor.style.FontH3SizeShareSpan;
import com.miui.richeditor.style.FontLargeSizeShareSpan;
import com.miui.richeditor.style.FontMidSizeShareSpan;
import com.miui.richeditor.style.lite.EditorQuoteLiteSpan;
import com.miui.richeditor.style.lite.FontH3SizeLiteSpan;
import com.miui.richeditor.style.lite.FontLargeSizeLiteSpan;
import com.miui.richeditor.style.lite.FontMidSizeLiteSpan;
import com.miui.richeditor.theme.Theme;

public class TextElementRender extends ElementRender<TextElement> {
    private TextView mTextView;
    private float mFontScale = NoteApp.getInstance().getResources().getDisplayMetrics().scaledDensity;

    public TextElementRender(Context context, TextElement textElement, int position, int width, long themeId) {
        super(context, textElement, position, width, themeId);
        layout();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mIsDestroying) {
            return;
        }
        canvas.save();
        // The view was laid out at its margins, so the canvas is moved there, because View.draw
        // paints from the view's own origin.
        canvas.translate(mTextView.getLeft(), mTextView.getTop());
        mTextView.draw(canvas);
        canvas.restore();
    }

    @Override
    public void destroy() {
        super.destroy();
        mTextView = null;
    }

    /**
     * Package-private so that ListElementRender can read the first line's layout and position.
     */
    TextView getTextView() {
        return mTextView;
    }

    private void layout() {
        mTextView = createTextView();
        // The width is fixed exactly to the space inside the left and right margins. A height spec
        // of 0 is UNSPECIFIED, so the view takes as many lines as the text needs.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mWidth - mElement.getMarginLeft() - mElement.getMarginRight(), View.MeasureSpec.EXACTLY);
        mTextView.measure(widthMeasureSpec, 0);
        // The margins are read after createTextView, which may have changed the top margin.
        mHeight = mTextView.getMeasuredHeight() + mElement.getMarginTop() + mElement.getMarginBottom();
        mTextView.layout(mElement.getMarginLeft(), mElement.getMarginTop(),
                mWidth - mElement.getMarginRight(),
                mHeight - mElement.getMarginBottom());
    }

    private TextView createTextView() {
        if (mIsDestroying) {
            return null;
        }

        TextView textView;
        int oldLineHeight;
        // A LEFT-gravity element gets a multi-line plain view centered horizontally, and a
        // centered element gets a plain view. Otherwise, rich text and plain text each get their
        // own justifying view kind.
        if (mElement.getGravity() == Gravity.LEFT) {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setSingleLine(false);
        } else if (mElement.isCenter()) {
            textView = new TextView(mContext);
        } else if (mElement.isContainRichText()) {
            textView = new JustifyRichTextView(mContext);
        } else {
            textView = new JustifyTextView(mContext);
        }

        // Highlighted text always ends up in a plain view, replacing any choice above. Its
        // highlight spans are refreshed from the theme for mThemeId.
        if (mElement.isBgHighLight()) {
            textView = new TextView(mContext);
            Theme theme = ResourceManager.getTheme((int) mThemeId);
            mElement.updateHighLightSpan(mContext, theme);
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mElement.getFontSize());
        textView.setTextColor(mElement.getFontColor());
        if (mElement.isBold()) {
            textView.setTypeface(null, Typeface.BOLD);
        }

        // Extra spacing that brings the default line height up to the share line height dimension;
        // it is negative when the default is taller, which tightens the lines.
        int reductionHeight = mContext.getResources().getDimensionPixelSize(R.dimen.sns_content_line_height) - textView.getLineHeight();
        oldLineHeight = 0;

        // The spans below are added to the element's own text object, so the element keeps them
        // after this call.
        SpannableStringBuilder text = ((SpannableStringBuilder) mElement.getText());
        FontLargeSizeLiteSpan[] fontLargeSizeLiteSpans = text.getSpans(0, text.length(), FontLargeSizeLiteSpan.class);
        FontMidSizeLiteSpan[] fontMidSizeLiteSpans = text.getSpans(0, text.length(), FontMidSizeLiteSpan.class);
        FontH3SizeLiteSpan[] fontH3SizeLiteSpans = text.getSpans(0, text.length(), FontH3SizeLiteSpan.class);
        EditorQuoteLiteSpan[] quoteLiteSpans = text.getSpans(0, text.length(), EditorQuoteLiteSpan.class);

        // Only one heading kind is converted, checked in the order large, mid, H3. Each lite span
        // gets a share size span and the heading typeface over the same range with the same flags.
        // The extra line spacing is dropped to 0.
        if (fontLargeSizeLiteSpans.length > 0) {
            SpannableStringBuilder stringBuilder = (SpannableStringBuilder) mElement.getText();
            for (FontLargeSizeLiteSpan fontLargeSizeLiteSpan : fontLargeSizeLiteSpans) {
                stringBuilder.setSpan(new FontLargeSizeShareSpan(), stringBuilder.getSpanStart(fontLargeSizeLiteSpan), stringBuilder.getSpanEnd(fontLargeSizeLiteSpan), stringBuilder.getSpanFlags(fontLargeSizeLiteSpan));
                stringBuilder.setSpan(new TypefaceSpan("mipro-regular"), stringBuilder.getSpanStart(fontLargeSizeLiteSpan), stringBuilder.getSpanEnd(fontLargeSizeLiteSpan), stringBuilder.getSpanFlags(fontLargeSizeLiteSpan));
            }
            // Large headings offset the top margin set below by 2; the other headings and quotes
            // offset it by -1.
            oldLineHeight = 2;
            reductionHeight = 0;
        } else if (fontMidSizeLiteSpans.length > 0) {
            SpannableStringBuilder stringBuilder = (SpannableStringBuilder) mElement.getText();
            for (FontMidSizeLiteSpan fontMidSizeLiteSpan : fontMidSizeLiteSpans) {
                stringBuilder.setSpan(new FontMidSizeShareSpan(), stringBuilder.getSpanStart(fontMidSizeLiteSpan), stringBuilder.getSpanEnd(fontMidSizeLiteSpan), stringBuilder.getSpanFlags(fontMidSizeLiteSpan));
                stringBuilder.setSpan(new TypefaceSpan("mipro-regular"), stringBuilder.getSpanStart(fontMidSizeLiteSpan), stringBuilder.getSpanEnd(fontMidSizeLiteSpan), stringBuilder.getSpanFlags(fontMidSizeLiteSpan));
            }
            oldLineHeight = -1;
            reductionHeight = 0;
        } else if (fontH3SizeLiteSpans.length > 0) {
            SpannableStringBuilder stringBuilder = (SpannableStringBuilder) mElement.getText();
            for (FontH3SizeLiteSpan fontH3SizeLiteSpan : fontH3SizeLiteSpans) {
                stringBuilder.setSpan(new FontH3SizeShareSpan(), stringBuilder.getSpanStart(fontH3SizeLiteSpan), stringBuilder.getSpanEnd(fontH3SizeLiteSpan), stringBuilder.getSpanFlags(fontH3SizeLiteSpan));
                stringBuilder.setSpan(new TypefaceSpan("mipro-regular"), stringBuilder.getSpanStart(fontH3SizeLiteSpan), stringBuilder.getSpanEnd(fontH3SizeLiteSpan), stringBuilder.getSpanFlags(fontH3SizeLiteSpan));
            }
            oldLineHeight = -1;
            reductionHeight = 0;
        }

        // Quoted text is handled separately from headings and can combine with them. Its range
        // also gets the font color at half alpha, and the offset of -1 replaces a large heading's
        // 2.
        if (quoteLiteSpans.length > 0) {
            SpannableStringBuilder stringBuilder = (SpannableStringBuilder) mElement.getText();
            for (EditorQuoteLiteSpan quoteLiteSpan : quoteLiteSpans) {
                stringBuilder.setSpan(new EditorQuoteLiteSpan(), stringBuilder.getSpanStart(quoteLiteSpan), stringBuilder.getSpanEnd(quoteLiteSpan), stringBuilder.getSpanFlags(quoteLiteSpan));
                stringBuilder.setSpan(new ForegroundColorSpan(TextUtils.getColorWithAlpha(0.5f, mElement.getFontColor())), stringBuilder.getSpanStart(quoteLiteSpan), stringBuilder.getSpanEnd(quoteLiteSpan), stringBuilder.getSpanFlags(quoteLiteSpan));
            }
            oldLineHeight = -1;
            reductionHeight = 0;
        }

        // Only when there is no bottom margin, the top margin becomes 40 plus the offset. That
        // gives 42 for large headings outside quotes, 39 for mid, H3 or quoted text, and 40
        // otherwise.
        if (mElement.getMarginBottom() == 0) {
            mElement.edit().setMarginTop(oldLineHeight + 40).apply();
        }

        // Titles use the semibold typeface and extra spacing up to the title line height, never
        // negative. Other text uses reductionHeight with the element's line gap as the multiplier.
        if (mElement.isTitle()) {
            textView.setTypeface(Typeface.create("mipro-semibold", Typeface.NORMAL));
            reductionHeight = Math.max(0, mContext.getResources().getDimensionPixelSize(R.dimen.sns_title_line_height) - textView.getLineHeight());
            textView.setLineSpacing(reductionHeight, 1f);
        } else {
            textView.setLineSpacing(reductionHeight, mElement.getLineGap());
        }
        // The text is set after the spans above were added, so the view shows them.
        textView.setText(mElement.getText());
        return textView;
    }

}
