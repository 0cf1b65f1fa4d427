/*
 * Holds the drawables of one note theme's action bar and tool bar, each resolved through that
 * theme's resource Theme so that theme attributes take its values. A caller creates one instance
 * per theme id and runs the load methods it needs, and fields stay null until their method runs.
 * loadToolBarRes first runs loadToolBarResForLite and then adds the rest, so after it every tool
 * bar field is set. The lite load alone leaves the rich text, font level, strike-through, list,
 * split line, quote, indent, divide and left icons null.
 */
package com.miui.notes.theme.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.miui.notes.R;
import com.miui.richeditor.theme.Theme;

/**
 * The action bar and tool bar icons of one note theme, loaded ahead (off the main thread) so the
 * editor can apply a theme without loading drawables. themeId tells which theme they belong to.
 */
public class NoteThemeResCache {
    /**
     * This is fixed at construction, and the loaded drawables only fit this theme, so another
     * theme needs another instance.
     */
    public final int themeId;

    /**
     * Set by loadActionBarRes and null before it runs.
     */
    public Drawable actionBarHomeIcon;
    public Drawable actionBarAlertIcon;
    public Drawable actionBarLockIcon;
    public Drawable actionBarShareIcon;
    public Drawable actionBarThemeIcon;
    public Drawable actionBarMoreIcon;
    public Drawable actionBarUndoIcon;
    public Drawable actionBarRedoIcon;
    public Drawable actionBarDoneIcon;

    /**
     * The lite load sets 13 of these 26 fields, and the full load sets all of them.
     */
    public Drawable toolBarGalleryIcon;
    public Drawable toolBarAudioIcon;
    public Drawable toolBarDoodleIcon;
    public Drawable toolBarRichTextIcon;
    public Drawable toolBarRichTextReverseIcon;
    public Drawable toolBarDivideIcon;
    public Drawable toolBarFirstLevelIcon;
    public Drawable toolBarSecondLevelIcon;
    public Drawable toolBarThridLevelIcon;
    public Drawable toolBarStrikeThroughIcon;
    public Drawable toolBarListBulletIcon;
    public Drawable toolBarSplitLineIcon;
    public Drawable toolBarQuoteIcon;
    public Drawable toolBarIndentRightIcon;
    public Drawable toolBarIndentLeftIcon;
    public Drawable toolBarBoldIcon;
    public Drawable toolBarItalicIcon;
    public Drawable toolBarUnderlineIcon;
    public Drawable toolBarIncreaseSizeIcon;
    public Drawable toolBarDecreaseSizeIcon;
    public Drawable toolBarLeftIcon;
    public Drawable toolBarCenterIcon;
    public Drawable toolBarRightIcon;
    public Drawable toolBarBgHighLightIcon;
    public Drawable toolBarCheckIcon;
    public Drawable toolBarBulletIcon;

    public NoteThemeResCache(int themeId) {
        this.themeId = themeId;
    }

    /**
     * The icons of Theme.ACTION_BAR_STYLE_ARRAY, by its positions (1, the divider, is not kept).
     */
    public void loadActionBarRes(Theme theme, Context context) {
        // These indexes depend on the order of entries in Theme's array, which must have at least
        // 10 entries; reordering that array moves icons into the wrong fields.
        int[] res = Theme.ACTION_BAR_STYLE_ARRAY;
        actionBarHomeIcon = getThemeDrawable(res[0], theme, context);
        actionBarAlertIcon = getThemeDrawable(res[2], theme, context);
        actionBarLockIcon = getThemeDrawable(res[3], theme, context);
        actionBarShareIcon = getThemeDrawable(res[4], theme, context);
        actionBarThemeIcon = getThemeDrawable(res[5], theme, context);
        actionBarMoreIcon = getThemeDrawable(res[6], theme, context);
        actionBarUndoIcon = getThemeDrawable(res[7], theme, context);
        actionBarRedoIcon = getThemeDrawable(res[8], theme, context);
        actionBarDoneIcon = getThemeDrawable(res[9], theme, context);
    }

