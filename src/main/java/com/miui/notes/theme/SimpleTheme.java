/*
 * Supplies the shared implementation behind concrete note themes: it holds the colors passed to
 * the constructor and assembles the editor, share, grid, widget, action bar, tool bar and link
 * card style objects. Each style getter calls protected hooks, some abstract and some returning
 * default resource ids, so a subclass changes a theme by overriding hooks rather than the
 * assembly. Most styles are built once and cached in fields; getGridStyle builds a new object on
 * every call. clearEditContentStyle drops only the cached editor style, so the next getEditorStyle
 * call rebuilds it, background included.
 */
package com.miui.notes.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;

import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.theme.drawable.LayerDrawable;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.theme.Theme;

public abstract class SimpleTheme extends Theme {
    /**
     * Style resource applied by getResTheme; it stays 0 when the five-argument constructor is
     * used.
     */
    protected int mThemeStyle;

    /**
     * Serves as the default editor text color and as the grid icon color.
     */
    protected int mPrimaryColor;
    protected int mSecondaryColor;
    protected int mHeaderInfoTextColor;
    protected int mIconColor;
    protected int mCursorColor;
    protected int mHandleColor;
    protected int mHighLightColor;
    protected int mLinkedColor;
    protected int mDoneTextColor;

    /**
     * Shared by both getEditorStyle overloads and reset only by clearEditContentStyle.
     */
    private Theme.EditorStyle mEditorStyle;
    private Theme.ShareStyle mShareStyle;
    private Theme.WidgetStyle mWidgetStyle;

    protected Theme.ActionBarStyle mActionBarStyle;
    protected Theme.ToolBarStyle mToolBarStyle;
    protected Theme.LinkCardStyle mLinkCardStyle;

    protected Rect mFgPadding = null;
    /**
     * Created lazily by getForegroundBorderPadding as an empty Rect, which is then returned as the
     * same instance on every call.
     */
    protected Rect mFgBorderPadding = null;

    public SimpleTheme(int id, int primaryColor, int secondaryColor,
                       int headerInfoTextColor, int iconColor) {
        super(id);
        mPrimaryColor = primaryColor;
        mSecondaryColor = secondaryColor;
        mHeaderInfoTextColor = headerInfoTextColor;
        mIconColor = iconColor;
    }

    /**
     * Chains to the shorter constructor for the first four colors, then records the style and the
     * edit colors.
     */
    public SimpleTheme(int id, int style, int primaryColor, int secondaryColor,
                       int heaerInfoTextColor, int iconColor, int cursorColor, int handleColor,
                       int highLightColor, int linkedColor, int doneTextColor) {
        this(id, primaryColor, secondaryColor, heaerInfoTextColor, iconColor);
        mThemeStyle = style;
        mCursorColor = cursorColor;
        mHandleColor = handleColor;
        mHighLightColor = highLightColor;
        mLinkedColor = linkedColor;
        mDoneTextColor = doneTextColor;
    }

    @Override
    public Resources.Theme getResTheme(Context context) {
        // Created once, from the first non-null context; a call with a null context before that
        // returns null. applyStyle with force true lets the attributes of mThemeStyle override any
        // that are already set.
        if (mResTheme == null && context != null) {
            mResTheme = context.getResources().newTheme();
            mResTheme.applyStyle(mThemeStyle, true);
        }

        return mResTheme;
    }

    @Override
    public Theme.ActionBarStyle getActionBarStyle(Context context) {
        if (mActionBarStyle == null) {
            mActionBarStyle = new Theme.ActionBarStyle(ACTION_BAR_STYLE_ARRAY, getResTheme(context));
            mActionBarStyle.setHeaderInfoColor(mHeaderInfoTextColor);
        }
        return mActionBarStyle;
    }

    @Override
    public Theme.ToolBarStyle getToolBarStyle(Context context) {
        if (mToolBarStyle == null) {
            mToolBarStyle = new Theme.ToolBarStyle(TOOL_BAR_STYLE_ARRAY, getResTheme(context));
        }
        return mToolBarStyle;
    }

