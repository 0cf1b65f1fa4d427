/*
 * Pull-up footer that appears below the last page and turns a pull distance into progress feedback
 * and a "release now" signal. The host calls UpdateFootView with the scroll offset and viewport
 * size. It places the footer under the document or at the viewport bottom, works out a drag height
 * snapped near maxHeight, and hands that to onDrag. onDrag shifts the footer's bottom margin,
 * swaps the arrow and text between a gray stage and a blue stage, and fills the progress view. It
 * returns true once the drag reaches maxHeight. State kept between calls limits resource swaps,
 * the page-limit toast and the snapping.
 */
package com.miui.handwriting.common.view.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.miui.creation.common.R;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.libhandwritingpage.listener.PageFooterView;

public class FooterView implements PageFooterView {
    private static final String TAG = "FooterView";
    /**
     * Set to true when the next entry into the short-pull range (below minHeight) must load the
     * gray arrow; cleared once it has been loaded.
     */
    private boolean mBlueToGray = true;
    private boolean mGrayToBlue = true;
    /**
     * Re-armed every time the drag is below maxHeight, so the page-limit toast shows at most once
     * per pull that goes past the maximum.
     */
    boolean mNeedToShowToast;
    private final Context context;
    private final View footerView;
    private final int minHeight;
    private final int maxHeight;
    private CustomProgressView mProgressView;
    private ImageView mProgressViewArrow;
    private TextView mTextView;
    private IMiuiHandWritingModel mPageInkFunc;    
    /**
     * Drag height from the previous UpdateFootView call; a nonzero value means the footer still
     * shows progress that must be cleared.
     */
    private int mLastDragHeight;
    /**
     * True while the drag is snapped to maxHeight; it widens the release threshold so the snap
     * does not flicker.
     */
    private boolean mIsMaxOffset;
    public FooterView(Context context,IMiuiHandWritingModel pageInkFunc) {
        this.context = context;
        // Inflated with no parent, so its layout params come from the container it is added to;
        // onDrag casts them to FrameLayout.LayoutParams.
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_footer_view, null, false);
        minHeight = context.getResources().getDimensionPixelOffset(R.dimen.creation_footer_view_height_min);
        maxHeight = context.getResources().getDimensionPixelOffset(R.dimen.creation_footer_view_height_max);
        mProgressView = (CustomProgressView) footerView.findViewById(R.id.foot_progress_view);
        mProgressViewArrow = (ImageView) footerView.findViewById(R.id.foot_progress_arrow);
        mTextView = (TextView) footerView.findViewById(R.id.foot_text);
        mPageInkFunc = pageInkFunc;
    }

    @Override
    public View getFooterView() {
        return footerView;
    }

    public int getFooterMinHeight() {
        return minHeight;
    }

    public boolean onDrag(int y) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) footerView.getLayoutParams();
        // Hides all but the pulled part by using bottomMargin = y - minHeight, capped at 0. With
        // minHeight 100, y = 40 gives -60, and any y of 100 or more gives 0.
        layoutParams.bottomMargin = Math.min(-context.getResources().getDimensionPixelOffset(R.dimen.creation_footer_view_height_min) + y, 0);
        footerView.requestLayout();
        // Ranges: y in (0, minHeight) is the gray stage, [minHeight, maxHeight) is the blue stage
        // with progress, maxHeight or more is release, and 0 resets. A negative y only moves the
        // margin.
        if (y > 0 && y < minHeight) {
            mProgressView.reset();
            if (mBlueToGray) {
                mProgressViewArrow.setImageResource(R.drawable.creation_action_pull_gary);
                mTextView.setText(R.string.creation_foot_view_text);
                mBlueToGray = false;
                mGrayToBlue = true;
            }
            mNeedToShowToast = true;
        } else if (y >= minHeight && y < maxHeight) {
            // With minHeight 100, maxHeight 200 and y = 150, this gives (50 * 100) / 100 = 50
            // percent.
            int percent = (y - minHeight) * 100 / (maxHeight - minHeight);
            if (mGrayToBlue) {
                mProgressViewArrow.setImageResource(R.drawable.creation_action_pull_blue);
                mTextView.setText(R.string.creation_foot_view_text);
                mGrayToBlue = false;
                mBlueToGray = true;
            }
            mNeedToShowToast = true;
            mProgressView.update(percent);
        } else if (y >= maxHeight) {
            // The toast appears only when the model reports at least 500 pages, but the method
            // still returns true.
            if (mPageInkFunc != null
                    && mPageInkFunc.getPageCount() >= 500) {
            if (mNeedToShowToast) {
                Toast.makeText(context, R.string.creation_edit_limit_new_page, Toast.LENGTH_SHORT).show();
                mNeedToShowToast = false;
            }
            }
            mProgressView.update(100);
            mTextView.setText(R.string.creation_foot_view_text_release);
            // Both flags are set so that whichever stage comes next reloads its arrow and replaces
            // the release text.
            mGrayToBlue = true;
            mBlueToGray = true;
            return true;
        } else if (y == 0) {
            mProgressView.reset();
        }
        return false;
    }

    public void reset() {
        mProgressView.reset();
    }

    @Override
    public void onConfigurationChanged() {
        // Reloads the text colour from resources so it resolves against the new configuration.
        mTextView.setTextColor(ContextCompat.getColor(
            context,
            R.color.creation_footer_view_text));
    }
    @Override
    public boolean UpdateFootView(float deltaY, float currentDocHeight, int width, int height) {
        // Does nothing and returns false until the footer has been measured and the document
        // height is known.
        if (footerView != null && footerView.getWidth() != 0 &&
            footerView.getHeight() != 0 && currentDocHeight != 0) {
            int stepMax = (int)(5);
            int viewMaxHeight = maxHeight - getFooterMinHeight();
            // stepMax is 5, so the snap tolerance is 5 px when entering the snap and one fifth of
            // (maxHeight - minHeight) when leaving it. For a 100 px span that is 20 px.
            int stepHeight = viewMaxHeight / stepMax;
            if (footerView.getVisibility() != View.VISIBLE) {
                footerView.setVisibility(View.VISIBLE);
            }
            int viewHeight = footerView.getHeight();
            // Case where the document is shorter than the viewport: the pull distance is just
            // -deltaY. The footer rises from the viewport bottom by at most its own height.
            if (deltaY < 0 && currentDocHeight < height) {
                int contentHeight = (int) Math.max(deltaY, -viewHeight);
                int top = (int) (height + contentHeight);
                footerView.layout(0, top, width, viewHeight + top);
                int dragHeight = (int) Math.ceil(-deltaY);
                // Hysteresis with maxHeight 200 and stepHeight 20. When not snapped, a drag of 196
                // or more snaps to 200. Once snapped, it stays snapped while the drag is above
                // 180.
                if (dragHeight > maxHeight
                        || maxHeight - dragHeight < (mIsMaxOffset ? stepHeight : stepMax)) {
                    if (!mIsMaxOffset) {
                        mIsMaxOffset = true;
                    }
                    dragHeight = maxHeight;
                }
                if (dragHeight < maxHeight) {
                    mIsMaxOffset = false;
                }
                boolean ret = onDrag(dragHeight);
                mLastDragHeight = dragHeight;
                return ret;
            } else if (deltaY < 0 && height - (int) deltaY > currentDocHeight && mPageInkFunc.isCanWrite()) {
                float mFooterViewTop = height;
                float mCurrentTop = currentDocHeight + deltaY;
                // The footer sits right under the document bottom, but never with its bottom above
                // the viewport bottom. With height 1000 and viewHeight 120, a document bottom at
                // 950 gives top 950, and one at 800 gives top 880.
                int top = (int) (mCurrentTop + Math.max(mFooterViewTop - mCurrentTop - viewHeight, 0));
                footerView.layout(0, top, width, viewHeight + top);
                // The drag height is the gap between the document bottom and the viewport bottom,
                // rounded up.
                int dragHeight = (int) Math.ceil(mFooterViewTop - mCurrentTop);
                if (dragHeight > maxHeight
                        || maxHeight - dragHeight < (mIsMaxOffset ? stepHeight : stepMax)) {
                    if (!mIsMaxOffset) {
                        mIsMaxOffset = true;
                    }
                    dragHeight = maxHeight;
                }
                if (dragHeight < maxHeight) {
                    mIsMaxOffset = false;
                }
                boolean ret = onDrag(dragHeight);
                mLastDragHeight = dragHeight;
                return ret;
            } else {
                 boolean updated = false;
                if (mLastDragHeight != 0) {
                    updated = onDrag(0);
                    mLastDragHeight = 0;
                }
                mIsMaxOffset = false;
                footerView.layout(0, height, width, viewHeight + height);
                return updated;
            }

        }
        return false;
    }
}
