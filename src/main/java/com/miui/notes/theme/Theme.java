/*
 * Abstract base for note themes. Subclasses supply per-context styles for each screen part through
 * the abstract getters. The static action bar, tool bar and status bar styles are shared by all
 * themes and stay null until initStyles runs, which builds them from a dark and a light
 * Resources.Theme. The nested style classes turn fixed-order resource id arrays into drawables,
 * either resolving them through a Resources.Theme or tinting them with a color-matrix filter from
 * a color resource.
 */
package com.miui.notes.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.util.ColorMatrixHelper;
import com.miui.richeditor.util.WindowUtils;

import miui.app.Activity;

public abstract class Theme {
    /**
     * Indexed by internalIndex in getCheckMarkResource, in order small, normal, large, super, so
     * valid indexes are 0 to 3 and anything else throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] CHECKBOX_LIGHT_RESOURCES = new int[]{
            R.drawable.ic_check_small_light,
            R.drawable.ic_check_normal_light,
            R.drawable.ic_check_large_light,
            R.drawable.ic_check_super_light
    };

    private static final int[] CHECKBOX_DARK_RESOURCES = new int[]{
            R.drawable.ic_check_small,
            R.drawable.ic_check_normal,
            R.drawable.ic_check_large,
            R.drawable.ic_check_super
    };

    public static ActionBarStyle ACTION_BAR_STYLE_DARK;
    /**
     * Order is fixed by ActionBarStyle's constructor, which reads indexes 0 to 10. Entry 10 is a
     * color resource, not a drawable, and serves as the default header text color.
     */
    public static int[] ACTION_BAR_STYLE_ARRAY = {
        R.drawable.v12_ic_action_back,
        R.drawable.vertical_line,
        R.drawable.v12_ic_clock,
        R.drawable.v12_ic_lock,
        R.drawable.v12_ic_action_share,
        R.drawable.v12_ic_action_theme,
        R.drawable.v12_ic_action_more,
        R.drawable.v12_ic_action_undo,
        R.drawable.v12_ic_action_redo,
        R.drawable.v12_ic_action_done,
        R.color.theme_common_headinfo_color
    };

    public static ToolBarStyle TOOL_BAR_STYLE_LIGHT;
    public static ToolBarStyle TOOL_BAR_STYLE_DARK;

    /**
     * Order is fixed by ToolBarStyle's constructor, which reads indexes 0 to 12. The light and
     * dark tool bar styles share this array and differ only in the Resources.Theme they resolve
     * against.
     */
    public static int[] TOOL_BAR_STYLE_ARRAY = {
        R.drawable.avd_gallery,
        R.drawable.avd_checkbox,
        R.drawable.avd_skin,
        R.drawable.v12_ic_action_richtext,
        R.drawable.v12_ic_action_keyboard,
        R.drawable.v12_ic_action_voice,
        R.drawable.v12_ic_tool_center,
        R.drawable.v12_ic_tool_right,
        R.drawable.v12_ic_tool_underline,
        R.drawable.v12_ic_tool_bold,
        R.drawable.v12_ic_tool_italic,
        R.drawable.v12_ic_tool_resize,
        R.drawable.v8_ic_action_hide_arrow
    };

    public static StatusBarStyle STATUS_BAR_STYLE_DARK;
    public static StatusBarStyle STATUS_BAR_STYLE_LIGHT;

    /**
     * Must run before any of the static style fields are read, since they are null until then.
     * Each call replaces them with new instances built from fresh Resources.Theme objects.
     */
    public static void initStyles() {
        Resources.Theme darkTheme = NoteApp.getInstance().getResources().newTheme();
        darkTheme.applyStyle(R.style.NoteTheme_Edit_Dark, true);

        Resources.Theme lightTheme = NoteApp.getInstance().getResources().newTheme();
        lightTheme.applyStyle(R.style.NoteTheme_Edit_Light, true);

        ACTION_BAR_STYLE_DARK = new ActionBarStyle(ACTION_BAR_STYLE_ARRAY, darkTheme);
        // Overrides the array's entry 10 for the dark style. The divider, alert and lock icons are
        // tinted from this same field, so it changes their color too, not only the header text.
        ACTION_BAR_STYLE_DARK.setHeaderInfoColor(R.color.header_info_text_color_dark);

        TOOL_BAR_STYLE_LIGHT = new ToolBarStyle(TOOL_BAR_STYLE_ARRAY, lightTheme);
        TOOL_BAR_STYLE_DARK = new ToolBarStyle(TOOL_BAR_STYLE_ARRAY, darkTheme);

        // The status bar styles carry only a mode integer, 1 or 2, which StatusBarStyle.apply
        // hands unchanged to the window and activity calls.
        STATUS_BAR_STYLE_LIGHT = new StatusBarStyle();
        STATUS_BAR_STYLE_LIGHT.mStatusBar = 1;
        STATUS_BAR_STYLE_DARK = new StatusBarStyle();
        STATUS_BAR_STYLE_DARK.mStatusBar = 2;
    }

