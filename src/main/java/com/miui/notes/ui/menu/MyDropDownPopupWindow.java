/*
 * Shows DropDownTitleAdapter's folder list in a full-width popup placed just below an anchor view,
 * with a dimmed mask behind it and a footer row for creating a folder. Showing and hiding are
 * animated in two phases. showWithAnchor only displays the window and raises mShowInAnimation, and
 * the panel's first draw then starts the slide-in. dismiss starts the slide-out, and the window
 * itself is removed when that animation ends. The mPlayingAnimation flag, kept by the animator
 * listeners, blocks new animations and dismissals while one runs, and OnMenuListener reports
 * shows, dismissals, folder picks and folder creation.
 */
package com.miui.notes.ui.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.miui.notes.R;
import com.miui.notes.cache.FolderCache;
import com.miui.common.tool.CompatUtils;
import com.miui.notes.tool.util.DisplayUtil;

import miui.reflect.Method;

public class MyDropDownPopupWindow extends PopupWindow {
    private static final String TAG = "Notes:MyDropDown";

    // 动画的持续时间
    private static final int ANIMATE_DURATION = 200;

    private ListView mListView;
    private Activity mActivity;
    private View mContentView;
    private View mAnchorView;
    private FrameLayout mRootPanel;
    private DropDownTitleAdapter mAdapter;
    private OnMenuListener mListener;
    /**
     * Alpha of the mask color as loaded; the in animation fades the mask up to it and the out
     * animation fades it back to 0.
     */
    private int mBgColorAlpha;
    private ColorDrawable mBgDrawable;
    // 播放动画时不再启动新的动画
    private boolean mPlayingAnimation;
    // 用于控制绘制时的动画播放
    private boolean mShowInAnimation;

