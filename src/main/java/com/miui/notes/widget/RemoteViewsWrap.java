/*
 * Carries a built RemoteViews together with the widget id it targets.
 */
package com.miui.notes.widget;

import android.widget.RemoteViews;

public class RemoteViewsWrap {
    public RemoteViews remoteViews;
    public int widgetId;
}
