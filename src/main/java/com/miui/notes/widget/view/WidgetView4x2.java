/*
 * Supplies the size-specific values for the 4x2 note widget: its own root paddings, the common,
 * default and mind-note layouts, and widget type 2. It reuses the 2x2 top-padding correction, the
 * snippet text appearance and the 2x2 mind outline item layout. Like the 2x2 view, it shows no
 * image and reserves no image lines.
 */
package com.miui.notes.widget.view;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.miui.notes.R;

/**
 * 当前widget的尺寸是4x2
 */
class WidgetView4x2 extends WidgetView {

    @Override
    int getWidgetRootPaddingVertical(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.widget_note_root_padding_vertical_4x2);
    }

    @Override
    int getWidgetRootPaddingHorizontal(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.widget_note_root_padding_horizontal_4x2);
    }

    @Override
    int getTitleWidth(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // The title width starts from the shared 4x fake width, not this widget's real size, and
        // subtracts twice the 4x2 horizontal padding, the icon size and the title start margin.
        // For example, 600 − 2 × 20 − 24 − 8 = 528 pixels; widgetId and appWidgetManager are not
        // consulted.
        int width = context.getResources().getDimensionPixelOffset(R.dimen.widget_4x_fake_width);
        int titleWidth = width - getWidgetRootPaddingHorizontal(context) * 2
                - context.getResources().getDimensionPixelOffset(R.dimen.widget_ic_image_size)
                - context.getResources().getDimensionPixelOffset(R.dimen.widget_note_title_margin_start);
        return titleWidth;
    }

    @Override
    protected int getWidgetRootPaddingTopRedress(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.widget_note_root_padding_top_redress2x2);
    }

    @Override
    protected int getCommonNoteLayoutId() {
        return R.layout.widget_note_4x2;
    }

    @Override
    public int getContentTextAppearance() {
        return R.style.V13_TextAppearance_Widget_Snippet_2x;
    }

    @Override
    protected int getDefaultCommonNoteLayoutId() {
        return R.layout.widget_note_4x2_default;
    }

    @Override
    protected int getMindNoteLayoutId() {
        return R.layout.widget_mind_note_4x2;
    }

    @Override
    public int getDisplayableLineNumWithImage(Context context, int widgetId, AppWidgetManager appWidgetManager) {
        return 0;
    }

    @Override
    protected int getMindItemLayoutId() {
        return R.layout.widget_mind_note_outline_item_2x2;
    }

    @Override
    protected int getWidgetType() {
        return 2;
    }

    @Override
    boolean showImage(Context context, RichParserHandler handler, RemoteViews views, AppWidgetManager appWidgetManager, int widgetId) {
        return false;
    }
}
