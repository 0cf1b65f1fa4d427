/*
 * Supplies the editor's look: colors, tinted drawables and status bar modes for each note theme
 * and for shared bars. Subclasses implement the abstract getters for one theme. The shared action
 * bar, toolbar and status bar styles are static and are built once by initStyles. Style objects
 * hold resource ids and resolve them to drawables or colors only when a getter is called. Tinting
 * goes through getFilterDrawable, which uses colorToMatrix to turn every pixel into one solid
 * color.
 */
package com.miui.richeditor.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.miui.common.base.BaseActivity;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.richeditor.util.WindowUtils;

public abstract class Theme {
    /**
     * Stays null until initStyles runs, as do the other four static styles below, so callers must
     * run initStyles first.
     */
    public static ActionBarStyle ACTION_BAR_STYLE_DARK; /* only support dark style */
    public static ToolBarStyle TOOL_BAR_STYLE_LIGHT;
    public static ToolBarStyle TOOL_BAR_STYLE_DARK;

    public static StatusBarStyle STATUS_BAR_STYLE_LIGHT;
    public static StatusBarStyle STATUS_BAR_STYLE_DARK;

    private int mId;
    @Deprecated
    protected boolean mUseDarkCheckBox = true;

    protected Resources.Theme mResTheme;

    /**
     * Read by position in the ActionBarStyle constructor: indexes 0 to 9 are drawables and 10 to
     * 11 are color resources. Reordering or inserting entries shifts every getter onto the wrong
     * resource.
     */
    public static int[] ACTION_BAR_STYLE_ARRAY = {
            R.drawable.ic_action_back,
            R.drawable.vertical_line,
            R.drawable.ic_note_edit_info_clock,
            R.drawable.ic_note_edit_info_lock,
            R.drawable.ic_action_share,
            R.drawable.v12_ic_action_theme,
            R.drawable.ic_action_more,
            R.drawable.ic_action_undo,
            R.drawable.ic_action_redo,
            R.drawable.ic_action_done,
            R.color.divider_line,
            R.color.note_edit_extra_info_text_color,
    };
    /**
     * Read by position in the ToolBarStyle constructor, which expects exactly 30 entries. Index 20
     * is the divider gradient, stored as mToolBarDivideId between the bullet and the first font
     * size level. An edit here must be mirrored in that constructor.
     */
    public static int[] TOOL_BAR_STYLE_ARRAY = {
            R.drawable.ic_tool_ai,
            R.drawable.ic_tool_gallery,
            R.drawable.ic_tool_checkbox,
            R.drawable.avd_skin,
            R.drawable.avd_richtext,
            R.drawable.ic_tool_richtext,
            R.drawable.avd_richtext_reverse,
            R.drawable.ic_tool_richtext_reverse,
            R.drawable.v12_ic_action_keyboard,
            R.drawable.ic_tool_voice,
            R.drawable.ic_tool_doodle,
            R.drawable.ic_tool_center,
            R.drawable.ic_tool_right,
            R.drawable.ic_tool_underline,
            R.drawable.ic_tool_bold,
            R.drawable.ic_tool_italic,
            R.drawable.ic_tool_increase_size,
            R.drawable.ic_tool_decrease_size,
            R.drawable.ic_tool_background_highlight,
            R.drawable.ic_tool_bullet,
            R.drawable.v12_note_editmodebar_divide_gradient_bg,
            R.drawable.ic_tool_fontsize_level_first,
            R.drawable.ic_tool_fontsize_level_second,
            R.drawable.ic_tool_fontsize_level_thrid,
            R.drawable.ic_tool_strikethrough,
            R.drawable.ic_tool_listbullet,
            R.drawable.ic_tool_split_line,
            R.drawable.ic_tool_quote,
            R.drawable.ic_tool_indent_right,
            R.drawable.ic_tool_indent_left,
    };

    /**
     * The id is only stored here and returned unchanged by getId.
     */
    public Theme(int id) {
        mId = id;
    }

