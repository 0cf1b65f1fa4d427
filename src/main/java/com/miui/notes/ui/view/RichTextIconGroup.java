/*
 * Arranges six rich-text toggle icons in two rows of three: bold, italic and underline, then size,
 * center and right. Every child is forced to a fixed width and height taken from dimension
 * resources, and neighbours overlap by the shadow padding. onMeasure computes the gap, child width
 * and left padding and stores them in fields that onLayout then reads, so layout relies on a
 * measure pass having run first. Touch feedback for each child is set up with Folme once inflation
 * finishes.
 */
package com.miui.notes.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.miui.notes.R;
import com.miui.notes.theme.Theme;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public class RichTextIconGroup extends ViewGroup {
    private RichTextCheckedTextView mBoldView;
    private RichTextCheckedTextView mItalicView;
    private RichTextCheckedTextView mUnderlineView;
    private RichTextCheckedTextView mSizeView;
    private RichTextCheckedTextView mCenterView;
    private RichTextCheckedTextView mRightView;
    /**
     * Written by onMeasure and read by onLayout. It is negative for any positive shadow padding,
     * so neighbouring icons overlap.
     */
    private int mMeasuredGapWidth = 0;
    /**
     * These three defaults are overwritten by initParams, which every constructor calls.
     */
    private float mChildShadowPadding = 40.0F;
    private float mChildShadowWidth = 370.0F;
    private float mChildShadowHeight = 196.0F;
    /**
     * Assigned only in the branch of onMeasure where the row fits. In the narrow branch it keeps
     * whatever value it last had.
     */
    private int mContentPaddingLeft = 0;

    public RichTextIconGroup(Context context) {
        super(context);
        initParams(context);
    }

    public RichTextIconGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context);
    }

    public RichTextIconGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context);
    }

    private void initParams(Context context) {
        Resources res = context.getResources();
        mChildShadowPadding = res.getDimension(R.dimen.notes_edit_rich_text_icon_bg_shadow_padding);
        mChildShadowWidth = res.getDimension(R.dimen.notes_edit_rich_text_icon_bg_width);
        mChildShadowHeight = res.getDimension(R.dimen.notes_edit_rich_text_icon_bg_height);
    }
    
    /**
     * Each icon gets a zero tint and scales to 0.85 while pressed. All six ids must be present in
     * the inflated layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBoldView = (RichTextCheckedTextView) findViewById(R.id.bold);
        Folme.useAt(mBoldView).touch().setTint(0, 0, 0, 0);
        Folme.useAt(mBoldView).touch().setScale(0.85F, ITouchStyle.TouchType.DOWN).handleTouchOf(mBoldView);
        mItalicView = (RichTextCheckedTextView) findViewById(R.id.italic);
        Folme.useAt(mItalicView).touch().setTint(0, 0, 0, 0);
        Folme.useAt(mItalicView).touch().setScale(0.85F, ITouchStyle.TouchType.DOWN).handleTouchOf(mItalicView);
        mUnderlineView = (RichTextCheckedTextView) findViewById(R.id.underline);
        Folme.useAt(mUnderlineView).touch().setTint(0, 0, 0, 0);
        Folme.useAt(mUnderlineView).touch().setScale(0.85F, ITouchStyle.TouchType.DOWN).handleTouchOf(mUnderlineView);
        mSizeView = (RichTextCheckedTextView) findViewById(R.id.size);
        Folme.useAt(mSizeView).touch().setTint(0, 0, 0, 0);
        Folme.useAt(mSizeView).touch().setScale(0.85F, ITouchStyle.TouchType.DOWN).handleTouchOf(mSizeView);
        mCenterView = (RichTextCheckedTextView) findViewById(R.id.center);
        Folme.useAt(mCenterView).touch().setTint(0, 0, 0, 0);
        Folme.useAt(mCenterView).touch().setScale(0.85F, ITouchStyle.TouchType.DOWN).handleTouchOf(mCenterView);
        mRightView = (RichTextCheckedTextView) findViewById(R.id.right);
        Folme.useAt(mRightView).touch().setTint(0, 0, 0, 0);
        Folme.useAt(mRightView).touch().setScale(0.85F, ITouchStyle.TouchType.DOWN).handleTouchOf(mRightView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is used; its mode is not checked.
        int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        float childWidth = mChildShadowWidth;
        float childHeight = mChildShadowHeight;
        // Children overlap by their shadow padding, so the base gap is negative
        float gapWidth = -mChildShadowPadding;
        float totalWidth = gapWidth * 2 + childWidth * 3;
        // With padding 40 and width 370, the gap is -40 and totalWidth is -80 + 1110 = 1030. If
        // 1230 px are available, diff is 200, the gap grows to -40 + 200 × -40 / 1030 ≈ -47.8
        // (stored as -47), and the row is centred with 100 px on the left.
        if (availableWidth >= totalWidth) {
            float diff = availableWidth - totalWidth;
            gapWidth += (diff * gapWidth) / totalWidth;
            mContentPaddingLeft = (int) (diff * 0.5F);
        } else {
            // If only 930 px are available, the 100 px shortfall is split over the three icons, so
            // each shrinks to about 336 px and the gap stays -40.
            float diff = totalWidth - availableWidth;
            childWidth -= diff / 3;
        }
        mMeasuredGapWidth = (int) gapWidth;
        int measuredWidth = View.MeasureSpec.makeMeasureSpec((int) childWidth, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec((int) childHeight, View.MeasureSpec.EXACTLY);
        mBoldView.measure(measuredWidth, measuredHeight);
        mItalicView.measure(measuredWidth, measuredHeight);
        mUnderlineView.measure(measuredWidth, measuredHeight);
        mSizeView.measure(measuredWidth, measuredHeight);
        mCenterView.measure(measuredWidth, measuredHeight);
        mRightView.measure(measuredWidth, measuredHeight);
        // The children are measured EXACTLY, so each height equals the shadow height. With
        // defaults that gives 196 + 196 − 40 + the vertical gap resource.
        setMeasuredDimension(
            availableWidth, 
            mBoldView.getMeasuredHeight() + mSizeView.getMeasuredHeight() 
            - (int) mChildShadowPadding + (int) getContext().getResources().getDimension(R.dimen.notes_edit_rich_text_icon_gap_vertical));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // When the bounds have not changed the children keep their previous positions, so a new
        // measurement alone does not move them.
        if (! changed) {
            return;
        }

        l = mContentPaddingLeft;
        t = 0;
        mBoldView.layout(l, t, l + mBoldView.getMeasuredWidth(), t + mBoldView.getMeasuredHeight());
        
        l += mBoldView.getMeasuredWidth() + mMeasuredGapWidth;
        t = 0;
        mItalicView.layout(l, t, l + mItalicView.getMeasuredWidth(), t + mItalicView.getMeasuredHeight());

        l += mItalicView.getMeasuredWidth() + mMeasuredGapWidth;
        t = 0;
        mUnderlineView.layout(l, t, l + mUnderlineView.getMeasuredWidth(), t + mUnderlineView.getMeasuredHeight());

        // The padding is cast to int before it is doubled. With defaults the second row starts at
        // 196 − 80 + the vertical gap, overlapping the first row's shadow.
        l = mContentPaddingLeft;
        t = mBoldView.getMeasuredHeight() - (int) mChildShadowPadding * 2
            + (int) getContext().getResources().getDimension(R.dimen.notes_edit_rich_text_icon_gap_vertical);
        mSizeView.layout(l, t, l + mSizeView.getMeasuredWidth(), t + mSizeView.getMeasuredHeight());

        l += mSizeView.getMeasuredWidth() + mMeasuredGapWidth;
        mCenterView.layout(l, t, l + mCenterView.getMeasuredWidth(), t + mCenterView.getMeasuredHeight());

        l += mCenterView.getMeasuredWidth() + mMeasuredGapWidth;
        mRightView.layout(l, t, l + mRightView.getMeasuredWidth(), t + mRightView.getMeasuredHeight());
    }
    
    /**
     * The size button uses the style's size-back icon. Only the toolbar style is read here.
     */
    public void updateStyle(Theme theme, Theme.ToolBarStyle toolbarStyle) {        
        mBoldView.setDrawable(toolbarStyle.getBoldIcon());
        mItalicView.setDrawable(toolbarStyle.getItalicIcon());
        mUnderlineView.setDrawable(toolbarStyle.getUnderlineIcon());
        mSizeView.setDrawable(toolbarStyle.getSizeBackIcon());
        mCenterView.setDrawable(toolbarStyle.getCenterIcon());
        mRightView.setDrawable(toolbarStyle.getRightIcon());
    }
}
