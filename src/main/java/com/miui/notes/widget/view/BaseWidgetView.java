/*
 * Declares the abstract hooks a widget view supplies: its layout ids, a widget type number, and
 * the RemoteViews built for one widget id, note and note count.
 */
package com.miui.notes.widget.view;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.miui.notes.model.NoteEntity;

abstract class BaseWidgetView {
    protected abstract int getCommonNoteLayoutId();

    protected abstract int getDefaultCommonNoteLayoutId();

    protected abstract int getWidgetType();

    protected abstract RemoteViews getRemoteViewsByWidgetId(Context context, int widgetId, AppWidgetManager appWidgetManager, NoteEntity note, int noteCount);
 }
