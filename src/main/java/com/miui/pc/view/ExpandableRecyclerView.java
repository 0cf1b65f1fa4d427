/*
 * Collapsible section made of a clickable header (title, icon, arrow) above a
 * MaxHeightRecyclerView. Tapping the header flips the expanded state through setExpand. When the
 * list's adapter implements ExpandableInterface, the change is animated by resizing the list's
 * parent over 300 ms; otherwise only the list's visibility is switched. mIsExpand starts true and
 * is shared by the header toggle, expand, packup and isExpand. An animation leaves a fixed height
 * on the parent, and refreshRecyclerViewHeight puts it back to wrap-content.
 */
package com.miui.pc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.R;
import com.miui.pc.frame.ExpandableInterface;
import com.miui.pc.frame.PcBaseNoteRecyclerView;

/**
 * 可展开收起的RecyclerView，其通过{@link LinearLayout}实现
 */
public class ExpandableRecyclerView extends LinearLayout {
    private View mRootView;
    private View mHeaderView;
    private TextView mTitleView;
    private ImageView mIconView;
    private ImageView mExpandArrowView;
    private MaxHeightRecyclerView mRecyclerView;
    private String mTitle;
    private int mIconResId;
    private Drawable mArrowIcon;
    private boolean mIsExpand = true;
    private Context mContext;

    public ExpandableRecyclerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.expandable_recycler_view, this, true);
        mRootView = (View) findViewById(R.id.expandable_root_view);
        mHeaderView = (View) findViewById(R.id.expand_header_view);
        mTitleView = (TextView) findViewById(miuix.media.R.id.header_title);
        mIconView = (ImageView) findViewById(R.id.header_icon);
        mExpandArrowView = (ImageView) findViewById(R.id.expand_arrow);
        mRecyclerView = (MaxHeightRecyclerView) findViewById(R.id.expand_list_view);

        // During construction these fields still hold null and 0, so the header keeps the layout's
        // own title and icon until the setters are called.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }
        if (mIconResId > 0) {
            mIconView.setImageResource(mIconResId);
        }
        mArrowIcon = mContext.getDrawable(R.drawable.pc_ic_expand_arrow);
        mExpandArrowView.setImageDrawable(mArrowIcon);
        mHeaderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpand(!mIsExpand);
            }
        });

    }

    public void setHeaderTitle(String title) {
        mTitle = title;
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }
    }

    public void setIcon(int iconResId) {
        mIconResId = iconResId;
        if (mIconResId > 0) {
            mIconView.setImageResource(mIconResId);
        }
    }

    /**
     * The list is animated only when its adapter implements ExpandableInterface. Otherwise
     * visibility switches at once and mIsExpand is updated to match.
     */
    public void setExpand(boolean isExpand) {
        if (mRecyclerView.getAdapter() instanceof ExpandableInterface) {
            if (isExpand) {
                // Cancelling first lets the new rotation start from the arrow's current angle. 0
                // degrees marks expanded and 180 marks collapsed.
                mExpandArrowView.animate().cancel();
                mExpandArrowView.animate().rotation(0).start();
                expand();
            } else {
                mExpandArrowView.animate().cancel();
                mExpandArrowView.animate().rotation(180).start();
                packup();
            }
        } else {
            // Nothing is animated here, and the parent's height is left as it is.
            mIsExpand = isExpand;
            mRecyclerView.setVisibility(isExpand ? View.VISIBLE : View.GONE);
        }
    }

    /** 展开 */
    public void expand() {
        // Does nothing when already expanded. The target height is item height times item count,
        // capped at the max height when one is set. For example, 48 px × 10 items = 480, capped to
        // 300 when the max is 300.
        if (!mIsExpand) {
            mIsExpand = true;
            // Callers outside setExpand must make sure the adapter is set and implements
            // ExpandableInterface, or the cast and getItemCount fail.
            RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
            final int itemCount = adapter.getItemCount();
            int itemHeight = ((ExpandableInterface) adapter).measureItemHeight(mRecyclerView);
            int height = itemHeight * itemCount;
            int startHeight = 0;
            // A max height of 0 or less means there is no cap.
            int endHeight = mRecyclerView.getMaxHeight() > 0 && height > mRecyclerView.getMaxHeight()
                ? mRecyclerView.getMaxHeight() : height;
            changeViewHeightAnimatorStart(mRecyclerView, startHeight, endHeight);
        }
    }

    /** 收起 */
    public void packup() {
        if (mIsExpand) {
            mIsExpand = false;
            // Collapsing starts from the list's current laid-out height, so it works from whatever
            // height the expand left behind.
            final int height = mRecyclerView.getHeight();
            int startHeight = height;
            int endHeight = 0;
            changeViewHeightAnimatorStart(mRecyclerView, startHeight, endHeight);
        }
    }

    /**
     * Animates the height of the given view's parent, not of the view itself, from startValue to
     * endValue in pixels over 300 ms, requesting a layout on every frame. A null view or a
     * negative bound starts nothing. The parent's layout params keep the fixed end height
     * afterwards.
     */
    public static void changeViewHeightAnimatorStart(final View view, int startValue,
        int endValue) {
        if (view != null && startValue >= 0 && endValue >= 0) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(startValue, endValue);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ((View) view.getParent()).getLayoutParams().height = (int) animation.getAnimatedValue();
                    view.requestLayout();
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Returns the list typed as its base class.
     */
    public PcBaseNoteRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    /**
     * Replaces the parent's layout params with new LinearLayout params of match-parent width and
     * wrap-content height. This clears the fixed height left on the parent by an animation.
     */
    public void refreshRecyclerViewHeight() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ((View) mRecyclerView.getParent()).setLayoutParams(params);
        mRecyclerView.requestLayout();
    }
}
