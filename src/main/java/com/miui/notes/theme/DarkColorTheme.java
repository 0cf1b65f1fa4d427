/*
 * Defines a colour theme whose look comes almost entirely from resource ids passed to its
 * constructor: the icon, name, grid text styles, grid colours, blur mix colours, editor hint,
 * directory indicator, highlight, input and link card colours. Most getters return those stored
 * values unchanged. The drawable getters load resources and restyle mutated copies with the stored
 * colours. The action bar, status bar and link card styles are built on the first request and
 * cached in fields, so later calls return the same object and ignore the context they are given.
 */
package com.miui.notes.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.DisplayUtils;
import com.miui.notes.R;
import com.miui.notes.theme.drawable.LayerDrawable;
import com.miui.richeditor.theme.Theme;

public class DarkColorTheme extends ColorTheme {
    private int mIcon;
    private int mName;
    private int mIconBg;

    private int mGridTitleStyle;
    private int mGridBodyStyle;
    private int mGridTimeStyle;
    /**
     * Used as a colour resource id: getGridContentBackground passes it to Resources.getColor
     * before tinting.
     */
    private int mGridBackgroundColor;
    /**
     * Used as a colour resource id, which both grid drawables resolve through Resources.getColor
     * for their 2 px stroke.
     */
    private int mGridBorderColor;
    private int mWidgetTitleBackground;
    private int mBlurMixColor;
    private int mBlurMixColor2;
    private int mBlurMixColor3;
    public int mEditorHintColor;
    public int mDirIndicatorBgColor;
    public int mDirIndicatorIconColor;
    private int mBgHighLightColor;
    private int mEditInputBgColor;
    private int mLinkTitleColor;
    private int mLinkLinkColor;
    /**
     * Stays null until the first getStatusBarStyle call, then holds the same object for the life
     * of this instance.
     */
    private Theme.StatusBarStyle mStatusBarStyle;

    /**
     * The argument order here differs from the superclass call. primaryColor is the tenth
     * parameter but goes third to super, and secondaryColor is sixth here but goes fourth, so
     * callers must follow this parameter list, not the superclass one.
     */
    public DarkColorTheme(int align, int bgColor, int icon, int name, int iconBg, int secondaryColor,
                          int headerInfoColor, int extraColor1, int extraColor2, int primaryColor, int gridTitleStyle, int gridBodyStyle,
                          int gridTimeStyle, int gridBackgroundColor, int gridBorderColor, int widgetTitleBackground, int editorColor1,
                          int editorColor2, int editorColor3, int editorColor4, int editorColor5, int blurMixColor, int blurMixColor2, int blurMixColor3,
                          int editorHintColor, int dirIndicatorBgColor, int dirIndicatorIconColor, int bgHighLightColor, int editInputBgColor
            , int linkTitleColor, int linkLinkColor) {
        // The superclass receives the alignment, the background, the four text colours and the
        // five editor colours; all other values are kept in this class.
        super(align, bgColor, primaryColor, secondaryColor, headerInfoColor, extraColor1, extraColor2, editorColor1, editorColor2, editorColor3, editorColor4, editorColor5);
        mIcon = icon;
        mName = name;
        mIconBg = iconBg;
        mGridTitleStyle = gridTitleStyle;
        mGridBodyStyle = gridBodyStyle;
        mGridTimeStyle = gridTimeStyle;
        mGridBackgroundColor = gridBackgroundColor;
        mGridBorderColor = gridBorderColor;
        mWidgetTitleBackground = widgetTitleBackground;
        mBlurMixColor = blurMixColor;
        mBlurMixColor2 = blurMixColor2;
        mBlurMixColor3 = blurMixColor3;
        mEditorHintColor = editorHintColor;
        mDirIndicatorBgColor = dirIndicatorBgColor;
        mDirIndicatorIconColor = dirIndicatorIconColor;
        mBgHighLightColor = bgHighLightColor;
        mEditInputBgColor = editInputBgColor;
        mLinkTitleColor = linkTitleColor;
        mLinkLinkColor = linkLinkColor;
    }

    /**
     * Loads the drawable from mIcon on every call; nothing is cached.
     */
    public Drawable getIcon(Context context) {
        Resources res = context.getResources();
        res.getDrawable(mIcon);
        return res.getDrawable(mIcon);
    }

    public String getName(Context context) {
        return context.getResources().getString(mName);
    }

    /**
     * ContextCompat resolves the drawable against the given context's theme.
     */
    public Drawable getIconBg(Context context) {
        return ContextCompat.getDrawable(context, mIconBg);
    }

