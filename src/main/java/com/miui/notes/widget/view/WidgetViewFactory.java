/*
 * Picks the size-specific widget view for a numeric widget type and asks it to build the
 * RemoteViews for one widget instance.
 */
package com.miui.notes.widget.view;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.miui.notes.model.NoteEntity;

public class WidgetViewFactory {


    public static RemoteViews createWidgetView(Context context, AppWidgetManager widgetManager, int widgetId,
                                               int widgetType, NoteEntity entity,
                                               int flag) {
        BaseWidgetView widgetView = null;
        // Types 1 to 7 each map to one class, and must agree with that class's getWidgetType. Any
        // other type leaves widgetView null, so the method returns null.
        switch (widgetType) {
            case 1:
                widgetView = new WidgetView2x2();
                break;
            case 2:
                widgetView = new WidgetView4x2();
                break;
            case 3:
                widgetView = new WidgetView4x4();
                break;
            case 4:
                widgetView = new WidgetView8x4();
                break;
            case 5:
                widgetView = new WidgetView2x1_Notes();
                break;
            case 6:
                widgetView = new WidgetView2x1_Icon();
                break;
            case 7:
                widgetView = new WidgetView2x1_Todo();
        }
        if (widgetView != null) {
            // Context, widget id, manager, entity and flag are passed straight to the chosen
            // view's getRemoteViewsByWidgetId.
            return widgetView.getRemoteViewsByWidgetId(context, widgetId, widgetManager, entity, flag);
        }
        return null;
    }

}
