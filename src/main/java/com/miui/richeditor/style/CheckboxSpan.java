/*
 * Draws a to-do checkbox at the start of a paragraph and ties its checked state to how the text
 * looks. The span reserves a leading margin sized from a base dimension and the editor's font
 * scale, and paints the checkbox drawable into that margin on the paragraph's first line. When
 * checked, the text is faded to 40% alpha. Line height is forced to a standard value, scaled by a
 * size level taken from FontLargeSizeSpan or FontMidSizeSpan on the span's first line, and extra
 * margin is added below the paragraph's last line. The rectangle computed while drawing is also
 * the one used for hit testing, so a touch can only land after the span has been drawn at least
 * once.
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

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;

import java.lang.ref.WeakReference;

/**
 * It inherits from StrikethroughSpan to get a character-style hook, but updateDrawState is
 * overridden without calling super, so only the alpha changes and no strike line is drawn.
 */
public class CheckboxSpan extends StrikethroughSpan implements LeadingMarginSpan, LineHeightSpan, HtmlParser.IElementSpan, ClickableElement {

    private static final String TAG = "CheckboxSpan";

    /**
     * Set by the touch detector through setPressed and read in getDrawableState to choose the
     * pressed or plain enabled state set.
     */
    private boolean mPressed;
    /**
     * Application context from NoteApp, used only for resources and strings, so it does not depend
     * on the editor's lifetime.
     */
    private Context mContext;

    protected float mSpScale;
    protected int mMarginEnd;
    protected int mDefaultSize;
    protected int mStandLineHeight;
    protected int mStandParagraphMargin;
    protected float mFontScale;
    protected float mFontInnerScale;
    protected int mFontDescent;
    protected int mFontAscent;
    protected int mFontDescentAdd;

    /**
     * Checkbox rectangle in text-layout coordinates, with no view padding or scroll applied;
     * written in drawLeadingMargin and read by isTouchIn.
     */
    private Rect mBounds;
    private Rect mPaddings;
    /**
     * Copy of mBounds shifted by the view's start padding, handed out through getBoundsInParent.
     */
    private Rect mBoundsInParent;
    /**
     * Weak, so the span alone does not keep the editor reachable; once it is cleared, the image
     * size becomes 0 and hit tests fail.
     */
    protected WeakReference<IEditorContext> mEditorContextWeakReference;

    private HtmlParser.CheckBoxElement mElement;

    private float mFontSizeScale = 1.0f;
    /**
     * 0 is normal, 1 is mid, 2 is large. It starts at 0, matching the metrics the constructor
     * computes, so a first normal line does not recompute them.
     */
    protected int mFontSizeLevel = 0;
    private boolean mIsThisLineContainSizeSpan;

    public CheckboxSpan(IEditorContext context, HtmlParser.CheckBoxElement element) {
        super();
        mContext = NoteApp.getInstance();

        // Placeholder values, replaced below from resources or by updateFontParams;
        // mFontInnerScale stays 1 only when the editor context is already gone.
        mSpScale = 1;
        mMarginEnd = 0;
        mDefaultSize = 48;
        mStandLineHeight = 0;
        mStandParagraphMargin = 0;
        mFontScale = 1f;
        mFontInnerScale = 1f;
        mFontDescent = 0;
        mFontAscent = 0;
        mFontDescentAdd = 0;

        mEditorContextWeakReference = new WeakReference<>(context);
        mElement = element;
        mBounds = new Rect();
        mBoundsInParent = new Rect();
        mPaddings = new Rect();
        // Ratio of scaled density to density, which is the user's font scale; e.g. density 3.0 and
        // scaledDensity 3.45 give 1.15.
        mSpScale = (float) mContext.getResources().getDisplayMetrics().scaledDensity / (float) mContext.getResources().getDisplayMetrics().density;
        mMarginEnd = mContext.getResources().getDimensionPixelSize(R.dimen.note_edit_checkbox_margin_end);
        mDefaultSize = mContext.getResources().getDimensionPixelSize(R.dimen.checkbox_span_size);
        mStandLineHeight = mContext.getResources().getDimensionPixelSize(R.dimen.note_edit_stand_line_height);
        mStandParagraphMargin = mContext.getResources().getDimensionPixelSize(R.dimen.note_edit_stand_paragraph_margin);
        // Must come after the resource reads, because the metrics are built from mStandLineHeight
        // and the paragraph margin. updateFontParams runs the scale step again and then computes
        // ascent and descent for level 0.
        updateFontScaleParams();
        updateFontParams();

    }

