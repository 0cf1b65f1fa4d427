/*
 * Switches its content child between a full-width sheet and a centered fixed-size floating card,
 * choosing anew on each measure from the available size in dp. The children with ids content and
 * bottom_flag are looked up after inflation. The sheet layout stacks content above bottom_flag,
 * while floating mode centers content and hides the flag. isFloatingMode reports the choice made
 * by the latest measure.
 */
package com.miui.notes.ai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.miui.notes.NoteApp;
import com.miui.notes.R;

import miuix.core.util.MiuixUIUtils;
import miuix.os.DeviceHelper;

/**
 * 自适应容器，支持模态换浮窗
 */
public class AutoFloatingContainer extends RelativeLayout {
    private int mFloatingHeight;
    private int mFloatingWidth;
    private View mContent;
    private View mBottomFlagView;
    private boolean mIsFloatingMode = false;

    public AutoFloatingContainer(Context context) {
        super(context);
        init();
    }

    public AutoFloatingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoFloatingContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AutoFloatingContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mFloatingHeight = getResources().getDimensionPixelSize(R.dimen.bottom_sheet_floating_height);
        mFloatingWidth = getResources().getDimensionPixelSize(R.dimen.bottom_sheet_floating_width);
    }

    /**
     * Rewrites the content's layout params before calling super, so the new size and rules take
     * effect in this same pass; both children must already have been found, or this throws.
     * Example: 1800x2400 px at density 2.75 is about 654x872 dp, both above 600, so the floating
     * card is used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        RelativeLayout.LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        if (supportFloatingMode(getContext().getResources().getDisplayMetrics().density, width, height)) {
            mIsFloatingMode = true;
            lp.height = mFloatingHeight;
            lp.width = mFloatingWidth;
            lp.topMargin = 0;
            // Rules from the sheet layout are removed so they cannot conflict with centering.
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            lp.removeRule(RelativeLayout.ABOVE);
            mContent.setLayoutParams(lp);
            mContent.setBackgroundResource(R.drawable.shape_sheet_dialog_floating_bg);
            mBottomFlagView.setVisibility(GONE);

        } else {
            mIsFloatingMode = false;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.floating_content_margin_top);
            lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.ABOVE, R.id.bottom_flag);
            mContent.setLayoutParams(lp);
            mContent.setBackgroundResource(R.drawable.shape_sheet_dialog_bg);
            mBottomFlagView.setVisibility(VISIBLE);

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(R.id.content);
        mBottomFlagView = findViewById(R.id.bottom_flag);
    }

    public boolean isFloatingMode() {
        return mIsFloatingMode;
    }

    private boolean supportFloatingMode(float density, int width, int height) {
        // A device type of 1 never floats, whatever its size.
        if (DeviceHelper.detectType(NoteApp.getInstance()) == 1) {
            return false;
        }
        int widthDp = MiuixUIUtils.px2dp(density, width);
        int heightDp = MiuixUIUtils.px2dp(density, height);

        // Both dimensions must exceed 600 dp; exactly 600 stays in sheet mode.
        return widthDp > 600 && heightDp > 600;
    }
}