    /**
     * Builds two themes from the app resources, one per style resource, and shares the dark one
     * between the action bar and the dark toolbar. Calling it again replaces all five static
     * styles with new instances.
     */
    public static void initStyles() {
        Resources.Theme darkTheme = NoteApp.getInstance().getResources().newTheme();
        darkTheme.applyStyle(R.style.NoteTheme_Edit_Dark, true);

        Resources.Theme lightTheme = NoteApp.getInstance().getResources().newTheme();
        lightTheme.applyStyle(R.style.NoteTheme_Edit_Light, true);

        ACTION_BAR_STYLE_DARK = new ActionBarStyle(ACTION_BAR_STYLE_ARRAY, darkTheme);
        // Replaces index 11 of ACTION_BAR_STYLE_ARRAY for the dark action bar only. The value is a
        // color resource id, resolved later by getHeaderInfoTextColor and filterDrawable.
        ACTION_BAR_STYLE_DARK.setHeaderInfoColor(R.color.header_info_text_color_dark);
        TOOL_BAR_STYLE_LIGHT = new ToolBarStyle(TOOL_BAR_STYLE_ARRAY, lightTheme);
        TOOL_BAR_STYLE_DARK = new ToolBarStyle(TOOL_BAR_STYLE_ARRAY, darkTheme);

        STATUS_BAR_STYLE_LIGHT = new StatusBarStyle();
        // The number is passed unchanged to WindowUtils.setTranslucentStatus by
        // StatusBarStyle.apply.
        STATUS_BAR_STYLE_LIGHT.mStatusBar = 1;

        STATUS_BAR_STYLE_DARK = new StatusBarStyle();
        STATUS_BAR_STYLE_DARK.mStatusBar = 2;
    }

    /**
     * Creates the theme lazily from the first caller's context and caches it. No style is applied
     * here, so it stays empty unless a subclass fills or replaces mResTheme. Later contexts are
     * ignored.
     */
    public Resources.Theme getResTheme(Context context) {
        if (mResTheme == null) {
            mResTheme = context.getResources().newTheme();
        }
        return mResTheme;

    }

    public int getId() {
        return mId;
    }

    public abstract Drawable getIcon(Context context);

    public abstract Drawable getIconBg(Context context);

    public abstract String getName(Context context);

    public abstract EditorStyle getEditorStyle(Context context);

    public abstract EditorStyle getEditorStyle(Context context, long requestMask);

    public abstract GridStyle getGridStyle(Context context);

    public abstract WidgetStyle getWidgetStyle(Context context);

    public abstract ShareStyle getShareStyle(Context context, long requestMask);

    public abstract Rect getForegroundPadding(Context context);

    public abstract Rect getForegroundBorderPadding(Context context);

    public abstract int getTitleMarginBottom(Context context);

    public abstract int getTitleMarginTop(Context context);

    /**
     * Returns a color resource id, not a resolved color. Subclasses can override it to give their
     * own color.
     */
    public int getTouchDeleteForegroundColorRes() {
        return R.color.touch_delete_operation_default_foreground_color;
    }

    public abstract StatusBarStyle getStatusBarStyle(Context context);

    /**
     * Loads the drawable from the application resources and mutates it first, so the tint and
     * alpha below stay on this copy. Each call returns a new drawable.
     */
    private static Drawable getFilterDrawable(int id, int color) {
        return getFilterDrawable(NoteApp.getInstance().getResources().getDrawable(id).mutate(), color);
    }

    /**
     * The color argument is a color resource id, and 0 means no tint: the drawable comes back
     * untouched, and any filter set on it earlier is kept. Otherwise the id is resolved to ARGB.
     * The matrix sets the RGB channels, and the top byte becomes the drawable alpha. Example: a
     * resource resolving to 0x80FF0000 gives pure red at alpha 128. The & 0xFF strips the sign
     * bits that >> 24 copies in for colors whose alpha is 128 or more.
     */
    public static Drawable getFilterDrawable(Drawable drawable, int color) {
        if (color == 0) {
            return drawable;
        }

        color = NoteApp.getInstance().getResources().getColor(color);

        drawable.setColorFilter(new ColorMatrixColorFilter(colorToMatrix(color)));
        drawable.setAlpha((color >> 24) & 0xFF);
        return drawable;
    }

