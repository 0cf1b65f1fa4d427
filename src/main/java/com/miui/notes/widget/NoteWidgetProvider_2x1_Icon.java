/*
 * Standalone 2x1 widget that is refreshed as a whole rather than per id. updateWidget runs
 * WidgetLoadNoteTask.executeWidget_2x1 with type code 6 and widget id -1, and its callback applies
 * the RemoteViews to every instance of this component. onUpdate goes through updateWidget.
 * NoteWidgetProvider also calls it when a refresh broadcast finds no sized widgets. On pad devices
 * the component disables itself when it is first enabled.
 */
package com.miui.notes.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.miui.common.tool.RomUtils;
import com.miui.notes.R;

public class NoteWidgetProvider_2x1_Icon extends AppWidgetProvider {
    protected static final String TAG = "NoteWidgetProvider_2x1_ICON";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidget(context, appWidgetManager);
    }

    /**
     * Static and independent of widget ids, so callers without a provider instance can refresh it.
     * Updating by ComponentName covers all placed instances at once.
     */
    public static void updateWidget(final Context context, final AppWidgetManager appWidgetManager) {
        //更新2*1小部件
        new WidgetLoadNoteTask() {
            @Override
            public void callback(RemoteViews remoteViews) {
                ComponentName componentName = new ComponentName(context, NoteWidgetProvider_2x1_Icon.class);
                appWidgetManager.updateAppWidget(componentName, remoteViews);
            }
        }.executeWidget_2x1(context, appWidgetManager, 6, -1);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        if (RomUtils.isPadDevice()) {
            //平板上不支持该小部件，直接禁用。
            ComponentName componentName = new ComponentName(context, NoteWidgetProvider_2x1_Icon.class);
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
