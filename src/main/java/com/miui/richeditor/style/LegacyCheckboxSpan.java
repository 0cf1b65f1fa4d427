/*
 * Draws a to-do checkbox in a paragraph's leading margin, strikes the text through while it is
 * checked, and flips the checked state on click. The constructor reads density and dimension
 * resources, then fills the scale and metric fields. chooseHeight picks a heading level from the
 * size spans on the span's first line and forces fixed ascent and descent. drawLeadingMargin
 * places the drawable and records mBounds, which isTouchIn later tests against. The element's
 * checked flag drives both the strike-through and the drawable's checked state.
 */
package com.miui.richeditor.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;

import com.miui.notes.R;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;

public class LegacyCheckboxSpan extends StrikethroughSpan implements LeadingMarginSpan, LineHeightSpan, HtmlParser.IElementSpan, ClickableElement {

    private static final String TAG = "CheckboxSpan";
    /**
     * Holds the checked flag: onClick flips it, and updateDrawState and getDrawableState read it.
     */
    private HtmlParser.CheckBoxElement mElement;
    protected IEditorContext mEditorContext;
    private Context mContext;
    private float mFontSizeScale = 1.0F;
    /**
     * 0: 默认尺寸
     * 1：二级标题
     * 2：大标题
     */
    protected int mFontSizeLevel = 0;
    /**
     * sp的缩放
     */
    protected float mSpScale = 1.0F;
    /**
     * 复选框与文本的间距
     */
    protected int mMarginEnd = 0;

    protected int mDefaultSize = 48;

    /**
     * Icon rectangle in layout coordinates, written only by drawLeadingMargin; before the first
     * draw it is empty, so isTouchIn reports no hit.
     */
    private Rect mBounds;
    private Rect mPaddings;
    /**
     * mBounds shifted right by the view's start padding; getBoundsInParent returns it.
     */
    private Rect mBoundsInParent;
    protected float mFontScale = 1f;
    protected float mFontInnerScale = 1f;
    protected int mFontDescent = 0;
    protected int mFontAscent = 0;
    protected int mFontDescentAdd = 0;
    private boolean mIsThisLineContainSizeSpan;
    /**
     * Makes getDrawableState use the pressed state set.
     */
    private boolean mPressed;

    public LegacyCheckboxSpan(IEditorContext editorContext, boolean checked) {
        this(editorContext.getContext(), editorContext, new HtmlParser.CheckBoxElement(checked));
    }

    public LegacyCheckboxSpan(IEditorContext editorContext, HtmlParser.CheckBoxElement element) {
        this(editorContext.getContext(), editorContext, element);
    }

    public LegacyCheckboxSpan(Context context, IEditorContext editorContext, boolean checked) {
        this(context, editorContext, new HtmlParser.CheckBoxElement(checked));
    }

