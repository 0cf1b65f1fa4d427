package com.miui.handwriting.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.miui.handwriting.common.provider.HandWritingInitProvider;
import com.miui.handwriting.common.taskservice.CreationTaskService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the ":calc" process, where the handwriting screens run, sets up at its start: the handwriting
 * provider and the application's handwriting set-up; and its creation task service answers a bind with
 * its own binder, as on a device.
 */
public final class CalcProcess {
    private CalcProcess() {
    }

    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(HandWritingInitProvider.class);
        HandWritingViewApplication.INSTANCE.init(app);
        ComponentName service = new ComponentName(app, CreationTaskService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(service,
                Robolectric.buildService(CreationTaskService.class).create().get().onBind(new Intent().setComponent(service)));
    }
}