    @Override
    public Drawable getCheckboxResource(Context context) {
        return getThemeDrawable(R.drawable.ic_richtext_check, getResTheme(context));
    }

    @Override
    public EditorStyle getEditorStyle(Context context) {
        if (mEditorStyle == null) {
            // All hook results are captured here at build time, so later calls return the same
            // values until clearEditContentStyle clears the cache.
            synchronized (ResourceManager.class) {
                mEditorStyle = new EditorStyle();
                mEditorStyle.mBackground = getBackgroundDrawable(context);
                mEditorStyle.mTextColor = getEditTextColor(context);
                mEditorStyle.mTextGravity = getEditTextGravity(context);
                mEditorStyle.mCursorColor = getCursorColor();
                mEditorStyle.mHighLightColor = getHighLightColor();
                mEditorStyle.mLinkedColor = getLinkedColor();
                mEditorStyle.mHandleColor = getHandleColor();
                mEditorStyle.mBlurMixColor = getBlurMixColor();
                mEditorStyle.mBlurMixColor2 = getBlurMixColor2();
                mEditorStyle.mBlurMixColor3 = getBlurMixColor3();
                mEditorStyle.mBlurRadius = getBlurRadius();
                mEditorStyle.mEditorHintColor = getEditorHintColor();
                mEditorStyle.mDirIndicatorBgColor = getDirIndicatorBgColor();
                mEditorStyle.mDirIndicatorBorderColor = getDirIndicatorBorderColor();
                mEditorStyle.mDirIndicatorIconColor = getDirIndicatorIconColor();
                mEditorStyle.mBgHighLightColor = getBgHighLightColor(context);
                mEditorStyle.mEditInputBgColor = getEditInputBgColor();
                // This overload always uses foreground style 0.
                mEditorStyle.mForeground = getForegroundDrawable(context, 0);
            }
        }

        return mEditorStyle;
    }

    @Override
    public EditorStyle getEditorStyle(Context context, long fgStyleId) {
        // Whichever overload builds the style first fixes every field except the foreground for
        // both overloads.
        if (mEditorStyle == null) {
            synchronized (ResourceManager.class) {
                mEditorStyle = new EditorStyle();
                mEditorStyle.mBackground = getBackgroundDrawable(context);
                mEditorStyle.mTextColor = getEditTextColor(context);
                mEditorStyle.mTextGravity = getEditTextGravity(context);
                mEditorStyle.mCursorColor = getCursorColor();
                mEditorStyle.mHighLightColor = getHighLightColor();
                mEditorStyle.mLinkedColor = getLinkedColor();
                mEditorStyle.mHandleColor = getHandleColor();
                mEditorStyle.mBlurMixColor = getBlurMixColor();
                mEditorStyle.mBlurMixColor2 = getBlurMixColor2();
                mEditorStyle.mBlurMixColor3 = getBlurMixColor3();
                mEditorStyle.mBlurRadius = getBlurRadius();
                mEditorStyle.mEditorHintColor = getEditorHintColor();
                mEditorStyle.mDirIndicatorBgColor = getDirIndicatorBgColor();
                mEditorStyle.mDirIndicatorBorderColor = getDirIndicatorBorderColor();
                mEditorStyle.mDirIndicatorIconColor = getDirIndicatorIconColor();
                mEditorStyle.mBgHighLightColor = getBgHighLightColor(context);
                mEditorStyle.mEditInputBgColor = getEditInputBgColor();
            }
        }

        // Runs on every call, outside the lock, so the cached style's foreground is replaced with
        // the one for this fgStyleId. A later call to the one-argument overload keeps that
        // foreground, because that overload sets it only while building.
        mEditorStyle.mForeground = getForegroundDrawable(context, fgStyleId);
        return mEditorStyle;
    }