    /**
     * Defaults to the dark check mark set; a subclass sets it to false to switch to the light set.
     */
    protected boolean mUseDarkCheckBox = true;

    private int mId;

    public Theme(int id) {
        mId = id;
    }

    public abstract ToolBarStyle getToolBarStyle(Context context);
    public abstract ActionBarStyle getActionBarStyle(Context context);
    public abstract StatusBarStyle getStatusBarStyle(Context context);
    public abstract GridStyle getGridStyle(Context context);
    public abstract ShareStyle getShareStyle(Context context, long noteId);
    public abstract EditorStyle getEditorStyle(Context context, long noteId);
    public abstract WidgetStyle getWidgetStyle(Context context);
    public abstract Drawable getIcon(Context context);
    public abstract Drawable getIconBg(Context context);
    public abstract String getName(Context context);
    public abstract Rect getForegroundPadding(Context context);

    public int getId() {
        return mId;
    }

    /**
     * Returns a resource id, not a drawable. For example, index 2 with mUseDarkCheckBox true gives
     * R.drawable.ic_check_large.
     */
    public int getCheckMarkResource(int internalIndex) {
        if (mUseDarkCheckBox) {
            return CHECKBOX_DARK_RESOURCES[internalIndex];
        } else {
            return CHECKBOX_LIGHT_RESOURCES[internalIndex];
        }

    }

    /**
     * Resolves through the given context's resources, not through a Resources.Theme.
     */
    public Drawable getCheckMarkResource(Context context, int internalIndex) {
        int resource = getCheckMarkResource(internalIndex);
        return context.getResources().getDrawable(resource);
    }

    public int getTouchDeleteForegroundColorRes() {
        return R.color.touch_delete_operation_default_foreground_color;
    }

    /**
     * Resolving through the Resources.Theme lets theme attributes inside the drawable take their
     * values from the dark or light edit style it was built with.
     */
    private static Drawable getThemeDrawable(int resId, Resources.Theme theme) {
        return theme.getDrawable(resId);
    }

    private static Drawable getFilterDrawable(int resId, int colorResId) {
        // mutate is called before tinting so the color filter does not spread to other drawables
        // that share the same constant state.
        Drawable mutate = NoteApp.getInstance().getResources().getDrawable(resId).mutate();
        return getFilterDrawable(mutate, colorResId);
    }

    /**
     * A colorResId of 0 means no tint, and the drawable is returned unchanged. Otherwise the color
     * is turned into a color matrix and the filter is set on the passed drawable itself, so the
     * caller's object is changed in place.
     */
    private static Drawable getFilterDrawable(Drawable drawable, int colorResId) {
        if (colorResId == 0) {
            return drawable;
        }
        int color = NoteApp.getInstance().getResources().getColor(colorResId);
        drawable.setColorFilter(new ColorMatrixColorFilter(ColorMatrixHelper.colorToMatrix(color)));
        return drawable;
    }

    /**
     * ColorStateList uses the first row that matches the view's state, so the empty row must stay
     * last to act as the fallback for defaultColor.
     */
    private static ColorStateList createColorStateList(int pressedColor, int enabledColor, int defaultColor) {
        int[][] states = new int[][]{
                {android.R.attr.state_pressed, 1},
                {android.R.attr.state_enabled, 0},
                new int[0]
        };
        int[] colors = new int[]{pressedColor, enabledColor, defaultColor};
        return new ColorStateList(states, colors);
    }

    public static class StatusBarStyle {
        public boolean mFixed = true;
        public int mStatusBar;

        /**
         * When fixed, mStatusBar goes straight to the window. Otherwise it is first stored on the
         * activity, and the activity's own translucent status is read back and applied to the
         * window, so the window gets whatever value the activity ends up keeping.
         */
        public void apply(Activity activity) {
            if (this.mFixed) {
                WindowUtils.setTranslucentStatus(activity.getWindow(), mStatusBar);
            } else {
                activity.setTranslucentStatus(mStatusBar);
                WindowUtils.setTranslucentStatus(activity.getWindow(), activity.getTranslucentStatus());
            }
        }
    }