    /**
     * Convenience constructor that wraps the flag in a new CheckBoxElement.
     */
    public CheckboxSpan(IEditorContext context, boolean isChecked) {
        this(context, new HtmlParser.CheckBoxElement(isChecked));
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public HtmlParser.CheckBoxElement getElement() {
        return mElement;
    }

    @Override
    public boolean isTouchIn(int touchPointX, int touchPointY) {
        // Converts view touch coordinates into the layout space of mBounds.
        IEditorContext iEditorContext = (mEditorContextWeakReference == null ? null : (IEditorContext)mEditorContextWeakReference.get());
        if (iEditorContext == null) {
            return false;
        } else if (iEditorContext.isReadOnlyMode()) {
            return false;
        } else {
            // Example: a touch at (120, 300) with compound padding left 40 and top 20 and scrollY
            // 500 is tested as (80, 780) against mBounds.
            return mBounds.contains(touchPointX - iEditorContext.getView().getCompoundPaddingLeft(), touchPointY + iEditorContext.getView().getScrollY() - iEditorContext.getView().getCompoundPaddingTop());
        }
    }

    @Override
    public void onSelected(boolean isSelected) {

    }

    @Override
    public void setSelected(boolean isSelected) {

    }

    @Override
    public void onTouchPoint(int touchPointX, int touchPointY, MotionEvent motionEvent) {

    }

    @Override
    public void onRightClick(int touchPointX, int touchPointY) {

    }

    @Override
    public void onClick(int touchPointX, int touchPointY) {
        // The toggle happens before the editor is notified, so the callback, the next draw and
        // updateDrawState all see the new state.
        mElement.setChecked(!mElement.isChecked());
        IEditorContext iEditorContext = (mEditorContextWeakReference == null ? null : (IEditorContext)mEditorContextWeakReference.get());
        if(iEditorContext != null) {
            iEditorContext.onCheckboxClick(new int[]{touchPointX, touchPointY});
        }

    }

    @Override
    public void onLongClick(int touchPointX, int touchPointY) {

    }

    @Override
    public Rect getBoundsInParent() {
        return mBoundsInParent;
    }

    @Override
    public CharSequence getContentDescription() {
        return this.getContext().getString(R.string.rich_text_bulleted_list_description);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Only records the flag; the drawable picks it up on the next drawLeadingMargin.
        if (mPressed != pressed) {
            mPressed = pressed;
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The same width is used for every line of the paragraph, so wrapped lines line up with
        // the first line's text. Example: default 48, inner scale 1 and sp scale 1.15 give
        // int(55.2) = 55, plus mMarginEnd.
        return getImageSize() + mMarginEnd;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        int testFontSizeLevel = 0;
        boolean isThisLineContainSizeSpan = false;
        Spanned spanned = ((Spanned)text);
        //如果是当前段落的第一个字符,则获取行高值
        if (start == spanned.getSpanStart(this)) {

            FontLargeSizeSpan[] largeSpans;
            FontMidSizeSpan[] midSizeSpans;

            largeSpans = spanned.getSpans(start, end, FontLargeSizeSpan.class);
            midSizeSpans = spanned.getSpans(start, end, FontMidSizeSpan.class);

            //根据段落的不同字体大小,修改行高
            if (largeSpans.length > 0) {
                testFontSizeLevel = 2;
                isThisLineContainSizeSpan = true;
            } else if (midSizeSpans.length > 0) {
                testFontSizeLevel = 1;
                isThisLineContainSizeSpan = true;
            } else {
                testFontSizeLevel = 0;
            }

            mIsThisLineContainSizeSpan = isThisLineContainSizeSpan;
        }

        //判断字体是否变化或第一次进入,是则更新字体属性
        if (testFontSizeLevel != mFontSizeLevel) {
            mFontSizeLevel = testFontSizeLevel;
            updateFontMetrics();
        }

        fm.ascent = mFontAscent;
        fm.descent = mFontDescent;
        // A line ending in a newline closes the paragraph and gets the paragraph margin added
        // below its baseline.
        if (text.charAt(end - 1) == '\n') {
            fm.descent += mFontDescentAdd;
        }
        // Top and bottom equal ascent and descent, so the line is exactly the forced height with
        // no extra font padding.
        fm.top = fm.ascent;
        fm.bottom = fm.descent;


    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // The checkbox is drawn only on the first line of the paragraph; the margin on
        // continuation lines stays blank.
        if (!first) {
            return;
        } else {
            IEditorContext iEditorContext = (mEditorContextWeakReference == null ? null : (IEditorContext)mEditorContextWeakReference.get());
            if (iEditorContext == null) {
                return;
            } else {
                Drawable drawable = iEditorContext.getImageRender().getCheckboxDrawable();
                int imageSize = this.getImageSize();
                int heightScale = getImageSize();
                // In right-to-left layouts x is the margin's right edge and the box grows
                // leftward; otherwise x is the left edge and the box grows rightward.
                if (dir == Layout.DIR_RIGHT_TO_LEFT) {
                    mBounds.right = x + mPaddings.right;
                    mBounds.left = mBounds.right - imageSize;
                } else {
                    mBounds.left = x - mPaddings.left;
                    mBounds.right = mBounds.left + imageSize;
                }

                // The bottom sits 15% of the box size below the baseline. Example: size 55 and
                // baseline 100 give bottom int(108.25) = 108 and top 53.
                mBounds.bottom = (int)((float)baseline + (float) heightScale * 0.15F);
                mBounds.top = mBounds.bottom - heightScale;
                mBoundsInParent.set(mBounds);
                // Shifted by the view's start padding only; the vertical position is not offset.
                mBoundsInParent.offset(iEditorContext.getView().getPaddingStart(), 0);
                // The state is set before bounds and draw so the drawable renders its checked or
                // pressed variant for this frame.
                drawable.setState(this.getDrawableState());
                drawable.setBounds(mBounds);
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Checked text is drawn at alpha int(102.0) = 102. Unchecked text resets to 255, so a
        // reused TextPaint does not keep the fade.
        if (mElement.isChecked()) {
            textPaint.setAlpha((int)(255.0F * 0.4F));
        } else {
            textPaint.setAlpha(255);
        }

    }

    /**
     * Default size times the editor's inner font scale times mSpScale, truncated. It is 0 when the
     * editor is gone, which leaves the margin equal to mMarginEnd.
     */
    protected int getImageSize() {
        IEditorContext iEditorContext = (mEditorContextWeakReference == null ? null:(IEditorContext)mEditorContextWeakReference.get());
        if (iEditorContext == null) {
            return 0;
        } else {
            float scaledTextSize = iEditorContext.getFontInnerScale();
            return (int) ((float) this.mDefaultSize * scaledTextSize * this.mSpScale);
        }
    }

    /**
     * The base set comes from the editor, pressed or plain. When checked, a copy is made with one
     * extra state appended, so the editor's arrays are not modified.
     */
    private int[] getDrawableState() {
        IEditorContext iEditorContext = (this.mEditorContextWeakReference == null ? null : (IEditorContext)this.mEditorContextWeakReference.get());
        int[] states = this.mPressed ? iEditorContext.getPressedEnabledStateSet() : iEditorContext.getEnabledStateSet();
        if (!this.mElement.isChecked()) {
            return states;
        } else {
            int[] extraStates = new int[states.length + 1];
            System.arraycopy(states, 0, extraStates, 0, states.length);
            extraStates[states.length] = 16842912;
            return extraStates;
        }
    }

    /**
     * Metrics are built from the scale values, so the scale step must run before
     * updateFontMetrics.
     */
    public void updateFontParams() {
        updateFontScaleParams();
        updateFontMetrics();
    }

    protected void updateFontScaleParams() {
        IEditorContext iEditorContext = mEditorContextWeakReference == null ? null : (IEditorContext)mEditorContextWeakReference.get();
        // Unlike mSpScale, this is the full scaledDensity (pixels per sp). The inner scale keeps
        // its old value when the editor is gone.
        mFontScale = (float)this.mContext.getResources().getDisplayMetrics().scaledDensity;
        if (iEditorContext != null) {
            mFontInnerScale = iEditorContext.getFontInnerScale();
        }

        mFontDescentAdd = mStandParagraphMargin;
    }

    protected void updateFontMetrics() {
        // Height is the standard line height times the level ratio times scaledDensity times the
        // inner scale; e.g. at level 0 with 20, 3.0 and 1.0 it is 60.
        int baseLineHeight = this.mStandLineHeight;
        float height;

        //根据行内字体大小修改行高
        switch (this.mFontSizeLevel) {
            case 0:
                height = (float) baseLineHeight * this.mFontScale * this.mFontInnerScale;
                break;
            case 1:
                height = (float) baseLineHeight * EditLineHeightSpan.FONT_MIDDLE_LINE_HEIGHT_RATIO * this.mFontScale * this.mFontInnerScale;
                break;
            case 2:
                height = (float) baseLineHeight * EditLineHeightSpan.FONT_LARGE_LINE_HEIGHT_RATIO * this.mFontScale * this.mFontInnerScale;
                break;
            // Any unexpected level falls back to normal height.
            default:
                height = (float) baseLineHeight * this.mFontScale * this.mFontInnerScale;
        }

        //计算当前行基线偏移量
        int lineHeight = (int) height;
        // Ascent is descent minus the line height, so descent minus ascent always equals
        // lineHeight and the baseline splits the line by FONT_BASE_LINE_RATIO.
        this.mFontDescent = (int) Math.floor(lineHeight * EditLineHeightSpan.FONT_BASE_LINE_RATIO);
        this.mFontAscent = this.mFontDescent - lineHeight;
    }
}
