/*
 * Shows a color-picker popup beside, above or below a caller-given anchor point, and shrinks its
 * scrollable content when no side has room for the full size. initView measures the content once
 * and caches the full window size and the scroll view height. showAsDropDown tests each side
 * against a margin-inset activity rectangle and may shrink the scroll view and wrapper. It then
 * sets the arrow mode, arrow offset, animation pivot and x/y offsets before calling the superclass
 * show. Anchor, location and gap are saved so showInner can show it the same way again, and
 * dismiss restores the cached heights, which persist in layout params between shows.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.creation.common.R;
import miuix.popupwidget.internal.widget.ArrowPopupView;
import com.miui.handwriting.common.view.colorpicker.QuickColorArrowBlurBackGroundView;
import com.miui.handwriting.common.view.quickMenu.utils.QuickMenuScale;
import com.miui.handwriting.common.view.quickMenu.utils.ScreenModeHelper;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.utils.Utils;

import miuix.core.util.MiShadowUtils;

import xc.engine.utils.DisplayUtils;

/**
 * Attention：该PopupWindow已对全局变量赋值，使用过程中不要进行单例化，避免造成错误
 *
 */
public class QuickColorPickerPopupWindow extends ColorPickerPopupWindow {
    private static final String TAG = "QuickColorPickerPopupWindow";
    private QuickColorArrowBlurBackGroundView mArrowView;

    /**
     * Full scroll view height measured in initView plus the grid picker height; every shrink is
     * computed from this value and every restore returns to it.
     */
    private int mScrollViewHeight;
    /**
     * Window height chosen by the fallback path in showAsDropDown; it is read only when that path
     * ran.
     */
    private int mUpdatedWindowHeight;
    private ConstraintLayout mWrapper;
    private PopupWindowScrollView mScrollView;
    /**
     * Anchor, gap and location from the last showAsDropDown, reused by showInner to repeat that
     * call.
     */
    private View mAnchorView;
    private int mAnchorGap;
    private Point mAnchorLocation;
    /**
     * Height of the grid color picker measured without limits, added to both the cached window
     * height and the scroll view height.
     */
    private int mViewPagesHeight;
    private int mPopupWindowHeight;
    private int mPopupWindowWidth;
    private ScreenModeHelper mScreenModeHelper;

    @Override
    public void initView() {
        super.initView();
        // UNSPECIFIED specs let each view report its natural size with no parent limit.
        mGridColorPicker.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mViewPagesHeight = mGridColorPicker.getMeasuredHeight();

        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The grid picker's height is added on top of the content view's measured height to give
        // the full popup height used in every placement test.
        mPopupWindowHeight = mContentView.getMeasuredHeight() + mViewPagesHeight;
        mPopupWindowWidth = mContentView.getMeasuredWidth();

        // The scroll view is looked up once and kept, because dismiss scrolls it back to the top.
        if (mScrollView == null) {
            mScrollView = mContentView.findViewById(R.id.quick_color_popup_scroll_view);
        }

        mScrollView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mScrollViewHeight = mScrollView.getMeasuredHeight() + mViewPagesHeight;
        mArrowView = (QuickColorArrowBlurBackGroundView) getContentView().findViewById(R.id.quick_color_popup_window_arrow_view);
        mArrowPopupView.setShadowInset(DisplayUtils.dip2px(mContext, 13));
        mWrapper = getContentView().findViewById(R.id.quick_color_popup_wrapper);

        // When MiShadow is supported, the arrow popup's own shadow is turned off and a MiShadow is
        // applied to the ll_root2 view instead.
        if (MiShadowUtils.SUPPORT_MI_SHADOW) {
            mArrowPopupView.enableShadow(false);
            MiShadowUtils.setMiShadow(getContentView().findViewById(R.id.ll_root2), 0x45000000, 0, 5, 46);
        }
    }

