/*
 * Builds the RemoteViews for the 2x1 all-notes widget: fills in the title and a note count, then
 * wires four click targets. The add button opens the editor, or the note list in pad mode, with
 * ACTION_INSERT_OR_EDIT. The title, the count and the whole background open the note list with the
 * notes VIEW action.
 */
package com.miui.notes.widget.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.miui.common.tool.RomUtils;
import com.miui.notes.R;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.activity.EditActivity;

public class WidgetView2x1_Notes extends BaseWidgetView {
    private int[] actions = new int[] {R.id.all_title, R.id.numbers, R.id.content_add, android.R.id.background};

    @Override
    protected int getCommonNoteLayoutId() {
        return R.layout.widget_note_2x1_notes;
    }

    @Override
    protected int getDefaultCommonNoteLayoutId() {
        return 0;
    }

    @Override
    protected int getWidgetType() {
        return 5;
    }

    @Override
    protected RemoteViews getRemoteViewsByWidgetId(Context context, int widgetId, AppWidgetManager appWidgetManager, NoteEntity note, int noteCount) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getCommonNoteLayoutId());
        // A noteCount equal to Integer.MAX_VALUE shows the widget_click_check text instead of a
        // count; any other value, 0 included, is formatted into widget_total_notes.
        if (noteCount == Integer.MAX_VALUE) {
            views.setTextViewText(R.id.numbers, context.getResources().getText(R.string.widget_click_check));
        } else {
            views.setTextViewText(R.id.numbers, context.getString(R.string.widget_total_notes, noteCount));
        }
        views.setTextViewText(R.id.all_title, context.getResources().getText(R.string.widget_all_notes_name));

        for (int action : actions) {
            Intent intent = new Intent();
            intent.putExtra("com.miui.notes.widget_id", widgetId);
            intent.putExtra("com.miui.notes.widget_type", getWidgetType());
            intent.putExtra("from_widget", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

            if (action == R.id.content_add) {
                if (RomUtils.isPadMode()) {
                    intent.setClass(context, NotesListActivity.class);
                } else {
                    intent.setClass(context, EditActivity.class);
                }
                intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
            } else {
                intent.setClass(context, NotesListActivity.class);
                intent.setAction("com.miui.notes.action.VIEW");
            }
            // All four targets use widgetId as the request code. The title, count and background
            // intents match each other exactly and so share one PendingIntent, while the add
            // intent differs by action and gets its own.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(action, pendingIntent);
        }

        return views;
    }
}
