/*
 * Builds a row of theme swatches inside the root view's themes container and marks the current
 * theme's swatch as selected. Each swatch's view id is set to its theme id. Later lookups by
 * findViewById(themeId) and the click handler both recover the theme from that view id. Clicks
 * pass the id to the registered listener and report a stat event. updateColor then animates the
 * highlight from the old swatch to the new one and records the new current id.
 */
package com.miui.notes.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.common.stat.NotesTextStat;
import com.miui.notes.R;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.theme.Theme;

public class ThemeChooserGroup implements View.OnClickListener {
    // Theme ids in display order
    private static final int[] sThemes = {0, 11, 12, 13, 14, 8, 7, 5, 6, 9, 2, 1, 3, 4};

    private Activity mContext;
    private ViewGroup mThemesContainer;
    private OnThemeChosenListener mOnThemeChosenListener;
    /**
     * Id of the swatch currently shown as selected. updateColor compares against it and then
     * overwrites it.
     */
    private int mThemeId;
    private View mRootView;

    public interface OnThemeChosenListener {
        void onThemeChosen(int themeId);
    }

    public ThemeChooserGroup(Activity context, View rootView, int initTheme) {
        mContext = context;
        mThemeId = initTheme;
        this.mRootView = rootView;
        init();
    }

    private void init() {
        mThemesContainer = (ViewGroup) mRootView.findViewById(R.id.themes);
        int marginStart = mContext.getResources().getDimensionPixelSize(
                R.dimen.v12_theme_chooser_item_margin_start);
        // Children are rebuilt only when their count differs from the list length. If the
        // container already holds exactly as many children, they are kept without rebinding, so
        // their icons and click listeners stay as set earlier.
        if (mThemesContainer.getChildCount() != sThemes.length) {
            mThemesContainer.removeAllViews();
            for (int i = 0; i < sThemes.length; i++) {
                int themeId = sThemes[i];
                Theme theme = ResourceManager.getTheme(themeId);
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.v12_theme_chooser_item, mThemesContainer, false);
                view.setId(themeId);
                view.setContentDescription(theme.getName(view.getContext()));
                bindItem(theme, view);
                // The last swatch gets no end margin, so the row ends flush.
                if (i == sThemes.length - 1) {
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).setMarginEnd(0);

                }
                // Inside the loop the upper bound always holds, so every swatch except the first
                // gets the start margin, which places spacing only between swatches.
                if (i > 0 && i < sThemes.length) {
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).setMarginStart(marginStart);
                }

                mThemesContainer.addView(view);
            }
        }
        // If the initial id is not in the list, nothing is found and no swatch starts highlighted.
        // Full scale and alpha on the frame match the end state of updateColor's selection
        // animation.
        View view = mThemesContainer.findViewById(mThemeId);
        if (view != null) {
            View frame = view.findViewById(R.id.theme_icon_frame);
            View icon = view.findViewById(R.id.theme_icon);
            frame.setScaleX(1.0f);
            frame.setScaleY(1.0f);
            frame.setAlpha(1.0f);
            icon.setSelected(true);
        }

    }

    private void bindItem(Theme theme, View view) {
        view.setBackground(theme.getIconBg(mContext));
        view.setOnClickListener(this);
        ImageView icon = (ImageView) view.findViewById(R.id.theme_icon);
        icon.setBackground(theme.getIcon(mContext));
        view.findViewById(R.id.theme_icon_frame).setBackgroundResource(
                R.drawable.v12_ic_theme_cover_frame);
    }

    /**
     * Asking for the current id returns early, so the animation does not replay. Otherwise the old
     * frame shrinks from 1.0 to 0.95 while fading out over 200 ms, and the new frame grows from
     * 0.95 to 1.0 while fading in.
     */
    public void updateColor(int changeTheme) {
        if (changeTheme == mThemeId) {
            return;
        }
        View oldView = mThemesContainer.findViewById(mThemeId);
        if (oldView != null) {
            View oldViewFrame = oldView.findViewById(R.id.theme_icon_frame);
            View oldViewIcon = oldView.findViewById(R.id.theme_icon);
            if (oldViewFrame != null) {
                oldViewFrame.setScaleX(1.0f);
                oldViewFrame.setScaleY(1.0f);
                oldViewFrame.animate().scaleX(.95f).scaleY(.95f).alpha(0f).setDuration(200).start();
                oldViewIcon.setSelected(false);
            }
        }
        // The lookup result is dereferenced directly, so changeTheme must be one of the ids in the
        // list.
        View currentViewFrame = mThemesContainer.findViewById(changeTheme)
                .findViewById(R.id.theme_icon_frame);
        View currentViewIcon = mThemesContainer.findViewById(changeTheme)
                .findViewById(R.id.theme_icon);
        if (currentViewFrame != null) {
            currentViewFrame.setScaleX(.95f);
            currentViewFrame.setScaleY(.95f);
            currentViewFrame.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(200)
                    .start();
            currentViewIcon.setSelected(true);
        }
        mThemeId = changeTheme;
    }

    public void setOnThemeChosenListener(OnThemeChosenListener listener) {
        mOnThemeChosenListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing and no stat event is reported.
        if (mOnThemeChosenListener != null) {
            mOnThemeChosenListener.onThemeChosen(v.getId());
            NotesTextStat.reportThemeClickEvent(v.getId());
        }
    }
}