    /**
     * Makes the content visible only when the slide-in starts, and moves it up by its own height
     * so it enters from above the panel's top.
     */
    private BaseAnimatorListener mInAnimListener = new BaseAnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setTranslationY(-mContentView.getMeasuredHeight());
        }
    };

    private BaseAnimatorListener mOutAnimListener = new BaseAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // When the root panel has no parent or grandparent, the window is no longer attached
            // and nothing is removed. super.dismiss is used because this class's dismiss would
            // only start another animation.
            final boolean unAttached = (mRootPanel.getParent() == null || mRootPanel.getParent().getParent() == null);
            if (!unAttached) {
                MyDropDownPopupWindow.super.dismiss();
            }
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mListener != null) {
                // getItemId returns the folder id, which is also stored as the selection for the
                // next time rows are bound.
                long folderId = mAdapter.getItemId(position);
                mAdapter.setSelectedFolderId(folderId);
                FolderCache folderCache = mAdapter.getItem(position);
                Log.d(TAG,"Notes:onItemClick pos="+position+" folderId = "+folderId +" "+ folderCache.getFolder().getCount());
                mListener.onItemClick(R.id.action_folder_switch, folderId);
            }
            dismiss();
        }
    };

    private View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the create action with -1 in place of a folder id.
                mListener.onItemClick(R.id.action_folder_create, -1);
            }
            dismiss();
        }
    };

    public MyDropDownPopupWindow(Activity activity, DropDownTitleAdapter adapter) {
        // Fills the whole window; the list's visible height is set on the content view inside, and
        // showWithAnchor may later lower the window height to the space under the anchor.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mActivity = activity;
        mAdapter = adapter;
        initViews();

        setFocusable(true);
        // Style 0 turns off the window's own animation, leaving only the animators below.
        setAnimationStyle(0);
        // The window background is transparent; the visible mask is the root panel's
        // ColorDrawable.
        setBackgroundDrawable(activity.getResources().getDrawable(
                android.R.color.transparent));
    }

    private void initViews() {
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.drop_down_popup_list, null, false);
        mListView = (ListView) mContentView.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        // Must follow setAdapter, since placing the footer measures every list row.
        addFooterView();

        mRootPanel = new RootPanel(mActivity);
        // The content height is the dimension scaled by DisplayUtil.getMutilRatio; addFooterView
        // computes the same value.
        int contentHeight = (int) (mActivity.getResources().getDimension(
                R.dimen.folder_drop_down_height) * DisplayUtil.getMutilRatio(mActivity));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
        // FrameLayout places the content at the panel's top, and the rest of the panel shows only
        // the mask.
        mRootPanel.addView(mContentView, params);
        mBgDrawable = new ColorDrawable(
                mActivity.getResources().getColor(R.color.drop_down_popup_window_mask_color));
        mBgColorAlpha = mBgDrawable.getAlpha();

        mRootPanel.setBackground(mBgDrawable);
        setContentView(mRootPanel);
        setLayoutInDecor();
    }


    /**
     * Placement is decided once, from the items the adapter holds when the window is built.
     * Example: content 600 px, list 500 px and footer 120 px give 620 > 600, so the footer is
     * pinned to the bottom and the list gets 120 px of bottom padding. With a 400 px list the
     * footer sits right below the list.
     */
    private void addFooterView() {
        final LinearLayout sectionFooter = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.folder_title_drop_down_footer_item, null, false);
        RelativeLayout rltLayout = (RelativeLayout) mContentView.findViewById(R.id.rlt_drop_down);
        sectionFooter.setOnClickListener(mActionListener);

        int contentHeight = (int) (mActivity.getResources().getDimensionPixelSize(
                R.dimen.folder_drop_down_height) * DisplayUtil.getMutilRatio(mActivity));
        int listViewHeight = getListViewHeight(mListView);
        int footerHeight = getFooterHeight(sectionFooter);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (listViewHeight + footerHeight > contentHeight) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mListView.setPadding(0, 0, 0, footerHeight);// 给ListView加上padding，避免最后一项被footer遮挡
        } else {
            params.addRule(RelativeLayout.BELOW, android.R.id.list);
        }
        rltLayout.addView(sectionFooter, params);
    }

    private int getFooterHeight(LinearLayout footerView) {
        // UNSPECIFIED specs let the footer report its natural height.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        footerView.measure(w, h);//注意此处，通知系统如何测量View大小。不然拿到的getMeasuredHeight就是0。
        return footerView.getMeasuredHeight();
    }

    /**
     * 获取listview显示完整需要的高度
     */
    private int getListViewHeight(ListView listView) {
        // Measures a fresh, unconstrained view for each row and adds one divider between each pair
        // of rows: 4 rows of 100 px with 2 px dividers give 406 px. With 0 or 1 rows no divider is
        // added.
        int totalHeight = 0;
        for (int i = 0; i < listView.getCount(); i++) {
            View listItem = listView.getAdapter().getView(i, null, listView);
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            listItem.measure(w, h);//注意此处，通知系统如何测量View大小。不然拿到的getMeasuredHeight就是0。
            totalHeight += listItem.getMeasuredHeight();//注意此处，最后需要获取View的实际大小。
        }

        if (listView.getCount() > 1) {
            totalHeight += listView.getDividerHeight() * (listView.getCount() - 1);
        }
        return totalHeight;
    }

    /**
     * Calls PopupWindow's setLayoutInScreenEnabled and setLayoutInsetDecor by name through
     * miui.reflect.Method; the signature (Z)V means one boolean argument and no result. Any
     * failure is only logged, and the window keeps its default layout flags.
     */
    private void setLayoutInDecor() {
        try {
            Method setLayoutInScreenEnabled = Method.of(PopupWindow.class,
                    "setLayoutInScreenEnabled", "(Z)V");
            Method setLayoutInsetDecor = Method.of(PopupWindow.class,
                    "setLayoutInsetDecor", "(Z)V");
            setLayoutInScreenEnabled.invoke(null, this, true);
            setLayoutInsetDecor.invoke(null, this, true);
        } catch (Exception e) {
            Log.e(TAG, "setLayoutInDecor: ", e);
        }
    }

    public void showWithAnchor(View anchor) {
        mAnchorView = anchor;
        // Runs before showing, so the window height comes from the anchor's current screen
        // position.
        setDropDownHeight();

        int anchorHeight = anchor.getHeight();

        int[] prepareToLocation = new int[2];
        anchor.getLocationInWindow(prepareToLocation);

        if (mActivity != null && !mActivity.isFinishing()) {
            try {
                // Gravity.TOP with this y offset puts the window's top edge at the anchor's bottom
                // edge in window coordinates.
                showAtLocation(mRootPanel, Gravity.TOP, 0, prepareToLocation[1] + anchorHeight);
                // The mask starts fully clear, and the in animation fades it in.
                mBgDrawable.setAlpha(0);
                // Before onDraw method invoked, should set mContentView invisible.
                // Otherwise, the content view's behavior is exactly the same as mRootPanel.
                mContentView.setVisibility(View.INVISIBLE);
                // set animation flag before onDraw method invoked.
                mShowInAnimation = true;

                // onShow fires as soon as the window is shown, before the slide-in has started.
                if (mListener != null) {
                    mListener.onShow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        // Ignored before the first draw has started the in animation, while an animation plays,
        // and when not showing.
        if (isShowing() && !mShowInAnimation && !mPlayingAnimation) {
            // The window stays up until the out animation ends, while onDismiss is reported at
            // once.
            playAnimation(getOutAnimation());
            if (mListener != null) {
                mListener.onDismiss();
            }
        }
    }

    /**
     * 设置下拉窗口的高度，只有在显示下拉窗口的时候有效
     */
    private void setDropDownHeight() {
        // The height is the space from the anchor's bottom to the activity height: activity height
        // 2000 px, anchor top 100 px and anchor height 150 px give 1750 px. A result of 0 or less
        // leaves the earlier height in place.
        int[] location = new int[2];
        mAnchorView.getLocationOnScreen(location);
        int top = location[1];
        int bottom = top + mAnchorView.getHeight();
        int screenHeight = CompatUtils.obtainActivityHeight(mActivity);
        int height = (screenHeight - bottom);
        if (height > 0) {
            setHeight(height);
        }
    }

    public void setOnMenuListener(OnMenuListener l) {
        mListener = l;
    }

    /**
     * Ignored while another animation runs, as tracked by BaseAnimatorListener.
     */
    private void playAnimation(Animator animator) {
        if (!mPlayingAnimation) {
            animator.start();
        }
    }

    /**
     * Fades the mask from 0 to its full alpha while sliding the content down from one content
     * height above into place, both over 200 ms with deceleration.
     */
    private Animator getInAnimator() {
        Animator bgAnim = ObjectAnimator.ofInt(mBgDrawable, "alpha", 0, mBgColorAlpha);
        Animator contentViewAnim = ObjectAnimator.ofFloat(
                mContentView, "translationY", -mContentView.getMeasuredHeight(), 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(ANIMATE_DURATION);
        animatorSet.play(contentViewAnim).with(bgAnim);
        animatorSet.addListener(mInAnimListener);
        return animatorSet;
    }

    /**
     * Reverse of the in animator: the mask goes to 0 and the content moves back up by its measured
     * height, and the listener removes the window at the end.
     */
    private Animator getOutAnimation() {
        Animator bgAnim = ObjectAnimator.ofInt(mBgDrawable, "alpha", mBgColorAlpha, 0);
        Animator contentViewAnim = ObjectAnimator.ofFloat(
                mContentView, "translationY", 0, -mContentView.getMeasuredHeight());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(ANIMATE_DURATION);
        animatorSet.play(contentViewAnim).with(bgAnim);
        animatorSet.addListener(mOutAnimListener);
        return animatorSet;
    }


    public interface OnMenuListener {
        void onItemClick(int id, long folderId);

        void onDismiss();

        void onShow();
    }

    /**
     * Base for both animation listeners; subclasses must call super so that mPlayingAnimation
     * stays in step with the running animator.
     */
    private class BaseAnimatorListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationStart(Animator animation) {
            mPlayingAnimation = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mPlayingAnimation = false;
        }
    }

    /**
     * Full-window container that draws the mask and hosts the content.
     */
    private class RootPanel extends FrameLayout {
        public RootPanel(Context context) {
            super(context);
            // Clickable so that taps on the mask outside the content reach performClick and close
            // the menu.
            setClickable(true);
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // The first draw after showWithAnchor starts the slide-in, by which time the content
            // has been measured and its height can serve as the start offset.
            if (mShowInAnimation) {
                // this method will be invoked when shown pop window by animation
                mShowInAnimation = false;
                playAnimation(getInAnimator());
            }
        }

        @Override
        public boolean performClick() {
            // Goes through this class's dismiss, so taps during an animation are ignored.
            dismiss();
            return true;
        }
    }
}