    @Override
    public ShareStyle getShareStyle(Context context, long fgStyleId) {
        // Cached on the first call, and clearEditContentStyle does not reset this cache.
        if (mShareStyle == null) {
            mShareStyle = new ShareStyle();
            mShareStyle.mTextColor = getEditTextColor(context);
            mShareStyle.mTextGravity = getEditTextGravity(context);
            mShareStyle.mFooterLineMarginTop = getShareLineTop(context);
            mShareStyle.mFooterMarginTop = getEndSignatureMarginTop(context);
            mShareStyle.mFooterMarginBottom = getEndSignatureMarginBottom(context);
            mShareStyle.mHeaderMarginTop = getShareTitleAddMarginTop(context);
            mShareStyle.mIconColor = getIconColor();
        }

        // Runs even when the style is cached, so each shared note gets the background for its own
        // fgStyleId.
        mShareStyle.mBackground = getShareBackground(context, fgStyleId);
        return mShareStyle;
    }

    @Override
    public GridStyle getGridStyle(Context context) {
        // Not cached: each call builds a new GridStyle and runs every grid hook again.
        GridStyle gridStyle = new GridStyle();

        gridStyle.mBorder = getGridBorder(context);
        gridStyle.mBorderColor = getGridBorderColor(context);
        gridStyle.mBorderWidth = getGridBorderWidth(context);
        gridStyle.mBackground = getGridContentBackground(context);
        gridStyle.mTitleStyle = getGridTitleStyle(context);
        gridStyle.mBodyStyle = getGridBodyStyle(context);
        gridStyle.mTimeStyle = getGridTimeStyle(context);
        gridStyle.mShowImage = showGridItemImage(context);
        gridStyle.mAlertIconRes = getAlertTimeIcon(context);
        gridStyle.mStickIconRes = getStickIcon();
        gridStyle.mVoiceIconRes = getVoiceIcon();
        // The grid icon takes the primary color, not mIconColor.
        gridStyle.mIconColor = mPrimaryColor;

        return gridStyle;
    }

    @Override
    public Theme.WidgetStyle getWidgetStyle(Context context) {
        if (mWidgetStyle == null) {
            mWidgetStyle = new Theme.WidgetStyle();
            // Night mode is checked only once, when the style is first built; the cached style
            // keeps that background afterwards.
            mWidgetStyle.mTitleBackground = getWidgetTitleBackground();
            mWidgetStyle.mTitleColor = getWidgetTitleColor();
        }

        return mWidgetStyle;
    }

    @Override
    public Theme.LinkCardStyle getLinkCardStyle(Context context) {
        if (mLinkCardStyle == null) {
            mLinkCardStyle = new Theme.LinkCardStyle(getResTheme(context),
                    new int[]{R.color.link_card_title_text_color_default, R.color.link_card_link_text_color_default});
        }
        return mLinkCardStyle;
    }

    protected abstract Drawable getBackgroundDrawable(Context context);

    protected abstract Drawable getForegroundDrawable(Context context, long fgStyle);

    protected abstract Drawable getGridContentBackground(Context context);

    protected int getGridBorderColor(Context context) {
        return 0;
    }

    protected int getGridBorderWidth(Context context) {
        return 0;
    }

    protected abstract Drawable getGridBorder(Context context);

    protected abstract int getGridTitleStyle(Context context);

    protected abstract int getGridBodyStyle(Context context);

    protected abstract int getGridTimeStyle(Context context);

    protected int getAlertTimeIcon(Context context) {
        return R.drawable.ic_data_item_clock;
    }

    protected int getStickIcon() {
        return R.drawable.ic_data_item_stick;
    }

    protected int getVoiceIcon() {
        return R.drawable.ic_data_item_audio;
    }

    /**
     * Grid items show no image unless a subclass returns true.
     */
    protected boolean showGridItemImage(Context context) {
        return false;
    }