    public void loadToolBarRes(Theme theme, Context context) {
        // The full bar reuses the lite set, so changing the lite list changes both.
        loadToolBarResForLite(theme, context);
        toolBarRichTextIcon = getThemeDrawable(R.drawable.ic_tool_richtext, theme, context);
        toolBarRichTextReverseIcon = getThemeDrawable(R.drawable.ic_tool_richtext_reverse, theme, context);
        toolBarDivideIcon = getThemeDrawable(R.drawable.v12_note_editmodebar_divide_gradient_bg, theme, context);
        toolBarFirstLevelIcon = getThemeDrawable(R.drawable.ic_tool_fontsize_level_first, theme, context);
        toolBarSecondLevelIcon = getThemeDrawable(R.drawable.ic_tool_fontsize_level_second, theme, context);
        toolBarThridLevelIcon = getThemeDrawable(R.drawable.ic_tool_fontsize_level_thrid, theme, context);
        toolBarStrikeThroughIcon = getThemeDrawable(R.drawable.ic_tool_strikethrough, theme, context);
        toolBarListBulletIcon = getThemeDrawable(R.drawable.ic_tool_listbullet, theme, context);
        toolBarSplitLineIcon = getThemeDrawable(R.drawable.ic_tool_split_line, theme, context);
        toolBarQuoteIcon = getThemeDrawable(R.drawable.ic_tool_quote, theme, context);
        toolBarIndentRightIcon = getThemeDrawable(R.drawable.ic_tool_indent_right, theme, context);
        toolBarIndentLeftIcon = getThemeDrawable(R.drawable.ic_tool_indent_left, theme, context);
        // The left-align icon is loaded only here, while the center and right icons come from the
        // lite set.
        toolBarLeftIcon = getThemeDrawable(R.drawable.ic_tool_left, theme, context);
    }

    /**
     * Only the icons that the lite editor's tool bar shows.
     */
    public void loadToolBarResForLite(Theme theme, Context context) {
        toolBarGalleryIcon = getThemeDrawable(R.drawable.ic_tool_gallery, theme, context);
        toolBarAudioIcon = getThemeDrawable(R.drawable.ic_tool_voice, theme, context);
        toolBarDoodleIcon = getThemeDrawable(R.drawable.ic_tool_doodle, theme, context);
        toolBarCheckIcon = getThemeDrawable(R.drawable.ic_tool_checkbox, theme, context);
        toolBarBoldIcon = getThemeDrawable(R.drawable.ic_tool_bold, theme, context);
        toolBarItalicIcon = getThemeDrawable(R.drawable.ic_tool_italic, theme, context);
        toolBarUnderlineIcon = getThemeDrawable(R.drawable.ic_tool_underline, theme, context);
        toolBarIncreaseSizeIcon = getThemeDrawable(R.drawable.ic_tool_increase_size, theme, context);
        toolBarDecreaseSizeIcon = getThemeDrawable(R.drawable.ic_tool_decrease_size, theme, context);
        toolBarCenterIcon = getThemeDrawable(R.drawable.ic_tool_center, theme, context);
        toolBarRightIcon = getThemeDrawable(R.drawable.ic_tool_right, theme, context);
        toolBarBgHighLightIcon = getThemeDrawable(R.drawable.ic_tool_background_highlight, theme, context);
        toolBarBulletIcon = getThemeDrawable(R.drawable.ic_tool_bullet, theme, context);
    }

    private Drawable getThemeDrawable(int resId, Theme theme, Context context) {
        // The same resource Theme supplies the Resources and resolves theme attributes inside the
        // drawable, so colors that the drawable references follow the note theme.
        return theme.getResTheme(context).getResources().getDrawable(resId, theme.getResTheme(context));
    }
}