    /**
     * Takes an ARGB value, not a resource id. It has no zero check and does not touch the drawable
     * alpha, so the color's own alpha byte has no effect.
     */
    public static Drawable getFilterDrawableWithColorInt(Drawable drawable, int color) {
        drawable.setColorFilter(new ColorMatrixColorFilter(colorToMatrix(color)));
        return drawable;
    }

    /**
     * Resolves the id against the given theme, so theme attributes in the drawable use that
     * theme's values. The mutate keeps later tints on the result from reaching other drawables
     * loaded from the same resource.
     */
    public static Drawable getThemeDrawable(int id, Resources.Theme theme) {
        return theme.getDrawable(id).mutate();
    }

    public abstract ActionBarStyle getActionBarStyle(Context context);

    public abstract ToolBarStyle getToolBarStyle(Context context);

    /**
     * A ColorStateList uses the first state set that matches, so the order matters: pressed first,
     * then the enabled entry, and the empty set last as the fallback for normal.
     */
    private static ColorStateList createColorStateList(int colorPressed, int colorDisable, int colorNormal) {
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed, 1};
        states[1] = new int[]{android.R.attr.state_enabled, 0};
        states[2] = new int[]{};
        int[] colors = new int[]{colorPressed, colorDisable, colorNormal};
        return new ColorStateList(states, colors);
    }

    // Builds a color matrix that replaces the RGB channels with the given color and keeps alpha
    public static float[] colorToMatrix(int color) {
        // The first four columns are zero, so source RGB is dropped and the fifth column adds the
        // fixed channel value. Example: 0xFF3366CC maps every pixel to red 51, green 102, blue
        // 204, and the source alpha is kept through the 1.0 in the last row.
        return new float[]{
                0.0F, 0.0F, 0.0F, 0.0F, Color.red(color),
                0.0F, 0.0F, 0.0F, 0.0F, Color.green(color),
                0.0F, 0.0F, 0.0F, 0.0F, Color.blue(color),
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F
        };
    }

    /**
     * Empty hook that subclasses can override. The base class keeps no view state to release.
     */
    public void onDestroyView(Context context) {

    }

    public abstract LinkCardStyle getLinkCardStyle(Context context);


    public abstract void clearEditContentStyle();

    /**
     * Loads the drawable without a theme, so theme attributes are not resolved. Each call returns
     * a new drawable.
     */
    public Drawable getCheckboxResource(Context context) {
        return context.getResources().getDrawable(R.drawable.ic_richtext_check, null);
    }

    /**
     * Colors for a link card. mTitleColor, mLinkColor and mContentColor hold color resource ids,
     * resolved on each getter call. mIconColorInt is already resolved to ARGB.
     */
    public static class LinkCardStyle {
        public int mTitleColor;
        public int mLinkColor;
        public int mContentColor;
        public int mIconColorInt;
        private Drawable mLinkIcon;
        private Resources.Theme mTheme;

        /**
         * The colors array must hold at least two ids: the title at index 0 and the link at index
         * 1. mContentColor is not set here and stays 0 until a caller assigns it. The icon color
         * is resolved now against the given theme.
         */
        public LinkCardStyle(Resources.Theme theme, int[] colors) {
            mTheme = theme;
            mIconColorInt = theme.getResources().getColor(R.color.link_card_icon_color, mTheme);
            mTitleColor = colors[0];
            mLinkColor = colors[1];
        }

        public Resources.Theme getResTheme() {
            return mTheme;
        }

        /**
         * Loads and tints the icon on first use, then returns the same cached drawable on every
         * call, so all users share one instance.
         */
        public Drawable getLinkIcon() {
            if (mLinkIcon == null) {
                mLinkIcon = NoteApp.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.ic_link_card, null).mutate();
                mLinkIcon = getFilterDrawableWithColorInt(mLinkIcon, mIconColorInt);
            }
            return mLinkIcon;
        }

        /**
         * The resource lookup here passes a null theme, so mTheme supplies only the Resources
         * object.
         */
        public int getTitleColor() {
            return mTheme.getResources().getColor(mTitleColor, null);
        }

        public int getLinkColor() {
            return mTheme.getResources().getColor(mLinkColor, null);
        }

        public int getContentColor() {
            return mTheme.getResources().getColor(mContentColor, null);
        }
    }

    /**
     * Plain holder whose fields are set by theme subclasses.
     */
    public static class WidgetStyle {
        public int mTitleColor;
        public int mTitleBackground;
    }

    public static class ShareStyle {
        public int mTextColor;
        public int mIconColor;

        /**
         * Defaults to START until a theme sets another gravity.
         */
        public int mTextGravity = Gravity.START;
        public Drawable mBackground;

        public boolean mShowFooterDivider;
        public int mHeaderMarginTop;
        public int mFooterMarginTop;
        public int mFooterMarginBottom;
        public int mFooterLineMarginTop;
    }

    /**
     * Extends ShareStyle, so editor text and icon colors reuse mTextColor and mIconColor.
     */
    public static class EditorStyle extends ShareStyle {
        public int mBlurMixColor;
        public int mBlurMixColor2;
        public int mBlurMixColor3;
        public int mBlurRadius;
        public Drawable mForeground;

        public int mEditInputBgColor;
        public int mEditorHintColor;
        public int mCursorColor;

        // For handle bar
        public int mHandleColor;

        public int mHighLightColor;

        public int mBgHighLightColor;

        public int mLinkedColor;
        public int mDirIndicatorBgColor;
        public int mDirIndicatorIconColor;
        public int mDirIndicatorBorderColor;

        /**
         * Treats mTextColor as a color resource id: 0 gives the untinted bullet. Each call returns
         * a new mutated drawable.
         */
        public Drawable getBulletsIcon() {
            return getFilterDrawable(R.drawable.ic_richtext_bullet, mTextColor);
        }
    }

    /**
     * The *IconRes fields must be set before the first icon getter runs. mIconColor is a color
     * resource id, with 0 meaning no tint.
     */
    public static class GridStyle {
        private Drawable mAlertIcon;
        private Drawable mStickIcon;
        private Drawable mVoiceIcon;
        public int mTitleStyle;
        public int mBodyStyle;
        public int mTimeStyle;

        public int mAlertIconRes;
        public int mStickIconRes;
        public int mVoiceIconRes;

        public int mIconColor;

        public int mBorderWidth;
        public int mBorderColor;

        public boolean mShowImage;

        public Drawable mBorder;
        public Drawable mBackground;

        public int mTextGravity = Gravity.START;

        /**
         * Loads the drawable once and caches it, then reapplies the tint on every call with the
         * current mIconColor, so a color change shows on the next call. Every caller gets the same
         * instance. Once mIconColor is 0, the last tint stays because getFilterDrawable returns
         * the drawable untouched.
         */
        public Drawable getAlertIcon() {
            if (mAlertIcon == null) {
                mAlertIcon = NoteApp.getInstance().getApplicationContext().getResources().getDrawable(mAlertIconRes, null).mutate();
            }
            return getFilterDrawable(mAlertIcon, mIconColor);
        }

        /**
         * Same caching and tinting as getAlertIcon, using mStickIconRes.
         */
        public Drawable getStickIcon() {
            if (mStickIcon == null) {
                mStickIcon = NoteApp.getInstance().getApplicationContext().getResources().getDrawable(mStickIconRes, null).mutate();
            }
            return getFilterDrawable(mStickIcon, mIconColor);
        }

        /**
         * Same caching and tinting as getAlertIcon, using mVoiceIconRes.
         */
        public Drawable getVoiceIcon() {
            if (mVoiceIcon == null) {
                mVoiceIcon = NoteApp.getInstance().getApplicationContext().getResources().getDrawable(mVoiceIconRes, null).mutate();
            }
            return getFilterDrawable(mVoiceIcon, mIconColor);
        }
    }

    public static class StatusBarStyle {
        public int mStatusBar;
        /**
         * True by default, so apply sends mStatusBar straight to the window.
         */
        public boolean mFixed = true;

        /**
         * A fixed style applies its own value directly. Otherwise the value is stored on the
         * activity, and the window gets whatever the activity then reports, which may differ from
         * mStatusBar.
         */
        public void apply(BaseActivity activity) {

            if (mFixed) {
                WindowUtils.setTranslucentStatus(activity.getWindow(), mStatusBar);
            } else {
                activity.setTranslucentStatus(mStatusBar);
                WindowUtils.setTranslucentStatus(activity.getWindow(), activity.getTranslucentStatus());
            }
        }
    }

    /**
     * Maps each toolbar button to a drawable resource and returns a new, mutated, theme-resolved
     * drawable on every getter call, so callers can tint their copy freely.
     */
    public static class ToolBarStyle {
        private Resources.Theme mTheme;
        private int mAiIconId;
        private int mGalleryIconId;
        private int mCheckIconId;
        private int mThemeIconId;
        private int mRichTextIconId;
        private int mRichTextStaticIconId;
        private int mRichTextReverseIconId;
        private int mRichTextReverseStaticIconId;
        private int mKeyboardIconId;
        private int mAudioIconId;
        private int mDoodleIconId;
        private int mToolBarDivideId;

        private int mCenterIconId;
        private int mRightIconId;
        private int mUnderlineIconId;
        private int mBoldIconId;
        private int mItalicIconId;
        private int mIncreaseSizeIconId;
        private int mDecreaseSizeIconId;
        private int mBackGroundHighLightIconId;
        private int mBulletIconId;
        private int mFirstLevelIconId;
        private int mSecondLevelIconId;
        private int mThridLevelIconId;
        private int mStrikeThroughIconId;
        private int mListBulletIconId;
        private int mSplitIconId;
        private int mQuoteIconId;
        private int mIndentRightIconId;
        private int mIndentLeftIconId;

        /**
         * styleIds must have at least 30 entries in the order of TOOL_BAR_STYLE_ARRAY. A shorter
         * array throws ArrayIndexOutOfBoundsException. The theme is kept and used for every
         * drawable lookup.
         */
        public ToolBarStyle(int[] styleIds, Resources.Theme theme) {
            mAiIconId = styleIds[0];
            mGalleryIconId = styleIds[1];
            mCheckIconId = styleIds[2];
            mThemeIconId = styleIds[3];
            mRichTextIconId = styleIds[4];
            mRichTextStaticIconId = styleIds[5];
            mRichTextReverseIconId = styleIds[6];
            mRichTextReverseStaticIconId = styleIds[7];
            mKeyboardIconId = styleIds[8];
            mAudioIconId = styleIds[9];
            mDoodleIconId = styleIds[10];
            mCenterIconId = styleIds[11];
            mRightIconId = styleIds[12];
            mUnderlineIconId = styleIds[13];
            mBoldIconId = styleIds[14];
            mItalicIconId = styleIds[15];
            mIncreaseSizeIconId = styleIds[16];
            mDecreaseSizeIconId = styleIds[17];
            mBackGroundHighLightIconId = styleIds[18];
            mBulletIconId = styleIds[19];
            // Index 20 holds the divider, so from here the indexes run one past the order of the
            // field declarations.
            mToolBarDivideId = styleIds[20];
            mFirstLevelIconId = styleIds[21];
            mSecondLevelIconId = styleIds[22];
            mThridLevelIconId = styleIds[23];
            mStrikeThroughIconId = styleIds[24];
            mListBulletIconId = styleIds[25];
            mSplitIconId = styleIds[26];
            mQuoteIconId = styleIds[27];
            mIndentRightIconId = styleIds[28];
            mIndentLeftIconId = styleIds[29];

            mTheme = theme;
        }

        public Drawable getAiIcon() {
            return getThemeDrawable(mAiIconId, mTheme);
        }

        public Drawable getGalleryIcon() {
            return getThemeDrawable(mGalleryIconId, mTheme);
        }

        public Drawable getCheckIcon() {
            return getThemeDrawable(mCheckIconId, mTheme);
        }

        public Drawable getEditThemeIcon() {
            return getThemeDrawable(mThemeIconId, mTheme);
        }

        public Drawable getRichTextIcon() {
            return getThemeDrawable(mRichTextIconId, mTheme);
        }

        public Drawable getRichTextStaticIcon() {
            return getThemeDrawable(mRichTextStaticIconId, mTheme);
        }

        public Drawable getRichTextReverseIcon() {
            return getThemeDrawable(mRichTextReverseIconId, mTheme);
        }

        public Drawable getRichTextReverseStaticIcon() {
            return getThemeDrawable(mRichTextReverseStaticIconId, mTheme);
        }

        /**
         * Returns a drawable despite the Res suffix in the name.
         */
        public Drawable getToolBarDivideRes() {
            return getThemeDrawable(mToolBarDivideId, mTheme);
        }

        public Drawable getKeyboardIcon() {
            return getThemeDrawable(mKeyboardIconId, mTheme);
        }

        public Drawable getAudioIcon() {
            return getThemeDrawable(mAudioIconId, mTheme);
        }

        public Drawable getDoodleIcon() {
            return getThemeDrawable(mDoodleIconId, mTheme);
        }

        public Drawable getCenterIcon() {
            return getThemeDrawable(mCenterIconId, mTheme);
        }

        public Drawable getRightIcon() {
            return getThemeDrawable(mRightIconId, mTheme);
        }

        public Drawable getUnderlineIcon() {
            return getThemeDrawable(mUnderlineIconId, mTheme);
        }

        public Drawable getBoldIcon() {
            return getThemeDrawable(mBoldIconId, mTheme);
        }

        public Drawable getItalicIcon() {
            return getThemeDrawable(mItalicIconId, mTheme);
        }

        public Drawable getIncreaseSizeIcon() {
            return getThemeDrawable(mIncreaseSizeIconId, mTheme);
        }

        public Drawable getDecreaseSizeIcon() {
            return getThemeDrawable(mDecreaseSizeIconId, mTheme);
        }

        public Drawable getBulletIcon() {
            return getThemeDrawable(mBulletIconId, mTheme);
        }

        public Drawable getBackGroundHighLightIcon() {
            return getThemeDrawable(mBackGroundHighLightIconId, mTheme);
        }

        public Drawable getFirstLevelIcon() {
            return getThemeDrawable(mFirstLevelIconId, mTheme);
        }

        public Drawable getSecondLevelIcon() {
            return getThemeDrawable(mSecondLevelIconId, mTheme);
        }

        public Drawable getThridLevelIcon() {
            return getThemeDrawable(mThridLevelIconId, mTheme);
        }

        public Drawable getStrikeThroughIcon() {
            return getThemeDrawable(mStrikeThroughIconId, mTheme);
        }

        public Drawable getSplitIcon() {
            return getThemeDrawable(mSplitIconId, mTheme);
        }

        public Drawable getListBulletIcon() {
            return getThemeDrawable(mListBulletIconId, mTheme);
        }

        public Drawable getQuoteIcon() {
            return getThemeDrawable(mQuoteIconId, mTheme);
        }

        public Drawable getIndentLeftIcon() {
            return getThemeDrawable(mIndentLeftIconId, mTheme);
        }

        public Drawable getIndentRightIcon() {
            return getThemeDrawable(mIndentRightIconId, mTheme);
        }
    }

    /**
     * Icons resolved through mTheme come back as new drawables on each call. The alert and lock
     * icons are cached and tinted with the header info color. mDividerColor and
     * mHeaderInfoTextColor hold color resource ids.
     */
    public static class ActionBarStyle {
        private Resources.Theme mTheme;

        private int mHomeIconId;
        private int mDivisionLineId;
        private int mAlertIconId;
        private int mLockIconId;
        private int mShareIconId;
        private int mThemeIconId;
        private int mMoreIconId;
        private int mUndoIconId;
        private int mRedoIconId;
        private int mDoneIconId;

        private int mDividerColor;
        private int mHeaderInfoTextColor;

        private Drawable mAlertIcon;
        private Drawable mLockIcon;

        /**
         * styleIds must have at least 12 entries in the order of ACTION_BAR_STYLE_ARRAY. Indexes
         * 10 and 11 are stored as color resource ids.
         */
        public ActionBarStyle(int[] styleIds, Resources.Theme theme) {
            mHomeIconId = styleIds[0];
            mDivisionLineId = styleIds[1];
            mAlertIconId = styleIds[2];
            mLockIconId = styleIds[3];
            mShareIconId = styleIds[4];
            mThemeIconId = styleIds[5];
            mMoreIconId = styleIds[6];
            mUndoIconId = styleIds[7];
            mRedoIconId = styleIds[8];
            mDoneIconId = styleIds[9];
            mDividerColor = styleIds[10];
            mHeaderInfoTextColor = styleIds[11];
            mTheme = theme;
        }

        public Drawable getHomeIcon() {
            return getThemeDrawable(mHomeIconId, mTheme);
        }

        /**
         * Resolves through the application resources, not mTheme, so theme attributes play no part
         * in the result.
         */
        public int getDividerColor() {
            return NoteApp.getInstance().getResources().getColor(mDividerColor);
        }

        public int getHeaderInfoTextColor() {
            return NoteApp.getInstance().getResources().getColor(mHeaderInfoTextColor);
        }

        /**
         * Expects a color resource id. It affects icons tinted after the call, including cached
         * icons on their next getter call.
         */
        public void setHeaderInfoColor(int headerInfoTextColor) {
            mHeaderInfoTextColor = headerInfoTextColor;
        }

        /**
         * Tints the division line with the divider color. A new drawable is made on each call.
         */
        public Drawable getDivisionLine() {
            return getFilterDrawable(mDivisionLineId, mDividerColor);
        }

        /**
         * Loads the clock drawable by its fixed resource id, not through mAlertIconId or mTheme.
         * The instance is cached and retinted on each call.
         */
        public Drawable getAlertIcon() {
            if (mAlertIcon == null) {
                mAlertIcon = NoteApp.getInstance().getResources().getDrawable(R.drawable.ic_note_edit_info_clock).mutate();
            }
            return filterDrawable(mAlertIcon);
        }

        /**
         * Loads the lock drawable by its fixed resource id, not through mLockIconId or mTheme. The
         * instance is cached and retinted on each call.
         */
        public Drawable getLockIcon() {
            if (mLockIcon == null) {
                mLockIcon = NoteApp.getInstance().getResources().getDrawable(R.drawable.ic_note_edit_info_lock).mutate();
            }
            return filterDrawable(mLockIcon);
        }

        /**
         * Tints the passed drawable in place with the header info color and returns it mutated.
         * Passing a shared drawable changes it for every other user too.
         */
        public Drawable filterDrawable(Drawable drawable) {
            return getFilterDrawable(drawable, mHeaderInfoTextColor).mutate();
        }

        public Drawable getShareIcon() {
            return getThemeDrawable(mShareIconId, mTheme);
        }

        public Drawable getThemeIcon() {
            return getThemeDrawable(mThemeIconId, mTheme);
        }

        public Drawable getMoreIcon() {
            return getThemeDrawable(mMoreIconId, mTheme);
        }

        public Drawable getUndoIcon() {
            return getThemeDrawable(mUndoIconId, mTheme);
        }

        public Drawable getRedoIcon() {
            return getThemeDrawable(mRedoIconId, mTheme);
        }

        public Drawable getDoneIcon() {
            return getThemeDrawable(mDoneIconId, mTheme);
        }

        public Resources.Theme getResTheme() {
            return mTheme;
        }
    }

}