    /**
     * Holds the action bar's resource ids in array order. Most icons resolve through mTheme, while
     * the divider, alert and lock icons come from application resources tinted with
     * mHeaderInfoTextColor.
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

        private int mHeaderInfoTextColor;

        private Drawable mAlertIcon;
        private Drawable mLockIcon;

        /**
         * styleResources must hold at least 11 entries in the order of ACTION_BAR_STYLE_ARRAY.
         */
        public ActionBarStyle(int [] styleResources, Resources.Theme theme) {
            this.mHomeIconId = styleResources[0];
            this.mDivisionLineId = styleResources[1];
            this.mAlertIconId = styleResources[2];
            this.mLockIconId = styleResources[3];
            this.mShareIconId = styleResources[4];
            this.mThemeIconId = styleResources[5];
            this.mMoreIconId = styleResources[6];
            this.mUndoIconId = styleResources[7];
            this.mRedoIconId = styleResources[8];
            this.mDoneIconId = styleResources[9];
            this.mHeaderInfoTextColor = styleResources[10];
            this.mTheme = theme;
        }

        public Drawable getHomeIcon() {
            return getThemeDrawable(this.mHomeIconId, mTheme);
        }

        public int getHeaderInfoTextColor() {
            return NoteApp.getInstance().getResources().getColor(this.mHeaderInfoTextColor);
        }

        /**
         * Takes a color resource id, not a color value; getHeaderInfoTextColor resolves it on each
         * call.
         */
        public void setHeaderInfoColor(int headerInfoColor) {
            mHeaderInfoTextColor = headerInfoColor;
        }

        public Drawable getDivisionLine() {
            return getFilterDrawable(mDivisionLineId, mHeaderInfoTextColor);
        }

        /**
         * The clock drawable is loaded and mutated once, then cached. A second mutate on an
         * already mutated drawable returns the same object, so each call re-tints and returns that
         * cached instance. Changes a caller makes to it therefore persist. Alpha 128 of 255 draws
         * it at about half opacity.
         */
        public Drawable getAlertIcon() {
            if (mAlertIcon == null) {
                mAlertIcon = NoteApp.getInstance().getResources().getDrawable(R.drawable.v12_ic_clock).mutate();
            }
            Drawable drawable = getFilterDrawable(mAlertIcon, mHeaderInfoTextColor).mutate();
            drawable.setAlpha(128);
            return drawable;
        }

        /**
         * Works like getAlertIcon, but on a cached copy of the lock drawable, also at alpha 128.
         */
        public Drawable getLockIcon() {
            if (mLockIcon == null) {
                mLockIcon = NoteApp.getInstance().getResources().getDrawable(R.drawable.v12_ic_lock).mutate();
            }
            Drawable drawable = getFilterDrawable(mLockIcon, mHeaderInfoTextColor).mutate();
            drawable.setAlpha(128);
            return drawable;
        }

        public Drawable getShareIcon() {
            return getThemeDrawable(this.mShareIconId, mTheme);
        }

        public Drawable getThemeIcon() {
            return getThemeDrawable(this.mThemeIconId, mTheme);
        }

        public Drawable getMoreIcon() {
            return getThemeDrawable(this.mMoreIconId, mTheme);
        }

        public Drawable getUndoIcon() {
            return getThemeDrawable(this.mUndoIconId, mTheme);
        }

        public Drawable getRedoIcon() {
            return getThemeDrawable(this.mRedoIconId, mTheme);
        }

        public Drawable getDoneIcon() {
            return getThemeDrawable(this.mDoneIconId, mTheme);
        }

