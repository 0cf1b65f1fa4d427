/*
 * 2x1 to-do widget that is refreshed as one unit by component. updateWidget runs
 * WidgetLoadNoteTask.executeWidget_2x1 with type code 7 and the given widget id, and the callback
 * applies the result to every instance. The host's onUpdate and the REFRESH_WIDGET and miui
 * APPWIDGET_UPDATE broadcasts both lead to updateWidget with id -1. On pad devices the component
 * disables itself when it is first enabled.
 */
package com.miui.notes.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.miui.common.tool.RomUtils;
import com.miui.notes.R;

public class NoteWidgetProvider_2x1_Todo extends AppWidgetProvider {
    protected static final String TAG = "NoteWidgetProvider_2x1_TODO";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent != null && intent.getAction() != null) {
            if ("com.miui.notes.action.REFRESH_WIDGET".equals(intent.getAction()) || "miui.appwidget.action.APPWIDGET_UPDATE".equals(intent.getAction())) {
                updateWidget(context, AppWidgetManager.getInstance(context), -1);
            }
        }
    }
    /**
     * widgetId is forwarded to executeWidget_2x1, but the view is still applied to all instances
     * by ComponentName. Within this class the value passed is always -1.
     */
    public static void updateWidget(final Context context, final AppWidgetManager appWidgetManager, int widgetId) {
        //更新2*1小部件
        new WidgetLoadNoteTask() {
            @Override
            public void callback(RemoteViews remoteViews) {
                ComponentName componentName = new ComponentName(context, NoteWidgetProvider_2x1_Todo.class);
                appWidgetManager.updateAppWidget(componentName, remoteViews);
            }
        }.executeWidget_2x1(context, appWidgetManager, 7, widgetId);
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidget(context, appWidgetManager, -1);
    }

    @Override
    public void onEnabled(Context context) {
        // The pad check runs only on enabling, so on a pad the component is turned off as soon as
        // the first instance is added.
        super.onEnabled(context);
        if (RomUtils.isPadDevice()) {
            //平板上不支持该小部件，直接禁用。
            ComponentName componentName = new ComponentName(context, NoteWidgetProvider_2x1_Todo.class);
            setComponentDisable(context, componentName);
        }
    }

    /**
     * Acts only when the component is not already disabled, so the toast is shown only while a
     * change is being made. DONT_KILL_APP keeps the running process alive.
     */
    private void setComponentDisable(Context context, ComponentName componentName) {
        PackageManager pm = context.getPackageManager();
        //如果大小合适，小部件默认就是开启的，因此只要判断现在不支持，就收到toast提示并禁用
        int currentState = pm.getComponentEnabledSetting(componentName);
        if (currentState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.widget_size_not_support), Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
