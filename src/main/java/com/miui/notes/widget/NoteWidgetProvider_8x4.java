/*
 * Large note widget with type code 4 that reuses the base provider's update path unchanged. It
 * disables its own component, with a size-not-supported toast, when enabled on a device where
 * Build.IS_TABLET is false. It uses Build.IS_TABLET here, while the 2x1 widgets check
 * RomUtils.isPadDevice.
 */
package com.miui.notes.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.miui.notes.R;

import miui.os.Build;

public class NoteWidgetProvider_8x4 extends NoteWidgetProvider {
    /**
     * Only forwards to the base onUpdate, which runs dataMigration and a redraw for each valid id.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        if (!Build.IS_TABLET) {
            //手机上不支持该小部件，直接禁用。
            ComponentName componentName = new ComponentName(context, NoteWidgetProvider_8x4.class);
            setComponentDisable(context, componentName);
        }
    }

    /**
     * Acts only when the component is not already disabled. DONT_KILL_APP keeps the running
     * process alive while the component is switched off.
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

    @Override
    protected int getWidgetType() {
        return 4;
    }

}