        public Resources.Theme getResTheme() {
            return mTheme;
        }
    }

    /**
     * The first six icons resolve through mTheme, so they differ between light and dark. The
     * alignment, text style, size and hide-arrow drawables come from application resources without
     * the theme, so both styles return the same images.
     */
    public static class ToolBarStyle {
        private Resources.Theme mTheme;
        private int mGalleryIconId;
        private int mCheckIconId;
        private int mThemeIconId;
        private int mRichTextIconId;
        private int mKeyboardIconId;
        private int mAudioIconId;
        private int mCenterIconId;
        private int mRightIconId;
        private int mUnderlineIconId;
        private int mBoldIconId;
        private int mItalicIconId;
        private int mSizeIconId;
        private int mHideArrowBackgroundId;

        /**
         * styleResources must hold at least 13 entries in the order of TOOL_BAR_STYLE_ARRAY.
         */
        public ToolBarStyle(int [] styleResources, Resources.Theme theme) {
            this.mGalleryIconId = styleResources[0];
            this.mCheckIconId = styleResources[1];
            this.mThemeIconId = styleResources[2];
            this.mRichTextIconId = styleResources[3];
            this.mKeyboardIconId = styleResources[4];
            this.mAudioIconId = styleResources[5];
            this.mCenterIconId = styleResources[6];
            this.mRightIconId = styleResources[7];
            this.mUnderlineIconId = styleResources[8];
            this.mBoldIconId = styleResources[9];
            this.mItalicIconId = styleResources[10];
            this.mSizeIconId = styleResources[11];
            this.mHideArrowBackgroundId = styleResources[12];
            this.mTheme = theme;
        }


        public Drawable getGalleryIcon() {
            return getThemeDrawable(this.mGalleryIconId, mTheme);
        }

        public Drawable getCheckIcon() {
            return getThemeDrawable(this.mCheckIconId, mTheme);
        }

        public Drawable getEditThemeIcon() {
            return getThemeDrawable(mThemeIconId, mTheme);
        }

        public Drawable getRichTextIcon() {
            return getThemeDrawable(mRichTextIconId, mTheme);
        }

        public Drawable getKeyboardIcon() {
            return getThemeDrawable(mKeyboardIconId, mTheme);
        }

        public Drawable getAudioIcon() {
            return getThemeDrawable(mAudioIconId, mTheme);
        }

        /**
         * Not resolved through mTheme, so theme attributes in this drawable take application-level
         * values.
         */
        public Drawable getCenterIcon() {
            return NoteApp.getInstance().getApplicationContext().getResources().getDrawable(this.mCenterIconId);
        }

        public Drawable getRightIcon() {
            return NoteApp.getInstance().getApplicationContext().getResources().getDrawable(this.mRightIconId);
        }

        public Drawable getUnderlineIcon() {
            return NoteApp.getInstance().getApplicationContext().getResources().getDrawable(this.mUnderlineIconId);
        }

        public Drawable getBoldIcon() {
            return NoteApp.getInstance().getApplicationContext().getResources().getDrawable(this.mBoldIconId);
        }

        public Drawable getItalicIcon() {
            return NoteApp.getInstance().getApplicationContext().getResources().getDrawable(this.mItalicIconId);
        }

        public Drawable getSizeBackIcon() {
            return NoteApp.getInstance().getApplicationContext().getResources().getDrawable(this.mSizeIconId);
        }

        public Drawable getHideArrowBackground() {
            return NoteApp.getInstance().getApplicationContext().getResources().getDrawable(this.mHideArrowBackgroundId);
        }
    }

    /**
     * Its public fields are filled in by the theme that builds it. The three icons are loaded
     * lazily and cached, so changing mAlertIconRes, mStickIconRes or mVoiceIconRes after the first
     * getter call has no effect. mIconColor is a color resource id, where 0 leaves the icons
     * untinted.
     */
    public static class GridStyle {
        public int mTitleStyle;
        public int mTimeStyle;
        public int mBodyStyle;
        public int mBorderColor;
        public int mBorderWidth;
        public int mTextGravity = Gravity.START;
        public Drawable mBorder;
        public Drawable mBackground;
        public int mAlertIconRes;
        public int mStickIconRes;
        public int mVoiceIconRes;
        public int mIconColor;
        public boolean mShowImage;

        private Drawable mAlertIcon;
        private Drawable mStickIcon;
        private Drawable mVoiceIcon;

        /**
         * The drawable is loaded with a null theme and mutated once, and every call re-applies the
         * filter to the same cached instance.
         */
        public Drawable getAlertIcon() {
            if (mAlertIcon == null) {
                mAlertIcon = NoteApp.getInstance().getApplicationContext().getResources().getDrawable(this.mAlertIconRes, null).mutate();
            }
            Drawable drawable = getFilterDrawable(mAlertIcon, mIconColor);
            return drawable;
        }

        public Drawable getStickIcon() {
            if (mStickIcon == null) {
                mStickIcon = NoteApp.getInstance().getApplicationContext().getResources().getDrawable(this.mStickIconRes, null).mutate();
            }
            Drawable drawable = getFilterDrawable(mStickIcon, mIconColor);
            return drawable;
        }

        public Drawable getVoiceIcon() {
            if (mVoiceIcon == null) {
                mVoiceIcon = NoteApp.getInstance().getApplicationContext().getResources().getDrawable(this.mVoiceIconRes, null).mutate();
            }
            Drawable drawable = getFilterDrawable(mVoiceIcon, mIconColor);
            return drawable;
        }
    }

    /**
     * Plain data holder for how a shared note is drawn. The getter that returns it takes a noteId,
     * so a theme can vary it per note.
     */
    public static class ShareStyle {
        public int mTextColor;
        public int mTextGravity = Gravity.START;
        public Drawable mBackground;
        public int mIconColor;
        public int mFooterMarginTop;
        public boolean mShowFooterDivider;

    }

    /**
     * Extends ShareStyle, so an editor style also carries every share field, such as text color
     * and background.
     */
    public static class EditorStyle extends ShareStyle{
        public Drawable mForeground;
        public int mLinkedColor;
        public int mHighLightColor;
        public int mCursorColor;
        public int mHandleColor;
        public int mBlurRadius;
        public int mBlurMixColor;
        public int mBlurMixColor2;
        public int mBlurMixColor3;
    }

    public static class WidgetStyle {
        public int mTitleBackground;
        public int mTitleColor;
    }

    /**
     * Does nothing here; a subclass can override it to release view-related resources.
     */
    public void onDestroyView() {

    }
}
