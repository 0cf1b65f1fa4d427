/*
 * Builds the RemoteViews for the icon-only 2x1 widget: one layout with three buttons, each wired
 * to its own PendingIntent. Every intent carries the widget id, widget type 6 and a from_widget
 * flag, and clears and restarts the task. The button then decides the target activity and the
 * action.
 */
package com.miui.notes.widget.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.activity.EditActivity;

public class WidgetView2x1_Icon extends BaseWidgetView {
    /**
     * The loop walks these ids in order, so adding a button means adding its id here and a
     * matching branch below.
     */
    private final int[] actions = new int[] {R.id.content_add, R.id.open_note_home, R.id.open_todo_home};

    @Override
    protected int getCommonNoteLayoutId() {
        int id;
        // UIUtils.isNeedRefreshWidget chooses between the _600 layout and the plain one, and the
        // ids in actions are looked up in whichever layout is chosen.
        if (UIUtils.isNeedRefreshWidget()) {
            id = R.layout.widget_note_2x1_icon_600;
        } else {
            id = R.layout.widget_note_2x1_icon;
        }
        return id;
    }

    @Override
    protected int getDefaultCommonNoteLayoutId() {
        return 0;
    }

    @Override
    protected int getWidgetType() {
        return 6;
    }

    @Override
    protected RemoteViews getRemoteViewsByWidgetId(Context context, int widgetId,
            AppWidgetManager appWidgetManager, NoteEntity note, int noteCount) {

        RemoteViews views = new RemoteViews(context.getPackageName(), getCommonNoteLayoutId());
        for (int action : actions) {
            Intent intent = new Intent();
            intent.putExtra("com.miui.notes.widget_id", widgetId);
            intent.putExtra("com.miui.notes.widget_type", getWidgetType());
            intent.putExtra("from_widget", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

            if (action == R.id.content_add) {
                // In pad mode the add button opens NotesListActivity instead of EditActivity,
                // still with ACTION_INSERT_OR_EDIT.
                if (RomUtils.isPadMode()) {
                    intent.setClass(context, NotesListActivity.class);
                } else {
                    intent.setClass(context, EditActivity.class);
                }
                intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
            } else if (action == R.id.open_note_home) {
                intent.setClass(context, NotesListActivity.class);
                intent.setAction("com.miui.notes.action.VIEW");
            } else if (action == R.id.open_todo_home) {
                intent.setClass(context, NotesListActivity.class);
                intent.setAction("com.miui.todo.action.VIEW");
            }
            // Every button uses widgetId as its request code, so the PendingIntents are told apart
            // by action and target class. Extras take no part in that match, and
            // FLAG_UPDATE_CURRENT overwrites them with the latest values.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(action, pendingIntent);
        }

        return views;
    }

}
