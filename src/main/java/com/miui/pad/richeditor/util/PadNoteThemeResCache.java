/*
 * Theme resource cache for the pad editor that overrides how toolbar icons are loaded. Each icon
 * field inherited from NoteThemeResCache is filled from the pad drawable resources through the
 * given Theme. The constructor only forwards the theme id to the base class. Every loaded drawable
 * is mutated, so each field holds its own drawable state.
 */
package com.miui.pad.richeditor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.miui.notes.R;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.richeditor.theme.Theme;

public class PadNoteThemeResCache extends NoteThemeResCache {


    public PadNoteThemeResCache(int themeId) {
        super(themeId);
    }
    


    /**
     * Reassigns every toolbar icon field on each call, so calling it again with another theme or
     * context replaces the previous drawables.
     */
    @Override
    public void loadToolBarRes(Theme theme, Context context) {
        toolBarGalleryIcon = getThemeDrawable(R.drawable.ic_tool_gallery, theme, context);

        toolBarAudioIcon = getThemeDrawable(R.drawable.ic_tool_voice, theme, context);

        toolBarDoodleIcon = getThemeDrawable(R.drawable.ic_tool_doodle, theme, context);

        toolBarRichTextIcon = getThemeDrawable(R.drawable.ic_tool_richtext, theme, context);

        toolBarRichTextReverseIcon = getThemeDrawable(R.drawable.ic_tool_richtext_reverse, theme, context);

        toolBarDivideIcon = getThemeDrawable(R.drawable.ic_toolbar_divider, theme, context);

        toolBarFirstLevelIcon = getThemeDrawable(R.drawable.ic_tool_fontsize_level_first, theme, context);

        toolBarSecondLevelIcon = getThemeDrawable(R.drawable.ic_tool_fontsize_level_second, theme, context);

        toolBarThridLevelIcon = getThemeDrawable(R.drawable.ic_tool_fontsize_level_thrid, theme, context);

        toolBarStrikeThroughIcon = getThemeDrawable(R.drawable.ic_tool_strikethrough, theme, context);

        toolBarListBulletIcon = getThemeDrawable(R.drawable.ic_tool_listbullet, theme, context);

        toolBarSplitLineIcon = getThemeDrawable(R.drawable.ic_tool_split_line, theme, context);

        toolBarQuoteIcon = getThemeDrawable(R.drawable.ic_tool_quote, theme, context);

        toolBarIndentRightIcon = getThemeDrawable(R.drawable.ic_tool_indent_right, theme, context);

        toolBarIndentLeftIcon = getThemeDrawable(R.drawable.ic_tool_indent_left, theme, context);

        toolBarBoldIcon = getThemeDrawable(R.drawable.ic_tool_bold, theme, context);

        toolBarItalicIcon = getThemeDrawable(R.drawable.ic_tool_italic, theme, context);

        toolBarUnderlineIcon = getThemeDrawable(R.drawable.ic_tool_underline, theme, context);

        toolBarIncreaseSizeIcon = getThemeDrawable(R.drawable.ic_tool_increase_size, theme, context);

        toolBarDecreaseSizeIcon = getThemeDrawable(R.drawable.ic_tool_decrease_size, theme, context);

        toolBarLeftIcon = getThemeDrawable(R.drawable.ic_tool_left, theme, context);

        toolBarCenterIcon = getThemeDrawable(R.drawable.ic_tool_center, theme, context);

        toolBarRightIcon = getThemeDrawable(R.drawable.ic_tool_right, theme, context);

        toolBarBgHighLightIcon = getThemeDrawable(R.drawable.ic_tool_background_highlight, theme, context);

        toolBarCheckIcon = getThemeDrawable(R.drawable.ic_tool_checkbox, theme, context);

        toolBarBulletIcon = getThemeDrawable(R.drawable.ic_tool_bullet, theme, context);

    }

    /**
     * Loads the drawable through the object returned by the theme's getResTheme. mutate() then
     * gives it state that is not shared with other drawables from the same resource, so a tint or
     * alpha change on one icon does not carry over to others.
     */
    private Drawable getThemeDrawable(int resId, Theme theme, Context context) {
        return theme.getResTheme(context).getDrawable(resId).mutate();
    }
}