    public QuickColorPickerPopupWindow(Context context) {
        super(false, context);
        mScreenModeHelper = new ScreenModeHelper(context);
        // The scale reported by ScreenModeHelper selects one of three layouts; any value other
        // than the two listed falls back to the default layout.
        mLayoutScaleType = mScreenModeHelper.getPopupColorPickerScale();
        int layoutResource;
        if (mLayoutScaleType == QuickMenuScale.ZERO_POINT_EIGHT) {
            layoutResource = R.layout.popup_quick_color_picker_zero_point_eight;
        } else if (mLayoutScaleType == QuickMenuScale.ZERO_POINT_NINE) {
            layoutResource = R.layout.popup_quick_color_picker_zero_point_nine;
        } else {
            layoutResource = R.layout.popup_quick_color_picker;
        }

        initLayout(context, layoutResource);
        mColors = context.getResources().getIntArray(R.array.creation_colors);
    }

    @Override
    protected void onPrepareWindow() {
        // The ArrowPopupView's own arrow is turned off; showAsDropDown instead hands the arrow
        // mode and offset to mArrowView.
        mArrowPopupView.enableArrow(false);
    }

    /**
     * Finds the scroll view by id on every call and sets its layout height, which takes effect at
     * the next layout pass.
     */
    private void updateScrollViewHeight(int updatedHeight) {

        PopupWindowScrollView scrollView =
                (PopupWindowScrollView) getContentView().findViewById(R.id.quick_color_popup_scroll_view);
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        layoutParams.height = updatedHeight;
        scrollView.setLayoutParams(layoutParams);
    }

    private void updateWrapperHeight(int updatedHeight) {
        ViewGroup.LayoutParams layoutParams = mWrapper.getLayoutParams();
        layoutParams.height = updatedHeight;
        mWrapper.setLayoutParams(layoutParams);
    }

    /**
     * Returns {x, y} that moves the popup gap pixels away from the anchor, opposite the side the
     * arrow is on. For example, ARROW_LEFT_MODE with gap 12 gives {12, 0} and ARROW_BOTTOM_MODE
     * gives {0, -12}; any other mode, such as -1, gives {0, 0}.
     */
    private int[] computeOffset(int gap, int arrowMode) {
        int[] array = new int[]{0, 0}; // x, y
        if (arrowMode == ArrowPopupView.ARROW_LEFT_MODE) {
            Log.d(TAG, "mode: ARROW_LEFT_MODE");
            array[0] = gap;
        } else if (arrowMode == ArrowPopupView.ARROW_RIGHT_MODE) {
            Log.d(TAG, "mode: ARROW_RIGHT_MODE");
            array[0] = -gap;
        } else if (arrowMode == ArrowPopupView.ARROW_TOP_MODE) {
            Log.d(TAG, "mode: ARROW_TOP_MODE");
            array[1] = gap;
        } else if (arrowMode == ArrowPopupView.ARROW_BOTTOM_MODE) {
            Log.d(TAG, "mode: ARROW_BOTTOM_MODE");
            array[1] = -gap;
        }
        return array;
    }

