/*
 * Builds the RemoteViews for the 2x1 to-do widget: shows the to-do title and count and sends every
 * click to NotesListActivity. The open_todo button asks for a new to-do with its own action and
 * the add/text MIME type. The title, count and background open the to-do list through the to-do
 * VIEW action, each intent carrying the widget id, widget type 7 and the from_widget flag.
 */
package com.miui.notes.widget.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.miui.notes.R;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.ui.NotesListActivity;

public class WidgetView2x1_Todo extends BaseWidgetView {
    private int[] actions = new int[] {R.id.all_title, R.id.numbers, R.id.open_todo, android.R.id.background};

    @Override
    protected int getCommonNoteLayoutId() {
        return R.layout.widget_note_2x1_todo;
    }

    @Override
    protected int getDefaultCommonNoteLayoutId() {
        return 0;
    }

    @Override
    protected int getWidgetType() {
        return 7;
    }

    @Override
    protected RemoteViews getRemoteViewsByWidgetId(Context context, int widgetId, AppWidgetManager appWidgetManager, NoteEntity note, int noteCount) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getCommonNoteLayoutId());
        // A noteCount of Integer.MAX_VALUE shows widget_click_check instead of a number; any other
        // value fills widget_total_todo.
        if (noteCount == Integer.MAX_VALUE) {
            views.setTextViewText(R.id.numbers, context.getResources().getText(R.string.widget_click_check));
        } else {
            views.setTextViewText(R.id.numbers, context.getString(R.string.widget_total_todo, noteCount));
        }
        views.setTextViewText(R.id.all_title, context.getResources().getText(R.string.widget_all_todo_name));

        for (int action : actions) {
            Intent intent = new Intent();
            intent.putExtra("com.miui.notes.widget_id", widgetId);
            intent.putExtra("com.miui.notes.widget_type", getWidgetType());
            // Every target here is NotesListActivity, so only the action and type set below tell
            // the clicks apart.
            intent.setClass(context, NotesListActivity.class);
            intent.putExtra("from_widget", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

            if (action == R.id.open_todo) {
                intent.setAction("com.miui.todo.shortcut.action.INSERT_OR_EDIT");
                // Both the action and the type differ from the VIEW intent, so even with the
                // shared widgetId request code this button gets its own PendingIntent.
                intent.setType("add/text");
            } else {
                intent.setAction("com.miui.todo.action.VIEW");
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(action, pendingIntent);
        }

        return views;
    }
}
