/*
 * Slides a horizontal list of share targets up from the bottom over the activity, above a
 * full-size mask that dismisses the panel on any touch. Construction pads the panel for the
 * navigation bar and wires a ResolverAdapter to its recycler; queryInfo fills that adapter from an
 * intent, and the listener setter passes picks through. show attaches the mask and then the panel
 * to the action bar overlay layout and animates the panel up; dismiss animates it down and
 * detaches both. mIsShowing makes repeated show calls, and refresh calls while hidden, return
 * early.
 */
package com.miui.notes.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.OriginalViewPager;

import com.miui.common.tool.BlurHelper;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.ResolverAdapter;
import com.miui.richeditor.theme.Theme;

import miuix.animation.utils.EaseManager;

public class SharePopupGroup implements OriginalViewPager.OnPageChangeListener {

    public static final String TAG = "SharePopupWindow";

    private Activity mContext;
    private View mContentView;
    private FrameLayout mMaskView;
    private RecyclerView mChooserView;
    private ResolverAdapter mChooserAdapter;
    private boolean mIsShowing   = false;
    private boolean mIsForceDark = false;
    private Theme   mTheme;

    public SharePopupGroup(Activity activity, View contentView, Theme theme) {
        mContext = activity;
        mContentView = contentView;
        // Left, top and right padding are reset to 0; the bottom grows by the real navigation bar
        // height except in multi-window or pad mode.
        int padding = mContentView.getPaddingBottom();
        if (!mContext.isInMultiWindowMode() && !RomUtils.isPadMode()) {
            padding += UIUtils.getRealNavigationBarHeight(activity);
        }
        mContentView.setPadding(0, 0, 0, padding);
        mTheme = theme;
        if (theme != null) {
            // 状态栏样式为2时强制深色
            mIsForceDark = theme.getStatusBarStyle(mContext).mStatusBar == 2;
        }

        mMaskView = new FrameLayout(mContext);
        mMaskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the mask, the down event included, dismisses the panel and is
                // consumed by the mask.
                dismiss();
                return true;
            }
        });
        initShareContainer(mContentView);
    }

    private void initShareContainer(View contentView) {
        mChooserView = contentView.findViewById(R.id.chooser_recycler);
        mChooserView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mChooserAdapter = new ResolverAdapter(mContext, null, mTheme, true);
        mChooserView.setAdapter(mChooserAdapter);
    }

    public void updateStyle(Theme theme) {
        // theme must not be null; it is swapped only when no theme is held or the id differs,
        // which also re-reads the forced-dark flag.
        if (mTheme == null || mTheme.getId() != theme.getId()) {
            mTheme = theme;
            mIsForceDark = mTheme.getStatusBarStyle(mContext).mStatusBar == 2;
        }
    }

    public void queryInfo(Intent intent) {
        if (mChooserAdapter != null) {
            mChooserAdapter.requery(intent);
        }
    }

    public void setOnIntentSelectedListener(ResolverAdapter.OnIntentSelectedListener listener) {
        if (mChooserAdapter != null) {
            mChooserAdapter.setOnIntentSelectedListener(listener);
        }
    }

    public void refresh(Rect screenRect) {
        if (!mIsShowing) {
            return;
        }
        // Aligns the panel's bottom with screenRect.bottom: a bottom of 2400 and a height of 600
        // give a translation of 1800.
        int bottom = screenRect.bottom;
        mContentView.setTranslationY(bottom - mContentView.getHeight());
    }

    public void show(Rect screenRect) {
        if (mIsShowing) {
            return;
        }
        mIsShowing = true;
        // A slide-out still running from an earlier dismiss is cancelled so its end action does
        // not run, and the views it would have removed are detached here before being re-added.
        mContentView.animate().cancel();
        ViewGroup oldContentParent = (ViewGroup) mContentView.getParent();
        if (oldContentParent != null) {
            oldContentParent.removeView(mContentView);
        }
        ViewGroup oldMaskParent = (ViewGroup) mMaskView.getParent();
        if (oldMaskParent != null) {
            oldMaskParent.removeView(mMaskView);
        }
        // Kept invisible until the posted runnable, which runs after layout when getHeight is
        // known; meanwhile the panel sits translated by the full bottom value so it rises from
        // below.
        mContentView.setVisibility(View.INVISIBLE);
        // Fallback blur mix colours used when no theme is set.
        int shareBackgroundAd = Color.argb(80,150,150,150);
        int shareBackgroundAd2 = Color.argb(80,150,150,150);
        if (mTheme != null) {
            shareBackgroundAd = mTheme.getEditorStyle(mContext).mBlurMixColor;
            shareBackgroundAd2 = mTheme.getEditorStyle(mContext).mBlurMixColor2;
        }
        BlurHelper.setBlurBackground(mContentView, null, shareBackgroundAd, shareBackgroundAd2);
        ViewGroup actionBarOverlayLayout = (ViewGroup) UIUtils.getActionBarOverlayLayoutByDecorView(mContext.getWindow().getDecorView());
        // The mask is added before the panel so the panel sits above it and receives its own
        // touches.
        actionBarOverlayLayout.addView(mMaskView);
        actionBarOverlayLayout.addView(mContentView);
        int bottom = screenRect.bottom;
        mContentView.setTranslationY(bottom);
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                mContentView.setVisibility(View.VISIBLE);
                mContentView.animate()
                        .translationY(bottom - mContentView.getHeight())
                        .setInterpolator(new EaseManager.SpringInterpolator())
                        .start();
            }
        });
    }

    public void dismiss() {
        // Cleared at once rather than at the end of the slide-out, so show works again
        // immediately.
        mIsShowing = false;
        mContentView.animate()
                .translationY((mContext.getWindow().getDecorView().getHeight()))
                .setInterpolator(new EaseManager.SpringInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) SharePopupGroup.this.mContentView.getParent();
                        // Drops the blurred background set in show; both views are removed only
                        // while the panel is still attached.
                        mContentView.setBackground(null);
                        if (parent != null) {
                            parent.removeView(mContentView);
                            parent.removeView(mMaskView);
                        }
                    }
                })
                .start();
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * The page-change callbacks do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
