/*
 * Base for themes whose editor and grid backgrounds are a single flat colour taken from a stored
 * colour resource id. Both constructors keep that id locally instead of passing it to SimpleTheme.
 * getBackgroundDrawable and getGridContentBackground resolve it through Resources on each call.
 * The icon, name, icon background and status-bar style are null here, and the share style adds a
 * footer divider to whatever the superclass builds.
 */
package com.miui.notes.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.miui.notes.R;
import com.miui.richeditor.theme.Theme;

public abstract class ColorTheme extends SimpleTheme {
    /**
     * A colour resource id, resolved with getColor each time a drawable is built from it.
     */
    private int mBackgroundColor;

    public ColorTheme(int id, int backgroundColor, int primaryColor, int secondaryColor,
            int headerInfoColor, int iconColor) {
        super(id, primaryColor, secondaryColor, headerInfoColor, iconColor);
        mBackgroundColor = backgroundColor;

        mUseDarkCheckBox = false;
    }

    /**
     * The background colour is the third argument here but the second in the other constructor,
     * and it is the only value not forwarded to super.
     */
    public ColorTheme(int id, int primaryTextColor, int backgroundColor, int secondaryTextColor, int timeTextColor, int headerInfoTextColor,
                      int gridNormalTextColor, int gridActiveTextColor, int gridNormalTimeColor, int gridActiveTimeColor, int gridTimeStampColor, int gridTimeStampNormalColor) {
        super(id, primaryTextColor, secondaryTextColor, timeTextColor, headerInfoTextColor, gridNormalTextColor, gridActiveTextColor,
                gridNormalTimeColor, gridActiveTimeColor, gridTimeStampColor, gridTimeStampNormalColor);
        mBackgroundColor = backgroundColor;

        mUseDarkCheckBox = false;
    }

    @Override
    public Drawable getIcon(Context context) {
        return null;
    }

    @Override
    public String getName(Context context) {
        return null;
    }

    @Override
    public Drawable getIconBg(Context context) {
        return null;
    }

    @Override
    public Theme.StatusBarStyle getStatusBarStyle(Context context) {
        return null;
    }

    @Override
    public Theme.ShareStyle getShareStyle(Context context, long modifiedDate) {
        // Assumes super returns a non-null style; the only change made here is switching the
        // footer divider on.
        Theme.ShareStyle shareSytle = super.getShareStyle(context, modifiedDate);
        shareSytle.mShowFooterDivider = true;
        return shareSytle;
    }

    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        return new ColorDrawable(context.getResources().getColor(mBackgroundColor));
    }

    @Override
    protected Drawable getForegroundDrawable(Context context, long modifiedDate) {
        Resources resources = context.getResources();
        return resources.getDrawable(R.drawable.v12_theme_default_fg);
    }

    @Override
    public Rect getForegroundPadding(Context context) {
        // The padding is the v12_theme_default_fg drawable's own, read once and then cached.
        if (mFgPadding == null) {
            Resources resources = context.getResources();
            mFgPadding = new Rect();
            resources.getDrawable(R.drawable.v12_theme_default_fg).getPadding(mFgPadding);
        }
        return mFgPadding;
    }

    @Override
    protected Drawable getGridContentBackground(Context context) {
        // mutate() gives this drawable its own state, so setColor does not recolour other
        // drawables loaded from v12_grid_item_bg. The cast requires that resource to be a
        // GradientDrawable.
        GradientDrawable background = (GradientDrawable)context.getResources().getDrawable(R.drawable.v12_grid_item_bg).mutate();
        background.setColor(context.getResources().getColor(mBackgroundColor));
        return background;
    }

    @Override
    protected boolean showGridItemImage(Context context) {
        return true;
    }

    @Override
    protected Drawable getGridBorder(Context context) {
        return null;
    }

    @Override
    protected int getGridTitleStyle(Context context) {
        return 0;
    }

    @Override
    protected int getGridBodyStyle(Context context) {
        return 0;
    }

    @Override
    protected int getGridTimeStyle(Context context) {
        return 0;
    }

    @Override
    public int getTitleMarginBottom(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.edit_margin_bottom);
    }

    @Override
    public int getTitleMarginTop(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.edit_margin_top);
    }
}