    @Override
    public Theme.ActionBarStyle getActionBarStyle(Context context) {
        // Built once from the superclass style. The header info colour is applied only at
        // creation, so a later change to mHeaderInfoTextColor does not reach the cached style.
        if (mActionBarStyle == null) {
            mActionBarStyle = super.getActionBarStyle(context);
            mActionBarStyle.setHeaderInfoColor(mHeaderInfoTextColor);
        }
        return mActionBarStyle;
    }

    @Override
    public Theme.StatusBarStyle getStatusBarStyle(Context context) {
        if (mStatusBarStyle == null) {
            mStatusBarStyle = new Theme.StatusBarStyle();
            mStatusBarStyle.mFixed = false;
            mStatusBarStyle.mStatusBar = 1;
        }
        return mStatusBarStyle;
    }

    @Override
    public Theme.LinkCardStyle getLinkCardStyle(Context context) {
        if (mLinkCardStyle == null) {
            // The order is title colour first and link colour second, and LinkCardStyle receives
            // it in that order.
            int[] colors = new int[] { mLinkTitleColor, mLinkLinkColor };
            mLinkCardStyle = new Theme.LinkCardStyle(getResTheme(context), colors);
        }
        return mLinkCardStyle;
    }

    protected Drawable getShareBackground(Context context, long backgroundImageId) {
        // The theme background drawable comes first in the layer array and the white framed share
        // background second.
        Drawable insideFrameBg = context.getResources().getDrawable(R.drawable.v8_theme_white_share_bg);
        Drawable[] background = new Drawable[] {
                getBackgroundDrawable(context),
                insideFrameBg,
        };

        return new LayerDrawable(background);
    }

    @Override
    protected Drawable getGridBorder(Context context) {
        // mutate() gives this drawable its own state, so setting the stroke does not change other
        // drawables loaded from the same resource.
        GradientDrawable gridBorder = (GradientDrawable)context.getResources().getDrawable(R.drawable.v12_ic_grid_item_frame).mutate();
        // In night mode the frame keeps the stroke defined in the resource; otherwise the stroke
        // is redrawn 2 px wide in mGridBorderColor.
        if (!DisplayUtils.isNightMode()) {
            gridBorder.setStroke(2, context.getResources().getColor(mGridBorderColor));
        }
        return gridBorder;
    }

    @Override
    protected Drawable getGridContentBackground(Context context) {
        GradientDrawable gridBackground = (GradientDrawable)context.getDrawable(R.drawable.v12_grid_item_bg).mutate();
        // SRC_ATOP paints the colour only over pixels the shape already draws, so its outline and
        // transparent areas stay as they are.
        gridBackground.setColorFilter(context.getResources().getColor(mGridBackgroundColor), PorterDuff.Mode.SRC_ATOP);
        // Unlike getGridBorder, this method sets the stroke whether or not night mode is on.
        gridBackground.setStroke(2, context.getResources().getColor(mGridBorderColor));
        return gridBackground;
    }

    @Override
    protected int getGridTitleStyle(Context context) {
        return mGridTitleStyle;
    }

    @Override
    protected int getGridBodyStyle(Context context) {
        return mGridBodyStyle;
    }

    @Override
    protected int getGridTimeStyle(Context context) {
        return mGridTimeStyle;
    }

    @Override
    protected int getWidgetTitleColor() {
        // Returns one fixed dark title colour resource for every instance instead of a value
        // passed to the constructor.
        return R.color.title_primary_text_dark;
    }

    @Override
    protected int getWidgetTitleBackground() {
        return mWidgetTitleBackground;
    }

    @Override
    protected int getCursorColor() {
        return mCursorColor;
    }

    @Override
    protected int getHandleColor() {
        return mHandleColor;
    }

    @Override
    protected int getHighLightColor() {
        return mHighLightColor;
    }

    @Override
    protected int getLinkedColor() {
        return mLinkedColor;
    }

    @Override
    public int getBlurMixColor() {
        return mBlurMixColor;
    }

    @Override
    public int getBlurMixColor2() {
        return mBlurMixColor2;
    }

    @Override
    protected int getEditorHintColor() {
        return mEditorHintColor;
    }

    @Override
    protected int getDirIndicatorBgColor() {
        return mDirIndicatorBgColor;
    }

    @Override
    protected int getDirIndicatorIconColor() {
        return mDirIndicatorIconColor;
    }

    @Override
    protected int getBgHighLightColor(Context context) {
        return mBgHighLightColor;
    }

    @Override
    protected int getEditInputBgColor() {
        return mEditInputBgColor;
    }

    @Override
    public int getBlurRadius() {
        // The blur radius is the constant 150 for every instance, whatever colours were passed in.
        return 150;
    }
}
