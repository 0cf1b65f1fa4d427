/*
 * Builds the RemoteViews for a home-screen note widget from one NoteEntity.
 * getRemoteViewsByWidgetId chooses between three builders: an empty widget that binds a note when
 * tapped, a common-note widget with title and snippet, and a mind-note widget with one row per
 * mind item. Each builder reads the widget's current size from AppWidgetManager options and turns
 * it into a line or item count that sets gravity and padding through setRootViewParam. Text
 * measurement creates throwaway TextViews and StaticLayouts using the subclass's text appearance.
 * Subclasses supply the layouts, paddings, title width and image handling.
 */
package com.miui.notes.widget.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.floatwindow.feature.note.NoteOperationUtil;
import com.miui.notes.R;
import com.miui.notes.model.MindDataHelper;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.activity.WebViewBrainActivity;
import com.miui.notes.widget.mindnote.MindItemData;
import com.miui.notes.widget.mindnote.MindNoteDataUtils;
import com.miui.notes.widget.notelist.PadWidgetNoteListActivity;
import com.miui.notes.widget.notelist.PhoneWidgetNoteListActivity;
import com.miui.notes.widget.notelist.WidgetNoteListActivity;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.richeditor.util.EditorUtils;

import java.util.LinkedList;
import java.util.List;

import miuix.util.Log;

/**
 * Each instance is stateless: every build reads sizes, flags and note data afresh, so one instance
 * can serve many widget ids.
 */
abstract class WidgetView extends BaseWidgetView {
    private static final String TAG = "WidgetView";
    /**
     * Upper bound and fallback for line counts when the widget options carry no usable height. The
     * field is not final, so any assignment changes the fallback for every subclass at once.
     */
    protected static int WIDGET_CONTENT_MAX_LINE_NUM = 50;
    /**
     * A single ellipsis character, used by setTitleFromContent to mark where the first-line title
     * was cut and where the carried-over content resumes.
     */
    private static final String ELLIPSIS_NORMAL = "\u2026";

    /**
     * The four map icons below are overridable defaults; addMindItem picks one by row position:
     * single-top, top, center or bottom.
     */
    protected int getMindNoteMapBottomIcon() {
        return R.drawable.ic_widget_mind_note_map_bottom_icon;
    }

    protected int getMindNoteMapCenterIcon() {
        return R.drawable.ic_widget_mind_note_map_center_icon;
    }

    protected int getMindNoteMapTopIcon() {
        return R.drawable.ic_widget_mind_note_map_top_icon;
    }

    protected int getMindNoteMapSingleTopIcon() {
        return R.drawable.ic_widget_mind_note_map_single_top_icon;
    }

    /**
     * Used only as the top padding when setRootViewParam centers content vertically; the bottom
     * keeps the normal vertical padding.
     */
    protected abstract int getWidgetRootPaddingTopRedress(Context context);

    abstract int getWidgetRootPaddingVertical(Context context);

    abstract int getWidgetRootPaddingHorizontal(Context context);

    abstract int getContentTextAppearance();