    public LegacyCheckboxSpan(Context context, IEditorContext editorContext, HtmlParser.CheckBoxElement element) {
        this.mContext = context;
        this.mEditorContext = editorContext;
        this.mElement = element;
        mBounds = new Rect();
        mBoundsInParent = new Rect();
        mPaddings = new Rect();
        // sp的缩放值
        mSpScale = mContext.getResources().getDisplayMetrics().scaledDensity / mContext.getResources().getDisplayMetrics().density;
        mMarginEnd = mContext.getResources().getDimensionPixelSize(R.dimen.note_edit_checkbox_margin_end);
        mDefaultSize = mContext.getResources().getDimensionPixelSize(R.dimen.ic_48px_size);
        updateFontScaleParams();
        // The metrics depend on mFontScale and mFontInnerScale, so the scale step must run before
        // updateFontMetrics.
        updateFontParams();
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public HtmlParser.CheckBoxElement getElement() {
        return mElement;
    }

    @Override
    public Rect getBoundsInParent() {
        return mBoundsInParent;
    }

    @Override
    public CharSequence getContentDescription() {
        return getContext().getString(R.string.rich_text_bulleted_list_description);
    }

    @Override
    public boolean isTouchIn(int x, int y) {
        // In read-only mode no touch is a hit, so the box cannot be toggled.
        if (mEditorContext.isReadOnlyMode()) {
            return false;
        }
        // Converts view coordinates into the layout space of mBounds, e.g. y 100, scrollY 400 and
        // top padding 20 give 480.
        int left = x - mEditorContext.getView().getCompoundPaddingLeft();
        int top = y + mEditorContext.getView().getScrollY() - mEditorContext.getView().getCompoundPaddingTop();
        return mBounds.contains(left, top);
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public void setPressed(boolean pressed) {
        if (mPressed != pressed) {
            mPressed = pressed;
        }
    }

    @Override
    public void onClick(int x, int y) {
        // The state is flipped before the editor is told, and the editor receives the touch point.
        mElement.setChecked(!mElement.isChecked());
        mEditorContext.onCheckboxClick(new int[]{x, y});
    }

    @Override
    public void onLongClick(int x, int y) {

    }

    @Override
    public void onRightClick(int x, int y) {

    }

    @Override
    public void onTouchPoint(int x, int y, MotionEvent event) {

    }

    @Override
    public void onSelected(boolean selected) {

    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The icon size plus the gap, used for every line of the paragraph.
        return getImageSize() + mMarginEnd;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        int fontSizeLevel = 0;
        int spanStart = ((Spanned) text).getSpanStart(this);
        // The level is recomputed only on the span's first line; on wrapped lines it stays 0, so
        // they fall back to default metrics.
        if (start == spanStart) {
            // 当前行有标题尺寸的span时，尺寸级别改变
            FontLargeSizeSpan[] largels = ((Spanned) text).getSpans(start, end, FontLargeSizeSpan.class);
            FontMidSizeSpan[] midls = ((Spanned) text).getSpans(start, end, FontMidSizeSpan.class);
            if (largels.length > 0) {
                // 大标题
                fontSizeLevel = 2;
            } else if (midls.length > 0) {
                // 二级标题
                fontSizeLevel = 1;
            }
            mIsThisLineContainSizeSpan = largels.length > 0 || midls.length > 0;
        }

        // Metrics are recomputed only when the level changes between lines.
        if (fontSizeLevel != mFontSizeLevel) {
            mFontSizeLevel = fontSizeLevel;
            updateFontMetrics();
        }

        // Fixes the line height per level, whatever the actual text size is.
        fm.ascent = mFontAscent;
        fm.descent = mFontDescent;

        // A line ending in a newline gets extra descent as space below the paragraph; this reads
        // end - 1, so the line must not be empty.
        char ch = text.charAt(end - 1);
        if (ch == '\n') {
            fm.descent = fm.descent + mFontDescentAdd;
        }

        // Top and bottom match ascent and descent, so no extra leading is added.
        fm.top = fm.ascent;
        fm.bottom = fm.descent;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int indentPixels, int dir, int top, int baseline, int bottom, CharSequence charSequence, int spanStart, int spanEnd, boolean ispara, Layout layout) {
        // The icon is drawn only on the paragraph's first line.
        if (!ispara) {
            return;
        }
        Drawable drawable = mEditorContext.getImageRender().getCheckboxDrawable();
        int iconExpectWidth = getImageSize();
        int iconExpectHeight = getImageSize();

        if (dir == Layout.DIR_RIGHT_TO_LEFT) {
            mBounds.right = indentPixels + mPaddings.right;
            mBounds.left = mBounds.right - iconExpectWidth;
        } else {
            mBounds.left = indentPixels - mPaddings.left;
            mBounds.right = mBounds.left + iconExpectWidth;
        }
        // Puts the share of the icon given by the font's descent ratio below the baseline, e.g.
        // icon 48, descent 10, ascent -40: 48*10/50 = 9.6, so bottom = baseline + 9.
        mBounds.bottom = (int) (baseline + (iconExpectHeight * paint.getFontMetrics().descent) / (paint.getFontMetrics().descent - paint.getFontMetrics().ascent));
        mBounds.top = mBounds.bottom - iconExpectHeight;
        mBoundsInParent.set(mBounds);
        // Only x is shifted; y stays in layout space.
        mBoundsInParent.offset(mEditorContext.getView().getPaddingStart(), 0);
        // The state is set before the bounds and draw, so the drawable renders the current pressed
        // and checked look.
        drawable.setState(getDrawableState());
        drawable.setBounds(mBounds);
        drawable.draw(canvas);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The text is struck through only while the element is checked.
        ds.setStrikeThruText(mElement.isChecked());
    }

    protected int getImageSize() {
        // E.g. 48 px, inner scale 1.0, sp scale 1.1 gives 52 after truncating 52.8.
        return (int) (mDefaultSize * mEditorContext.getFontInnerScale() * mSpScale);
    }

    private int[] getDrawableState() {
        int[] states;
        if (mPressed) {
            states = mEditorContext.getPressedEnabledStateSet();
        } else {
            states = mEditorContext.getEnabledStateSet();
        }

        if (mElement.isChecked()) {
            // Builds a new array with state_checked appended, leaving the editor's array
            // unchanged.
            int[] newState = new int[states.length + 1];
            System.arraycopy(states, 0, newState, 0, states.length);
            newState[states.length] = android.R.attr.state_checked;
            states = newState;
        }

        return states;
    }

    public void updateFontParams() {
        updateFontScaleParams();
        updateFontMetrics();
    }

    protected void updateFontScaleParams() {
        mFontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        mFontInnerScale = mEditorContext.getFontInnerScale();
        // E.g. scaledDensity 3.0 and inner scale 1 give round(21.84) = 22 px of extra descent.
        mFontDescentAdd = (int) Math.round(mFontScale * 7.28 * mFontInnerScale);
    }

    protected void updateFontMetrics() {
        // 更新对齐线的metric
        switch (mFontSizeLevel) {
            case 0:
                // E.g. scale 3.0 and inner scale 1 give descent 25 and ascent -62.
                mFontDescent = (int) Math.round(mFontScale * 8.36 * mFontInnerScale);
                mFontAscent = -(int) Math.round(mFontScale * 20.72 * mFontInnerScale);
                break;
            case 2:
                mFontDescent = (int) Math.round(mFontScale * 8.91 * mFontInnerScale);
                mFontAscent = -(int) Math.round(mFontScale * 24.55 * mFontInnerScale);
                break;
            case 3:
                mFontDescent = (int) Math.round(mFontScale * 9.09 * mFontInnerScale);
                mFontAscent = -(int) Math.round(mFontScale * 25.22 * mFontInnerScale);
                break;
            case 1:
                mFontDescent = (int) Math.round(mFontScale * 8.54 * mFontInnerScale);
                mFontAscent = -Math.round(mFontScale * 22.0f * mFontInnerScale);
                break;
            // An unknown level keeps the previous metrics.
            default:
                break;
        }
    }
}