    protected Drawable getShareBackground(Context context, long fgStyle) {
        // The foreground is inset only vertically. For example, with an inset of 24 px it starts
        // 24 px below the top and ends 24 px above the bottom.
        int inset = context.getResources().getDimensionPixelSize(R.dimen.v8_theme_share_inset);

        Drawable fgDrawable = new InsetDrawable(getForegroundDrawable(context, fgStyle),
                0, inset, 0, inset);

        // The background and the inset foreground are stacked in that order, and each call builds
        // a new background drawable.
        return new LayerDrawable(new Drawable[]{getBackgroundDrawable(context), fgDrawable});
    }

    protected int getEditTextColor(Context context) {
        return mPrimaryColor;
    }

    protected int getEditTextGravity(Context context) {
        return Gravity.START;
    }

    /**
     * getDimension returns pixels as a float and the cast truncates, so 10.7 px becomes 10; the
     * three margin getters below behave the same way.
     */
    protected int getShareTitleAddMarginTop(Context context) {
        return (int) context.getResources().getDimension(R.dimen.simple_theme_title_add_margin_top);
    }

    protected int getShareLineTop(Context context) {
        return (int) context.getResources().getDimension(R.dimen.simple_theme_share_line_top);
    }

    protected int getEndSignatureMarginTop(Context context) {
        return (int) context.getResources().getDimension(R.dimen.simple_theme_end_signature_top);
    }

    protected int getEndSignatureMarginBottom(Context context) {
        return (int) context.getResources().getDimension(R.dimen.simple_theme_end_signature_bottom);
    }

    /**
     * This getter and the edit color getters that follow return fixed default resource ids rather
     * than resolved colors; subclasses override them to change a color.
     */
    protected int getCursorColor() {
        return R.color.theme_default_cursor_color;
    }

    protected int getHighLightColor() {
        return R.color.theme_default_high_light_color;
    }

    protected int getLinkedColor() {
        return R.color.theme_default_linked_color;
    }

    protected int getHandleColor() {
        return R.color.theme_default_cursor_handle_color;
    }

    protected int getBgHighLightColor(Context context) {
        return R.color.theme_default_bg_highlight_color;
    }

    protected int getEditInputBgColor() {
        return R.color.annotation_edit_bg_color_default;
    }

    /**
     * Returns the icon color from the constructor; getShareStyle copies it into the share style.
     */
    public int getIconColor() {
        return mIconColor;
    }

    public int getBlurMixColor() {
        return R.color.note_edit_blur_mix_color_default;
    }

    public int getBlurMixColor2() {
        return R.color.note_edit_blur_mix_color2_default;
    }

    public int getBlurMixColor3() {
        return R.color.note_edit_blur_mix_color3_default;
    }

    protected int getBlurRadius() {
        return 150;
    }

    protected int getEditorHintColor() {
        return R.color.note_title_hint_color_default;
    }

    protected int getDirIndicatorBgColor() {
        return R.color.common_note_dir_indicator_bg_color_default;
    }

    protected int getDirIndicatorBorderColor() {
        return R.color.note_dir_indicator_border_color_default;
    }

    protected int getDirIndicatorIconColor() {
        return R.color.note_dir_indicator_text_color_default;
    }

    protected int getWidgetTitleBackground() {
        return UIUtils.isNightMode(NoteApp.getInstance()) ?
                R.drawable.v12_note_widget_head_bg_dark : R.drawable.v12_note_widget_head_bg;
    }

    protected int getWidgetTitleColor() {
        return R.color.widget_title_primary_text;
    }

    @Override
    public void clearEditContentStyle() {
        // Only the editor style is reset; the share, widget, action bar, tool bar and link card
        // caches stay as they are.
        mEditorStyle = null;
    }

    @Override
    public Rect getForegroundBorderPadding(Context context) {
        // Returns an empty Rect (0 on all sides) unless a subclass sets the field. The same
        // instance is returned every time, so a caller that modifies it changes it for later
        // callers.
        if (mFgBorderPadding == null) {
            mFgBorderPadding = new Rect();
        }
        return mFgBorderPadding;
    }
}