    /**
     * Added to each line's height in getDisplayableLineNum, so a larger value yields fewer
     * displayable lines.
     */
    public int getContentTextLineSpace(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.widget_content_line_spacing_extra);
    }

    /**
     * Fixed per-row height that obtainMindNoteDisplayableLines divides the free height by.
     */
    public int getMindNoteItemLineHeight(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.widget_mind_note_item_height);
    }

    /**
     * Pixel width that setTitleFromContent lays the title out in when it has to derive a title
     * from content.
     */
    abstract int getTitleWidth(Context context, AppWidgetManager appWidgetManager, int widgetId);

    /**
     * Used instead of getDisplayableLineNum when showImage reports that an image is shown, so
     * subclasses can reserve room for it.
     */
    public abstract int getDisplayableLineNumWithImage(Context context, int widgetId, AppWidgetManager awm);


    @Override
    public RemoteViews getRemoteViewsByWidgetId(Context context, int appWidgetId, AppWidgetManager appWidgetManager, NoteEntity noteEntity, int widgetType) {
        Log.getFullLogger(context).info(TAG, "getRemoteViewsByWidgetId noteType:" + (noteEntity != null ? noteEntity.getNoteType() : "null"));
        RemoteViews remoteViews = null;
        if (noteEntity == null) {
            remoteViews = getDefaultRemoteViews(context, appWidgetId, appWidgetManager);
        } else if (TextUtils.equals(noteEntity.getNoteType(), "common")) {
            remoteViews = getCommonRemoteViews(context, appWidgetId, noteEntity, appWidgetManager);
        } else if (TextUtils.equals(noteEntity.getNoteType(), "mind")) {
            remoteViews = getMindRemoteViews(context, appWidgetId, noteEntity, appWidgetManager);
        }

        Log.getFullLogger(context).info(TAG, "getRemoteViewsByWidgetId remoteViews:" + remoteViews);

        return remoteViews;
    }

    private RemoteViews getDefaultRemoteViews(Context context, int appWidgetId, AppWidgetManager awm) {
        // The empty widget carries no note; tapping it opens a note-list screen that receives the
        // widget id and type so a note can be bound to this widget.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getDefaultCommonNoteLayoutId());

        // The simple light or dark background and hint colors are applied only when every one of
        // these conditions fails; otherwise the layout's own styling is left as is. The same test
        // guards the other two builders.
        if (!UIUtils.isMiuiWidgetSupported(context) && !UIUtils.isMIUI14AndAbove()
                && !(RomUtils.isInternationalBuild() && Utils.getPackageCode("com.miui.home") >= 425000000)
                && !(RomUtils.isPadMode() && LiteUtils.isLiteOrMiddle())) {
            if (UIUtils.isNightMode(context)) {
                remoteViews.setInt(android.R.id.background, "setBackgroundResource", R.drawable.ic_widget_bg_simple_dark);
                remoteViews.setTextColor(R.id.widget_title, ContextCompat.getColor(context, R.color.widget_note_text_hint_color_dark));
                remoteViews.setTextColor(R.id.widget_text_default, ContextCompat.getColor(context, R.color.widget_note_text_hint_color_dark));

            } else {
                remoteViews.setInt(android.R.id.background, "setBackgroundResource", R.drawable.ic_widget_bg_simple_light);
                remoteViews.setTextColor(R.id.widget_title, ContextCompat.getColor(context, R.color.widget_note_text_hint_color_light));
                remoteViews.setTextColor(R.id.widget_text_default, ContextCompat.getColor(context, R.color.widget_note_text_hint_color_light));
            }
        }


        Log.getFullLogger(context).info(TAG, "getDefaultRemoteViews");
        Intent intent = new Intent();

        // Pad devices get the pad list screen, fold devices the general one, and all other devices
        // the phone one.
        if (RomUtils.isPadDevice()) {
            intent.setClass(context, PadWidgetNoteListActivity.class);
        } else if (RomUtils.isFoldDevice()) {
            intent.setClass(context, WidgetNoteListActivity.class);
        } else {
            intent.setClass(context, PhoneWidgetNoteListActivity.class);
        }

        intent.putExtra("com.miui.notes.widget_id", appWidgetId);
        intent.putExtra("com.miui.notes.widget_type", getWidgetType());
        intent.setAction("com.miui.notes.action.bind.widget");

        // From Android 12 on a PendingIntent must state its mutability, so FLAG_MUTABLE is added
        // there; older releases accept FLAG_UPDATE_CURRENT alone.
        final int pendingIntentFlags = UIUtils.isAboveAndroidS() ?
                (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE) : PendingIntent.FLAG_UPDATE_CURRENT;
        // Using the widget id as request code keeps one PendingIntent per widget; with a shared
        // code FLAG_UPDATE_CURRENT would overwrite the extras of the other widgets.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, pendingIntentFlags);
        remoteViews.setOnClickPendingIntent(android.R.id.background, pendingIntent);

        // 支持大屏编辑预览模式
        if (RomUtils.isPadMode()) {
            Bundle widgetOptions = awm.getAppWidgetOptions(appWidgetId);
            // The bundle is attached only when the host marks the widget as being on a
            // large-screen device; a missing options bundle or flag skips it.
            if (widgetOptions != null && widgetOptions.getBoolean("miuiLargeScreenDevice", false)) {
                Bundle widgetExtras = new Bundle();
                widgetExtras.putInt("miuiWidgetId", appWidgetId);
                remoteViews.setBundle(android.R.id.background, "supportLargeScreenEditPreviewMode", widgetExtras);
            }
        }

        return remoteViews;
    }


    private RemoteViews getCommonRemoteViews(Context context, int appWidgetId, NoteEntity noteEntity, AppWidgetManager awm) {
        // A new handler per build, so its image list holds only the images met while normalizing
        // this note's content.
        RichParserHandler mRichNoteHelper = new RichParserHandler(context);
        final Intent intent = new Intent();
        // The target screen gets the widget id and type, the note id, its hidden state, style
        // flag, folder and theme, so it can open the note directly.
        intent.putExtra("com.miui.notes.widget_id", appWidgetId);
        intent.putExtra("com.miui.notes.widget_type", getWidgetType());
        intent.putExtra("com.miui.notes.is_hidden", noteEntity.isHidden());
        intent.putExtra(Intent.EXTRA_UID, noteEntity.getId());
        intent.putExtra("com.miui.notes.new_style", NoteOperationUtil.hasNewStyle(noteEntity.getContent()));
        intent.putExtra("com.miui.notes.folder_id", noteEntity.getParentId());
        intent.putExtra("note_theme_id", noteEntity.getThemeId());
        intent.setAction(Intent.ACTION_VIEW);

        // In pad mode the note opens inside the list screen, reusing an existing one on top;
        // elsewhere the editor starts in a fresh task over the home screen.
        if (RomUtils.isPadMode()) {
            intent.setClass(context, NotesListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("com.miui.notes.background_color_id", noteEntity.getThemeId());
        } else {
            intent.setClass(context, EditActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        }


        Log.getFullLogger(context).info(TAG, "getCommonRemoteViews");
        String widgetTitle = "";
        String contentSnippet = "";
        // Hidden notes show only fixed hint strings, so their title and content are never read or
        // parsed.
        if (noteEntity.isHidden()) {
            widgetTitle = context.getResources().getString(R.string.edit_note_hint_title);
            contentSnippet = context.getString(R.string.hint_cannot_view_hidden_note_content);
        } else {
            widgetTitle = noteEntity.getTitle();
            contentSnippet = getContent(mRichNoteHelper, context, noteEntity.getContent());

            //增加从content获取title逻辑
            if (TextUtils.isEmpty(widgetTitle)) {
                // setTitleFromContent works in place on a two-slot array: slot 0 is the title,
                // slot 1 the content, and both are read back afterwards.
                String[] snippets = new String[2];
                snippets[0] = widgetTitle;
                snippets[1] = contentSnippet;

                if (!TextUtils.isEmpty(contentSnippet)) {
                    setTitleFromContent(context, snippets, getTitleWidth(context, awm, appWidgetId));
                    widgetTitle = snippets[0];
                    contentSnippet = snippets[1];
                }

                // If no title could be derived, audio and image-only notes get a stub title; plain
                // text, mixed and other notes keep an empty title.
                if (TextUtils.isEmpty(widgetTitle)) {
                    int contentType = parseContentType(noteEntity);
                    // 3: 音频, 2: 纯图片
                    if (contentType == 3) {
                        widgetTitle = context.getResources().getString(R.string.snippet_audio_stub);
                    } else if (contentType == 2) {
                        widgetTitle = context.getResources().getString(R.string.snippet_image_stub);
                    }
                }

            } else if (TextUtils.isEmpty(contentSnippet)) {
                // With a title but no content the slots are swapped: the title is split as if it
                // were content, so a long or multi-line title spills into the content area.
                String[] snippets = new String[2];
                snippets[0] = contentSnippet;
                snippets[1] = widgetTitle;

                if (!TextUtils.isEmpty(widgetTitle)) {
                    setTitleFromContent(context, snippets, getTitleWidth(context, awm, appWidgetId));
                    widgetTitle = snippets[0];
                    contentSnippet = snippets[1];
                }
            }

            // Runs after any splitting, so a note whose only text went into the title still shows
            // the placeholder in the body.
            if (TextUtils.isEmpty(contentSnippet)) {
                contentSnippet = context.getResources().getString(R.string.note_not_text_stub);
            }
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getCommonNoteLayoutId());

        if (!UIUtils.isMiuiWidgetSupported(context) && !UIUtils.isMIUI14AndAbove()
                && !(RomUtils.isInternationalBuild() && Utils.getPackageCode("com.miui.home") >= 425000000)
                && !(RomUtils.isPadMode() && LiteUtils.isLiteOrMiddle())) {
            if (UIUtils.isNightMode(context)) {
                remoteViews.setInt(android.R.id.background, "setBackgroundResource", R.drawable.ic_widget_bg_simple_dark);
                remoteViews.setTextColor(R.id.widget_title, ContextCompat.getColor(context, R.color.widget_note_text_color_dark));
                remoteViews.setTextColor(R.id.widget_text_1, ContextCompat.getColor(context, R.color.widget_note_text_color_dark));

            } else {
                remoteViews.setInt(android.R.id.background, "setBackgroundResource", R.drawable.ic_widget_bg_simple_light);
                remoteViews.setTextColor(R.id.widget_title, ContextCompat.getColor(context, R.color.widget_note_text_color_light));
                remoteViews.setTextColor(R.id.widget_text_1, ContextCompat.getColor(context, R.color.widget_note_text_color_light));
            }
        }

        // Must run after getContent, because the handler's image list is filled while the snippet
        // is normalized; for hidden notes getContent is skipped and the handler was never used.
        boolean isShowImage = showImage(context, mRichNoteHelper, remoteViews, awm, appWidgetId);
        Log.getFullLogger(context).info(TAG, "isShowImage:" + isShowImage);
        //add title
        remoteViews.setTextViewText(R.id.widget_title, widgetTitle);


        // Hidden notes, and notes showing no image, use the full text height; otherwise the
        // subclass's smaller count leaves room for the image.
        int displayLineNum = noteEntity.isHidden() || !isShowImage
                ? getDisplayableLineNum(context, appWidgetId, awm)
                : getDisplayableLineNumWithImage(context, appWidgetId, awm);

        Log.getFullLogger(context).info(TAG, "widgetId:" + appWidgetId + " snippet length:" + (contentSnippet != null ? contentSnippet.length() : "null"));

        // Measures how many lines the snippet really takes at the widget's width, capped at
        // displayLineNum, so a snippet that fills the widget can be centered.
        int actualShowNum = getActualShowLines(contentSnippet, displayLineNum, context, appWidgetId, awm);

        // Gravity and padding depend only on whether the text fills every displayable line; see
        // setRootViewParam.
        setRootViewParam(context, remoteViews, displayLineNum, actualShowNum);

        Log.getFullLogger(context).info(TAG, "widgetId:" + appWidgetId + " maxShowLines:" + displayLineNum + " actualShowNum:" + actualShowNum);

        // The TextView's line limit matches the computed count, so text past the last line that
        // fits is cut.
        remoteViews.setInt(R.id.widget_text_1, "setMaxLines", displayLineNum);
        remoteViews.setTextViewText(R.id.widget_text_1, contentSnippet);

        // Unlike the default widget, this intent is immutable, with the widget id again as request
        // code.
        final int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, pendingIntentFlags);
        remoteViews.setOnClickPendingIntent(android.R.id.background, pendingIntent);

        return remoteViews;
    }


    /**
     * Builds the mind-note widget: a title over a list of mind item rows, or a hint text when the
     * note is hidden.
     */
    private RemoteViews getMindRemoteViews(Context context, int appWidgetId, NoteEntity noteEntity, AppWidgetManager awm) {

        String widgetTitle = noteEntity.getTitle();

        final Intent intent = new Intent();
        // Pad mode opens the list screen; other devices open the mind editor directly. Both start
        // in a fresh task over home.
        if (RomUtils.isPadMode()) {
            intent.setClass(context, NotesListActivity.class);
        } else {
            intent.setClass(context, WebViewBrainActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        intent.putExtra(Intent.EXTRA_UID, noteEntity.getId());
        intent.putExtra("com.miui.notes.is_hidden", noteEntity.isHidden());
        intent.putExtra("extra_create_mind", 1);
        intent.putExtra("com.miui.notes.widget_type", getWidgetType());
        // With mind content, extra_mind_or_overview tells the screen which view to open; without
        // content, both extras are 0.
        if (!TextUtils.isEmpty(noteEntity.getMindContent())) {
            // 跳过前 15 个字符的头部，其后为 JSON
            MindEntity mind = new Gson().fromJson(noteEntity.getMindContent().substring(15), MindEntity.class);
            // Map-style or unparsable minds open with 0 and other minds with 1.
            if (mind == null || mind.isMap()) {
                intent.putExtra("extra_mind_or_overview", 0);
            } else {
                intent.putExtra("extra_mind_or_overview", 1);
            }
        } else {
            intent.putExtra("extra_create_mind", 0);
            intent.putExtra("extra_mind_or_overview", 0);
        }
        intent.setAction(Intent.ACTION_VIEW);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Log.getFullLogger(context).info(TAG, "getMindRemoteViews");
        // Mind notes use their own layout, with a text view for the hidden hint and a list
        // container for item rows.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getMindNoteLayoutId());

        if (!UIUtils.isMiuiWidgetSupported(context) && !UIUtils.isMIUI14AndAbove()
                && !(RomUtils.isInternationalBuild() && Utils.getPackageCode("com.miui.home") >= 425000000)
                && !(RomUtils.isPadMode() && LiteUtils.isLiteOrMiddle())) {
            if (UIUtils.isNightMode(context)) {
                remoteViews.setInt(android.R.id.background, "setBackgroundResource", R.drawable.ic_widget_bg_simple_dark);
                remoteViews.setTextColor(R.id.widget_title, ContextCompat.getColor(context, R.color.widget_note_text_color_dark));
                remoteViews.setTextColor(R.id.widget_text, ContextCompat.getColor(context, R.color.widget_note_text_color_dark));

            } else {
                remoteViews.setInt(android.R.id.background, "setBackgroundResource", R.drawable.ic_widget_bg_simple_light);
                remoteViews.setTextColor(R.id.widget_title, ContextCompat.getColor(context, R.color.widget_note_text_color_light));
                remoteViews.setTextColor(R.id.widget_text, ContextCompat.getColor(context, R.color.widget_note_text_color_light));
            }
        }

        // Hidden mind notes hide the list, show the hint text and always use top gravity with
        // symmetric padding, bypassing setRootViewParam.
        if (noteEntity.isHidden()) {
            widgetTitle = context.getResources().getString(R.string.edit_note_hint_title);
            remoteViews.setTextViewText(R.id.widget_text, context.getString(R.string.hint_cannot_view_hidden_note_content));
            remoteViews.setViewVisibility(R.id.widget_text, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_note_listview, View.GONE);
            remoteViews.setInt(R.id.widget_note_root_layout, "setGravity", Gravity.TOP);
            remoteViews.setViewPadding(R.id.widget_note_root_layout, getWidgetRootPaddingHorizontal(context), getWidgetRootPaddingVertical(context), getWidgetRootPaddingHorizontal(context), getWidgetRootPaddingVertical(context));
        } else {
            // Clears the list container so it holds only the rows that addMindItem adds in this
            // build.
            remoteViews.removeAllViews(R.id.widget_note_listview);
            remoteViews.setViewVisibility(R.id.widget_text, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_note_listview, View.VISIBLE);
            addMindItem(context, noteEntity.getMindContent(), remoteViews, appWidgetId, awm);
        }
        Log.getFullLogger(context).info(TAG, "addMindItem success");
        // Newlines are stripped so the title stays one line; a title "Plan\nA" shows as "PlanA".
        if (!TextUtils.isEmpty(widgetTitle) && widgetTitle.contains("\n")) {
            widgetTitle = widgetTitle.replace("\n", "");
        }
        remoteViews.setTextViewText(R.id.widget_title, widgetTitle);
        remoteViews.setOnClickPendingIntent(android.R.id.background, pendingIntent);

        return remoteViews;
    }

    /**
     * Adds one row per mind item to the list, as many as fit the widget height, and sets root
     * gravity and padding from that count. Empty content or unparsable JSON leaves the list empty
     * and the root layout untouched.
     */
    public void addMindItem(Context context, String mindContent, RemoteViews remoteViews, int appWidgetId, AppWidgetManager awm) {
        if (TextUtils.isEmpty(mindContent)) {
            return;
        }
        // The JSON is read after the same 15-character prefix that getMindRemoteViews skips.
        MindEntity mind = new Gson().fromJson(mindContent.substring(15), MindEntity.class);
        if (mind == null) {
            return;
        }
        // The format check runs on the raw string, but only the parsed entity's content is
        // converted, so the stored note stays unchanged.
        if (!MindDataHelper.isCorrectFormatContent(mindContent)) {
            mind.setContent(MindDataHelper.convertToCorrectFormatContent(mind.getContent()));
        }
        List<MindItemData> dataSet = MindNoteDataUtils.getMindNoteList(mind);
        int maxItemCount = obtainMindNoteDisplayableLines(context, appWidgetId, awm);
        // Example: 12 items and room for 5 gives 5 rows; 3 items and room for 5 gives 3 rows,
        // which differs from the maximum, so the root stays top-aligned.
        int actualItemCount = Math.min(dataSet.size(), maxItemCount);

        setRootViewParam(context, remoteViews, maxItemCount, actualItemCount);

        for (int i = 0; i < actualItemCount; i++) {
            RemoteViews listViewItem = new RemoteViews(context.getPackageName(), getMindItemLayoutId());
            MindItemData itemData = dataSet.get(i);
            listViewItem.removeAllViews(R.id.widget_mind_note_outline_item_line_container);
            String content = itemData.label;

            if (!TextUtils.isEmpty(content) && content.contains("\n")) {
                content = content.replace("\n", "");
            }
            listViewItem.setTextViewText(R.id.widget_mind_note_item_content, content);
            // Map-style minds draw a connector icon by position: a lone row gets the single-top
            // icon, the first of several the top icon, the last the bottom icon, the rest the
            // center icon.
            if (mind.isMap()) {
                if (i == 0) {
                    if (actualItemCount == 1) {
                        listViewItem.setImageViewResource(R.id.widget_mind_note_outline_item_icon, getMindNoteMapSingleTopIcon());
                    } else {
                        listViewItem.setImageViewResource(R.id.widget_mind_note_outline_item_icon, getMindNoteMapTopIcon());
                    }
                } else if (i == actualItemCount - 1) {
                    listViewItem.setImageViewResource(R.id.widget_mind_note_outline_item_icon, getMindNoteMapBottomIcon());
                } else {
                    listViewItem.setImageViewResource(R.id.widget_mind_note_outline_item_icon, getMindNoteMapCenterIcon());
                }
            } else {
                // Outline minds mark items that have children with a triangle and leaf items with
                // a circle.
                if (itemData.hasChildren) {
                    listViewItem.setImageViewResource(R.id.widget_mind_note_outline_item_icon, R.drawable.ic_widget_mind_note_prefix_triangle);
                } else {
                    listViewItem.setImageViewResource(R.id.widget_mind_note_outline_item_icon, R.drawable.ic_widget_mind_note_prefix_circle);
                }

                // Indents by depth: an item at depth 3 gets 2 line views, while depth 1 or less
                // gets none.
                for (int j = 0; j < itemData.depth - 1; j++) {
                    RemoteViews line = new RemoteViews(context.getPackageName(), R.layout.widget_mind_note_outline_item_line);

                    listViewItem.addView(R.id.widget_mind_note_outline_item_line_container, line);
                }
            }

            remoteViews.addView(R.id.widget_note_listview, listViewItem);
        }
    }

    protected abstract int getMindNoteLayoutId();

    protected abstract int getMindItemLayoutId();

    /**
     * Example: a maximum height of 200 dp at density 3 gives 600 px; minus 2×30 px padding, a 60
     * px title and a 20 px margin leaves 460 px, and 460 / 80 px per item gives 5. Unlike
     * getDisplayableLineNum, a zero or negative result is returned as is, while a missing height
     * yields the cap.
     */
    private int obtainMindNoteDisplayableLines(Context context, int widgetId, AppWidgetManager awm) {
        int displayLineNum = WIDGET_CONTENT_MAX_LINE_NUM;
        Bundle appWidgetOptions = awm.getAppWidgetOptions(widgetId);
        if (appWidgetOptions != null && appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) > 0) {
            int maxHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            float dip2px = maxHeight;

            int singleItemHeight = getMindNoteItemLineHeight(context);

            int remainSpace = UIUtils.dip2px(context, dip2px) - getWidgetRootPaddingVertical(context) * 2 - context.getResources().getDimensionPixelOffset(R.dimen.widget_note_title_height)
                    - context.getResources().getDimensionPixelOffset(R.dimen.widget_mind_list_margin_top);

            displayLineNum = remainSpace / singleItemHeight;
            android.util.Log.d("WidgetView", "尺寸： remainSpace:" + remainSpace + " maxHeight" + maxHeight + " dip2px:" + UIUtils.dip2px(context, dip2px));
            android.util.Log.d("WidgetView", "single height:" + singleItemHeight + " 可显示行数：" + displayLineNum);
        }
        return displayLineNum;
    }

    /**
     * Normalizes the rich content to a snippet, trims empty-line runs and removes widget spans,
     * giving plain text for measuring and display.
     */
    private String getContent(RichParserHandler mRichNoteHelper, Context context, String content) {
        CharSequence normalizeSnippets = EditorUtils.normalizeSnippet(content, mRichNoteHelper, context);
        return TextProcessUtils.removeNoteWidgetSpans(TextProcessUtils.trimEmptyLineSequence(normalizeSnippets)).toString();
    }


    /**
     * 1: 纯文本, 2: 纯图片, 3: 音频, 4: 图文, 5: 思维笔记
     */
    private int parseContentType(NoteEntity noteEntity) {
        // Returns 3 when an audio label is present, checked before the mind override, so an audio
        // note is never reported as 5.
        int contentType = 0;
        String imageString = NoteSchema.retrieveFirstImage(noteEntity.getContent());
        if (AudioUtils.hasAudioLabel(noteEntity.getContent())) {
            return 3;
        } else {
            // 去除图片、清单、空格、换行
            String text = TextProcessUtils.removeCheckboxTag(NoteSchema.removeImagesTag(noteEntity.getContent()))
                    .replaceAll("\n", "")
                    .replaceAll(" ", "").replaceAll("<textindent=\"1\"></text>", "");

            // An image with nothing left after stripping tags, spaces and newlines counts as
            // image-only (2); an image plus text counts as mixed (4).
            if (!TextUtils.isEmpty(imageString)) {
                contentType = text.length() == 0 ? 2 : 4;
            } else {
                contentType = 1;
            }
        }

        // Overrides every non-audio type for mind notes.
        if (noteEntity.getNoteType().equals("mind")) {
            contentType = 5;
        }
        return contentType;
    }

    abstract boolean showImage(Context context, RichParserHandler mRichNoteHelper, RemoteViews remoteViews, AppWidgetManager awm, int appWidgetId);

    /**
     * Estimates how many content lines fit under the title in the widget's maximum height, using
     * the subclass's content text appearance; a missing height returns the cap.
     */
    private int getDisplayableLineNum(Context context, int widgetId, AppWidgetManager awm) {
        int displayLineNum = WIDGET_CONTENT_MAX_LINE_NUM;
        Bundle appWidgetOptions = awm.getAppWidgetOptions(widgetId);
        if (appWidgetOptions != null && appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) > 0) {
            int maxHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            float dip2px = maxHeight;
            //获得一行的高度
            TextView textView = new TextView(context);
            // A throwaway TextView supplies the font metrics of that text appearance, so the
            // estimate follows the real font size.
            textView.setTextAppearance(getContentTextAppearance());
            Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
            float singleLineHeight = fontMetrics.descent - fontMetrics.ascent;
            float descent = fontMetrics.descent - fontMetrics.top;
            float ascent = fontMetrics.bottom - fontMetrics.ascent;
            float bottom = singleLineHeight * 2;

            int remainSpace = UIUtils.dip2px(context, dip2px) - getWidgetRootPaddingVertical(context) * 2 - context.getResources().getDimensionPixelOffset(R.dimen.widget_note_title_height)
                    - context.getResources().getDimensionPixelOffset(R.dimen.widget_content_margin_top);
            // Example: remainSpace 400, the two edge terms 42 each, bottom 80 (twice a 40 px line)
            // and line spacing 10 give (400 − 42 − 42 + 80 + 10) / (10 + 40) = 406 / 50, truncated
            // to 8 lines.
            displayLineNum = (int) ((remainSpace - descent - ascent + bottom + getContentTextLineSpace(context))
                    / (getContentTextLineSpace(context) + singleLineHeight));
            android.util.Log.d("WidgetView", "尺寸： remainSpace:" + remainSpace + " maxHeight" + maxHeight + " dip2px:" + UIUtils.dip2px(context, dip2px));
            android.util.Log.d("WidgetView", "single height:" + singleLineHeight + " 可显示行数：" + displayLineNum);
            // A zero or negative estimate, as in a very short widget, falls back to the cap
            // instead.
            return displayLineNum > 0 ? displayLineNum : WIDGET_CONTENT_MAX_LINE_NUM;
        }

        return displayLineNum;
    }

    /**
     * Returns the number of lines the snippet takes at the widget's maximum width, at most
     * maxLines, or −1 when the width option is missing or zero.
     */
    private int getActualShowLines(String content, int maxLines, Context context, int widgetId, AppWidgetManager awm) {
        Bundle appWidgetOptions = awm.getAppWidgetOptions(widgetId);
        int showLines = -1;
        if (appWidgetOptions != null && appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) > 0) {
            int maxWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            TextView textView = new TextView(context);
            textView.setTextAppearance(getContentTextAppearance());
            TextPaint paint = textView.getPaint();

            // The layout width is the widget width in pixels less the horizontal padding on both
            // sides, matching the text area.
            int width = UIUtils.dip2px(context, maxWidth) - getWidgetRootPaddingHorizontal(context) * 2;
            CharSequence text = content;
            // With END ellipsizing and maxLines set, the line count never exceeds maxLines even
            // for long text.
            StaticLayout layout = createStaticLayout(text, 0, content.length(), paint, width, TextUtils.TruncateAt.END, maxLines);
            showLines = layout.getLineCount();
            android.util.Log.d("WidgetView", "widget最大可显示行数：" + maxLines + " 内容实际显示行数：" + showLines);
        }

        return showLines;
    }

    /**
     * Centers content vertically, with the subclass's top correction as top padding, only on
     * supported devices and when the content fills exactly the maximum count; any other case,
     * including −1 from getActualShowLines, is top-aligned with symmetric padding.
     */
    private void setRootViewParam(Context context, RemoteViews remoteViews, int maxCount, int actualCount) {
        if (UIUtils.isMiuiWidgetSupported(context) && actualCount == maxCount) {
            remoteViews.setInt(R.id.widget_note_root_layout, "setGravity", Gravity.CENTER_VERTICAL);
            remoteViews.setViewPadding(R.id.widget_note_root_layout, getWidgetRootPaddingHorizontal(context),
                    getWidgetRootPaddingTopRedress(context), getWidgetRootPaddingHorizontal(context), getWidgetRootPaddingVertical(context));
        } else {
            remoteViews.setInt(R.id.widget_note_root_layout, "setGravity", Gravity.TOP);
            remoteViews.setViewPadding(R.id.widget_note_root_layout, getWidgetRootPaddingHorizontal(context),
                    getWidgetRootPaddingVertical(context), getWidgetRootPaddingHorizontal(context), getWidgetRootPaddingVertical(context));
        }
    }

    /**
     * Snippet media handler that records each image file name in order and replaces the image with
     * empty text, so images add no characters to the snippet.
     */
    protected class RichParserHandler extends EditorUtils.SnippetMediaHandler {
        private LinkedList<String> nImageList;

        public RichParserHandler(Context context) {
            super(context);
            nImageList = new LinkedList<>();
        }

        @Override
        protected CharSequence getImageText(String imageFile) {
            // The list only grows; each handler serves one build.
            nImageList.add(imageFile);
            return "";
        }

        /**
         * Returns the live list, not a copy, so callers see images recorded later.
         */
        public LinkedList<String> getImageList() {
            return nImageList;
        }
    }


    /**
     * 根据内容设置标题
     */
    private void setTitleFromContent(Context context, String[] snippets, int widgetWidth) {
        //仅取回车前面的内容作为标题处理
        CharSequence[] lines = splitText(snippets[1]);
        // The first paragraph is the title candidate; lines[1] holds the next paragraph, if any.
        CharSequence whereFrom = lines[0];
        // If a second paragraph exists, the first becomes the title and the content starts after
        // its newline. Example: "Hello\nWorld\nMore" gives title "Hello" and content
        // "World\nMore".
        if (!TextUtils.isEmpty(lines[1])) {
            snippets[0] = whereFrom.toString();
            snippets[1] = snippets[1].substring(whereFrom.length() + 1);
            return;
        }

        // A single paragraph is laid out in one title line at the given width to find where the
        // first line ends.
        int contentLength = whereFrom.length();
        TextView textView = new TextView(context);
        textView.setTextAppearance(R.style.V13_TextAppearance_Widget_Title);
        TextPaint paint = textView.getPaint();
        final TextPaint paintAdjust = new TextPaint();
        paintAdjust.set(paint);

        StaticLayout staticLayout = createStaticLayout(whereFrom, 0, contentLength, paint, widgetWidth, TextUtils.TruncateAt.END, 1);
        int ellipsisStart = staticLayout.getEllipsisStart(0);
        // 收尾出现，说明第一行已经填满
        int remainHead = ellipsisStart == 0 ? staticLayout.getLineEnd(0) : ellipsisStart;
        // When the first line ends at the text's end the whole paragraph fits, so it becomes the
        // title and the content is empty.
        if (remainHead == contentLength) {
            // 文本行数小于maxLines，且一行时，首行代表全文
            snippets[0] = whereFrom.toString();
            snippets[1] = "";
            return;
        }

        // Get reminders line count from remove head.
        StaticLayout remainLayout = createStaticLayout(whereFrom, remainHead, contentLength, paintAdjust, widgetWidth, null, 3);
        // The text past the first line is laid out again, without ellipsizing and at most 3 lines,
        // to see how much spills over.
        int lineCount = remainLayout.getLineCount();
        // 剩余文字内容仅一行，直接返回，首行直接添加“…”
        if (lineCount == 1) {
            SpannableStringBuilder firstLineBuilder = new SpannableStringBuilder();
            // If only one line spills over, the title is the first line plus an ellipsis and the
            // rest is dropped, leaving the content empty.
            firstLineBuilder.append(whereFrom.subSequence(0, Math.max(remainHead, 0))).append(ELLIPSIS_NORMAL);
            snippets[0] = firstLineBuilder.toString();
            snippets[1] = "";
            return;
        }

        // With 2 spill lines the content starts at the first spilled character; with 3 it starts
        // at the second spilled line, skipping the first.
        int secondLineStart;
        if (lineCount == 2) {
            secondLineStart = 0;
        } else {
            // 2 行以上
            secondLineStart = 1;
        }
        //构造新的第一行，新的第二行
        SpannableStringBuilder firstLineBuilder = new SpannableStringBuilder();
        // The title is the text up to the first line break with an ellipsis appended.
        firstLineBuilder.append(whereFrom, 0, Math.max(remainHead, 0)).append(ELLIPSIS_NORMAL);
        snippets[0] = firstLineBuilder.toString();
        SpannableStringBuilder secondLineBuilder = new SpannableStringBuilder();
        secondLineBuilder.append(ELLIPSIS_NORMAL);
        // The content begins with an ellipsis, showing it continues a cut-off sentence, followed
        // by the rest of the paragraph to its end.
        secondLineBuilder.append(whereFrom, remainLayout.getLineStart(secondLineStart), contentLength);
        snippets[1] = secondLineBuilder.toString();
    }

    /**
     * 获取第一段，第二段的内容
     */
    protected CharSequence[] splitText(CharSequence content) {
        // Returns the first paragraph and the next non-empty one. Example: "A\nB\nC" gives ["A",
        // "B"], and "A" gives ["A", ""].
        CharSequence[] firstSequence = new CharSequence[2];

        int newLineFirstIndex = content.toString().indexOf('\n');
        if (newLineFirstIndex >= 0) {
            firstSequence[0] = content.subSequence(0, newLineFirstIndex);
            // The rest after the first newline is trimmed of empty lines first, so blank lines
            // between paragraphs do not make the second part empty.
            CharSequence remainStr = TextProcessUtils.trimEmptyLineSequence(content.subSequence(newLineFirstIndex + 1, content.length()));
            int newLineSecondIndex = remainStr.toString().indexOf('\n');
            if (newLineSecondIndex >= 0) {
                firstSequence[1] = remainStr.subSequence(0, newLineSecondIndex);
            } else {
                firstSequence[1] = remainStr;
            }
        } else {
            firstSequence[0] = content;
            firstSequence[1] = "";
        }
        return firstSequence;
    }

    /**
     * Lays out source from start to end at the given width, with at most maxLines lines and the
     * given ellipsizing, of which null means none.
     */
    protected static StaticLayout createStaticLayout(final CharSequence source, final int start, final int end, final TextPaint paint, final int width,
                                                     final TextUtils.TruncateAt ellipsize, final int maxLines) {
        return StaticLayout.Builder.obtain(source, start, end, paint, width).setMaxLines(maxLines).setEllipsize(ellipsize).build();
    }
}