    /**
     * 携带位置信息的showAsDropDown
     */
    public void showAsDropDown(View anchor, Point anchorLocation, int gap) {
        anchor.setScaleX(1f);
        anchor.setScaleY(1f);
        // Saved so showInner can repeat this call with the same arguments.
        mAnchorView = anchor;
        mAnchorGap = gap;
        mAnchorLocation = anchorLocation;

        int arrowMode;
        // Placement limits are the activity area inset by 30dp at the top and bottom and by 10dp
        // at the left and right; every fit test below compares against this rectangle.
        int marginHigh = DisplayUtils.dip2px(mContext, 30);
        int marginWidth = DisplayUtils.dip2px(mContext, 10);
        int activityHeight = DisplayUtils.getMultiHeight(Utils.getActivity(mContext));
        int activityWidth = DisplayUtils.getWindowWidth(Utils.getActivity(mContext));
        Rect globalLimitRect =
                new Rect(marginWidth, marginHigh, activityWidth - marginWidth, activityHeight - marginHigh);
        Log.d(TAG, String.format("ActivityWidth: %d, ActivityHeight: %d, getWindowHeight: %d", activityWidth,
                activityHeight, UIUtils.getWindowHeight(mContext)));
        Log.d(TAG, "globalLimitRect: " + globalLimitRect);
        // The anchor width is used as both its width and its height, so the anchor is treated as a
        // square that starts at anchorLocation.
        int anchorSize = anchor.getWidth();
        int anchorLeft = anchorLocation.x;
        int anchorTop = anchorLocation.y;
        // In RTL the anchor's left edge is moved 2 pixels right before the centre is computed.
        if (DisplayUtils.isRTL()) {
            anchorLeft = anchorLeft + 2;
        }
        int anchorRight = anchorLeft + anchorSize;
        int anchorBottom = anchorTop + anchorSize;

        Log.d(TAG, "anchorLeft: " + anchorLeft + ", anchorRight: " + anchorRight + " anchorLeft:" + anchorLeft);
        int centerX = anchorLeft + (anchorRight - anchorLeft) / 2;
        int centerY = anchorTop + (anchorBottom - anchorTop) / 2;

        Log.d(TAG, String.format("mPopupWindowHeight: %d, mViewPagesHeight: %d, mScrollViewHeight: %d, anchorSize: %d",
                mPopupWindowHeight, mViewPagesHeight, mScrollViewHeight, anchorSize));
        Log.d(TAG, String.format("anchorLeft: %d, anchorTop: %d", anchorLeft, anchorTop));
        // 优先展示在左侧，其次为上方、右侧、下方；
        // 都放不下时强行降低展示高度，两侧都可用时优先显示右侧
        boolean showLeft =
                (anchorLeft - mPopupWindowWidth - gap >= globalLimitRect.left)
                        && (centerY - mPopupWindowHeight / 2 >= globalLimitRect.top)
                        && (centerY + mPopupWindowHeight / 2 <= globalLimitRect.bottom);

        // Each side test needs room for the full popup width or height plus gap beyond the anchor
        // edge, and the popup, centred on the anchor along the other axis, must stay inside the
        // limits; showLeft above uses the same pattern.
        boolean showRight =
                (anchorRight + mPopupWindowWidth + gap <= globalLimitRect.right)
                        && (centerY - mPopupWindowHeight / 2 >= globalLimitRect.top)
                        && (centerY + mPopupWindowHeight / 2 <= globalLimitRect.bottom);

        boolean showBottom =
                (anchorBottom + mPopupWindowHeight + gap <= globalLimitRect.bottom)
                        && (centerX - mPopupWindowWidth / 2 >= globalLimitRect.left)
                        && (centerX + mPopupWindowWidth / 2 <= globalLimitRect.right);

        boolean showTop =
                (anchorTop - mPopupWindowHeight - gap >= globalLimitRect.top)
                        && (centerX - mPopupWindowWidth / 2 >= globalLimitRect.left)
                        && (centerX + mPopupWindowWidth / 2 <= globalLimitRect.right);

        boolean updateHeight = false;
        // Sides are tried in the order left, top, right, bottom. The arrow mode names the popup
        // edge that faces the anchor, so showing on the left uses ARROW_RIGHT_MODE.
        if (showLeft) {
            arrowMode = ArrowPopupView.ARROW_RIGHT_MODE;
        } else if (showTop) {
            arrowMode = ArrowPopupView.ARROW_BOTTOM_MODE;
        } else if (showRight) {
            arrowMode = ArrowPopupView.ARROW_LEFT_MODE;
        } else if (showBottom) {
            arrowMode = ArrowPopupView.ARROW_TOP_MODE;
        } else {
            arrowMode = -1;
        }
        // No side fits at full size, so the height is reduced. maxVerticalSpace is twice the
        // smaller distance from centerY to the top or bottom limit, which is the tallest popup
        // that can stay centred on the anchor. remainSpaceTop and remainSpaceBottom are the room
        // left above and below the anchor after the gap.
        if (!showLeft && !showRight && !showTop && !showBottom) {
            Log.d(TAG, "need updateHeight");
            updateHeight = true;
            int maxVerticalSpace = (centerY - globalLimitRect.top < globalLimitRect.bottom - centerY) ?
                    (centerY - globalLimitRect.top) * 2 :
                    (globalLimitRect.bottom - centerY) * 2;

            int remainSpaceBottom = (globalLimitRect.bottom - (anchorBottom + gap));
            int remainSpaceTop = (anchorTop - gap - globalLimitRect.top);

            // These side checks test width only, because the height will be cut to
            // maxVerticalSpace.
            boolean showLeft_updatedSize = (anchorLeft - gap - mPopupWindowWidth >= globalLimitRect.left);

            boolean showRight_updatedSize = (anchorRight + gap + mPopupWindowWidth <= globalLimitRect.right);

            // 两侧都不能大范围显示
            if (maxVerticalSpace <= Math.max(remainSpaceTop, remainSpaceBottom)
                    || (!showLeft_updatedSize && !showRight_updatedSize)) {
                // Vertical placement is chosen when the centred side height would be no taller
                // than the larger space above or below, or when neither side has width room; the
                // larger space wins. Example: limits 90..1000, anchor 280..320, gap 10, popup 800
                // tall gives maxVerticalSpace 420, top space 180 and bottom space 670, so the
                // popup goes below with height 670 and a scroll view 130 pixels shorter.
                if (remainSpaceBottom >= remainSpaceTop) {
                    int deltaHeight = remainSpaceBottom - mPopupWindowHeight;
                    // deltaHeight is negative here, so the scroll view shrinks by exactly the
                    // shortfall; when there is enough room, the window keeps its full height.
                    if (remainSpaceBottom < mPopupWindowHeight) {
                        mUpdatedWindowHeight = remainSpaceBottom;
                        updateScrollViewHeight(mScrollViewHeight + deltaHeight);
                    } else {
                        mUpdatedWindowHeight = mPopupWindowHeight;
                    }
                    arrowMode = ArrowPopupView.ARROW_TOP_MODE;
                } else {
                    int deltaHeight = remainSpaceTop - mPopupWindowHeight;
                    if (remainSpaceTop < mPopupWindowHeight) {
                        mUpdatedWindowHeight = remainSpaceTop;
                        updateScrollViewHeight(mScrollViewHeight + deltaHeight);
                    } else {
                        mUpdatedWindowHeight = mPopupWindowHeight;
                    }
                    arrowMode = ArrowPopupView.ARROW_BOTTOM_MODE;
                }
            } else {
                // Side placement at maxVerticalSpace height, with the right side preferred when it
                // has width room; the scroll view loses the same number of pixels as the window.
                arrowMode = (showRight_updatedSize) ? ArrowPopupView.ARROW_LEFT_MODE : ArrowPopupView.ARROW_RIGHT_MODE;
                mUpdatedWindowHeight = maxVerticalSpace;
                int deltaHeight = mPopupWindowHeight - maxVerticalSpace;
                updateScrollViewHeight(mScrollViewHeight - deltaHeight);
            }
        }
        // The wrapper follows the reduced window height only after the fallback; otherwise the
        // full heights are set further down.
        if (updateHeight) {
            updateWrapperHeight(mUpdatedWindowHeight);
        }

        // In RTL the mode passed to setArrowMode is mirrored, while the offsets, pivot and
        // mArrowView below keep the unmirrored mode, and xOff is negated at the end instead.
        if (arrowMode == ArrowPopupView.ARROW_LEFT_MODE && DisplayUtils.isRTL()) {
            setArrowMode(ArrowPopupView.ARROW_RIGHT_MODE);
        } else if (arrowMode == ArrowPopupView.ARROW_RIGHT_MODE && DisplayUtils.isRTL()) {
            setArrowMode(ArrowPopupView.ARROW_LEFT_MODE);
        } else {
            setArrowMode(arrowMode);
        }

        int[] arrayOff = computeOffset(gap, arrowMode);
        int xOff = arrayOff[0];
        int yOff = arrayOff[1];

        float[] pivot = new float[2];
        // The pivot uses the reduced height whenever the fallback shrank the window.
        int mPopupHeight = (updateHeight) ? mUpdatedWindowHeight : mPopupWindowHeight;
        getAnimationPivot(pivot, mPopupWindowWidth, mPopupHeight, arrowMode);

        int arrowOffset = 0;
        // For a popup above or below the anchor, if centring it on the anchor would cross the left
        // or right limit, xOff is shifted by that limit and the pivot moves the other way.
        // arrowOffset is centerX minus the popup centre when pinned to that limit. Example: left
        // limit 30, width 600, centerX 200 gives 170 < 300, so arrowOffset = 200 - 330 = -130.
        if (arrowMode == ArrowPopupView.ARROW_TOP_MODE || arrowMode == ArrowPopupView.ARROW_BOTTOM_MODE) {
            if (centerX - globalLimitRect.left < mPopupWindowWidth / 2) {
                xOff = xOff + globalLimitRect.left;
                pivot[0] = pivot[0] - globalLimitRect.left;
                Log.d("quickpickertest", "" + centerX + " " + globalLimitRect.left + " " + mPopupWindowWidth);
                arrowOffset = centerX - (globalLimitRect.left + mPopupWindowWidth / 2);
            }
            // This check runs second, so if a popup wider than the limits crosses both edges, its
            // arrowOffset is the one kept.
            if (globalLimitRect.right - centerX < mPopupWindowWidth / 2) {
                xOff = xOff - globalLimitRect.right;
                pivot[0] = pivot[0] + globalLimitRect.right;
                arrowOffset = centerX - (globalLimitRect.right - mPopupWindowWidth / 2);
            }
        }

        mArrowPopupView.setFolmeAnimationPivot(pivot[0], pivot[1]); // 设置动画中心点
        if (null != mArrowView) {
            mArrowView.setMode(arrowMode);
            Log.d("quickpickertest", "arrowOffset: " + arrowOffset);
            mArrowView.setOffset(arrowOffset);
        }
        // xOff is negated for RTL only after all other arithmetic, matching the mirrored mode
        // given to setArrowMode.
        if (DisplayUtils.isRTL()) {
            xOff = -xOff;
        }
        // A normal show restores the full heights, undoing any shrink that an earlier fallback
        // show left in the layout params.
        if (!updateHeight) {
            updateScrollViewHeight(mScrollViewHeight);
            updateWrapperHeight(mPopupWindowHeight);
        }
        super.showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * Writes into pivots the point on the popup edge that faces the anchor; for example,
     * ARROW_TOP_MODE with width 400 gives (200, 0). width / 2 and height / 2 are integer divisions
     * done before the float assignment, so odd sizes round down.
     */
    private void getAnimationPivot(float[] pivots, int width, int height, int mode) {
        float x;
        float y;
        switch (mode) {
            case ArrowPopupView.ARROW_TOP_MODE:
                x = width / 2;
                y = 0;
                break;
            case ArrowPopupView.ARROW_LEFT_MODE:
                x = 0;
                y = height / 2;
                break;
            case ArrowPopupView.ARROW_RIGHT_MODE:
                x = width;
                y = height / 2;
                break;
            case ArrowPopupView.ARROW_BOTTOM_MODE:
                x = width / 2;
                y = height;
                break;
            default:
                x = height / 2;
                y = width / 2;
                break;
        }
        pivots[0] = x;
        pivots[1] = y;
    }

    @Override
    protected void showInner() {
        // Shows the popup again with the anchor, location and gap saved by the last
        // showAsDropDown, but only while that anchor is still attached to a window; the dismiss
        // listener is then cleared.
        if (null != mAnchorView && mAnchorView.isAttachedToWindow()) {
            showAsDropDown(mAnchorView, mAnchorLocation, mAnchorGap);
            setOnDismissListener(null);
        }
    }

    @Override
    public void dismiss() {
        // mScrollView is assigned only in initView, so initView must have run before dismiss.
        super.dismiss();
        // 记得还原高度，否则原有高度会被修改
        updateScrollViewHeight(mScrollViewHeight);
        updateWrapperHeight(mPopupWindowHeight);
        mScrollView.scrollTo(0, 0);
    }

}
