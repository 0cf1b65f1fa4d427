/*
 * Renders the wide 8x4 widget through the shared WidgetView logic, reusing the 4x4 padding,
 * spacing, thumbnail and text-style resources but with its own note layouts. showImage places the
 * first attachment that clips into a thumbnail as wide as the widget's reported width.
 * getDisplayableLineNumWithImage fits content lines below the title and that thumbnail, using the
 * reported height and the font metrics. Unlike the 4x4 view, the title width follows the reported
 * maximum width whenever the options supply one.
 */
package com.miui.notes.widget.view;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.tool.AttachmentUtils;

import java.util.List;

class WidgetView8x4 extends WidgetView {
    private final static String TAG = "WidgetView4x4";
    @Override
    int getWidgetRootPaddingVertical(Context context) {
        // Padding, spacing and item-height values reuse the 4x4 resources, so editing those
        // resources resizes this widget too.
        return context.getResources().getDimensionPixelOffset(R.dimen.widget_note_root_padding_vertical_4x4);
    }

    @Override
    int getWidgetRootPaddingHorizontal(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.widget_note_root_padding_horizontal_4x4);
    }

    @Override
    public int getContentTextLineSpace(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.widget_content_line_spacing_extra_4x4);
    }

    @Override
    public int getMindNoteItemLineHeight(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.widget_mind_note_item_height_4x4);
    }


    @Override
    protected int getWidgetType() {
        // WidgetViewFactory switches on this value and builds this class for type 4.
        return 4;
    }

    @Override
    public boolean showImage(Context context, RichParserHandler handler, RemoteViews remoteViews, AppWidgetManager manager, int widgetId) {
        // True only when a thumbnail was set; when none can be built, widget_image goes GONE so
        // the layout holds no empty image area.
        boolean result = false;
        Bitmap bitmap = buildImageThumb(context,handler.getImageList(),context.getResources().getDimensionPixelOffset(R.dimen.widget_content_image_radius),manager,widgetId);
        if (bitmap == null) {
            remoteViews.setViewVisibility(R.id.widget_image, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.widget_image, View.VISIBLE);
            remoteViews.setBitmap(R.id.widget_image,"setImageBitmap" ,bitmap);
            result = true;
        }
        return result;
    }

    /**
     * Returns the first file whose clipped bitmap is non-null, trying doodle thumbnails in place
     * of doodle attachments. A null or empty list, or a list where every file yields null, gives
     * null.
     */
    protected Bitmap buildImageThumb(Context context, List<String> images,int radius,AppWidgetManager manager,int widgetId){
        if (images == null || images.isEmpty()) {
            return null;
        }
        for (String file : images) {
            String att = AttachmentUtils.isDoodleSuffix(file) ? AttachmentUtils
                    .getDoodleThumbnailPath(context, file)
                    : AttachmentUtils.getAttachmentPath(context, file);
            // Thumb width is looked up again from the widget options for every candidate file.
            Bitmap bitmap = AttachmentUtils.clipImageAttachment(att,
                    getThumbWidth(context,manager,widgetId),
                    getThumbHeight(context),
                    radius);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Reported maximum width through dip2px, less horizontal padding on both sides. E.g. 2100px
     * with 48px padding gives 2004px. A missing bundle or a non-positive width falls back to the
     * widget_4x4_image_width resource.
     */
    protected int getThumbWidth(Context context,AppWidgetManager manager,int widgetId){
        Bundle options = manager.getAppWidgetOptions(widgetId);
        if (options == null || options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) <= 0){
            return context.getResources().getDimensionPixelOffset(R.dimen.widget_4x4_image_width);
        }else{
            return UIUtils.dip2px(context, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) ) - getWidgetRootPaddingHorizontal(context)*2;
        }
    }

    /**
     * Pixel size, rounded with a non-zero value kept at least 1px, shared with the 4x4 thumbnail
     * height.
     */
    protected int getThumbHeight(Context context){
        return context.getResources().getDimensionPixelSize(R.dimen.widget_4x4_thumb_height);
    }
    @Override
    public int getDisplayableLineNumWithImage(Context context, int widgetId, AppWidgetManager manager) {
        Bundle options = manager.getAppWidgetOptions(widgetId);
        // No usable height in the options means no measurement, so the default maximum line count
        // is used.
        if (options == null || options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) <= 0) {
            return WIDGET_CONTENT_MAX_LINE_NUM;
        } else {
            int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            // An unattached TextView styled with getContentTextAppearance gives the font metrics
            // the content text will actually have.
            TextView textView = new TextView(context);
            textView.setTextAppearance(getContentTextAppearance());
            Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
            float single_height = fontMetrics.descent-fontMetrics.ascent;
            // remainSpace is the widget height minus both vertical paddings, title height, content
            // top margin, thumbnail height, its bottom margin and the widget_size_error allowance.
            int remainSpace = UIUtils.dip2px(context, (float) maxHeight)
                    - getWidgetRootPaddingVertical(context) * 2
                    - context.getResources().getDimensionPixelOffset(R.dimen.widget_note_title_height)
                    - context.getResources().getDimensionPixelOffset(R.dimen.widget_content_margin_top)
                    - getThumbHeight(context)
                    - context.getResources().getDimensionPixelOffset(R.dimen.widget_4x4_note_image_margin_bottom)
                    - context.getResources().getDimensionPixelOffset(R.dimen.widget_size_error)
                    ;
            // (descent - top) 和 """去掉 ascent""" bottom 的差 ，和行间距（两行及以上会衡量整行的高度）
            float linesHeight = remainSpace - (fontMetrics.descent - fontMetrics.top)
                    - (fontMetrics.bottom - fontMetrics.ascent) + 2 * single_height
                    + getContentTextLineSpace(context);
            // The overhang of the first and last lines is removed, two plain lines are added back,
            // and one spacing is added since n lines have n-1 gaps. E.g. ascent -24, descent 6,
            // top -27, bottom 7, spacing 4, remainSpace 200 gives single_height 30 and linesHeight
            // 200 - 33 - 31 + 60 + 4 = 200. Then 200 / 34 truncates to 5 lines.
            int maxLIne = (int)(linesHeight / (single_height + getContentTextLineSpace(context)));
            Log.d(TAG, "尺寸： remainSpace:" + remainSpace + " maxHeight" + maxHeight + " dip2px:" + UIUtils.dip2px(context, (float) maxHeight));
            Log.d(TAG, "single height:" + single_height + " 可显示行数：" + maxLIne);
            // Zero or a negative count falls back to WIDGET_CONTENT_MAX_LINE_NUM, as in the 4x4
            // view.
            if (maxLIne <= 0) {
                return WIDGET_CONTENT_MAX_LINE_NUM;
            } else {
                return maxLIne;
            }
        }
    }

    @Override
    int getTitleWidth(Context context, AppWidgetManager manager, int widgetId) {
        // Starts from widget_8x_fake_width but replaces it with the reported maximum width when
        // that is present and positive. Both paddings, the icon size and the title start margin
        // are then subtracted. E.g. 1800px reported, 48px padding, 60px icon and 24px margin leave
        // 1800 - 96 - 60 - 24 = 1620px.
        int fakeWidth = context.getResources().getDimensionPixelOffset(R.dimen.widget_8x_fake_width);
        Bundle options = manager.getAppWidgetOptions(widgetId);
        if (options != null && options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) > 0){
            fakeWidth = UIUtils.dip2px(context, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH));
        }
        return fakeWidth
                - getWidgetRootPaddingHorizontal(context) * 2
                - context.getResources().getDimensionPixelOffset(R.dimen.widget_ic_image_size)
                - context.getResources().getDimensionPixelOffset(R.dimen.widget_note_title_margin_start);
    }

    @Override
    protected int getWidgetRootPaddingTopRedress(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.widget_note_root_padding_top_redress4x4);
    }

    /**
     * Only the mind-note, common and default note layouts are 8x4-specific; the outline item
     * layout, text style and mind-map icons are shared with the 4x4 view.
     */
    @Override
    protected int getMindItemLayoutId() {
        return R.layout.widget_mind_note_outline_item_4x4;
    }

    @Override
    protected int getMindNoteLayoutId() {
        return R.layout.widget_mind_note_8x4;
    }

    @Override
    protected int getCommonNoteLayoutId() {
        return R.layout.widget_note_8x4;
    }

    @Override
    public int getContentTextAppearance() {
        // Drives the font metrics in getDisplayableLineNumWithImage, so a different style changes
        // the computed line count.
        return R.style.V13_TextAppearance_Widget_Snippet_4x;
    }

    @Override
    protected int getMindNoteMapCenterIcon() {
        return R.drawable.ic_widget_mind_note_map_center_icon_4x4;
    }

    @Override
    protected int getMindNoteMapTopIcon() {
        return R.drawable.ic_widget_mind_note_map_top_icon_4x4;
    }

    @Override
    protected int getMindNoteMapBottomIcon() {
        return R.drawable.ic_widget_mind_note_map_bottom_icon_4x4;
    }

    @Override
    protected int getMindNoteMapSingleTopIcon() {
        return R.drawable.ic_widget_mind_note_map_single_top_icon_4x4;
    }

    @Override
    protected int getDefaultCommonNoteLayoutId() {
        return R.layout.widget_note_8x4_default;
    }

}
