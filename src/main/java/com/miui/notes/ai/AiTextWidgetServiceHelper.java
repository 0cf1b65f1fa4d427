package com.miui.notes.ai;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.miui.notes.ai.floatingwindow.AiFloatingWindow;
import com.miui.notes.ai.utils.ContextWrapperUtil;
import com.miui.notes.ai.utils.DisplayUtil;

/**
 * The floating AI window of an AI text widget service: made once the service's checks have passed,
 * shown for the app and text each start names, and closed with the service.
 */
public class AiTextWidgetServiceHelper {
    public final Service mAiTextWidgetService;
    public Context wrapperContext;
    public boolean mHasPassPermissionCheck;
    public AiFloatingWindow window;
    private boolean mAvailable;
    private boolean mRunning;

    public AiTextWidgetServiceHelper(Service service) {
        mAiTextWidgetService = service;
    }

    /** Whether the checks (CTA, invite, sign-in, overlay, local model) passed for this start. */
    public void setAvailable(boolean available) {
        mAvailable = available;
    }

    public void setRunning(boolean running) {
        mRunning = running;
    }

    /**
     * Shows the window for a start of the service: the app in packageName and its selectedText,
     * placed over that app's screen. Nothing is shown while the checks have not passed.
     */
    public void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (!mAvailable || extras == null) {
            return;
        }
        showAiTextWidgetServiceHelper(true);
        DisplayMetrics metrics = DisplayUtil.getScreenMetrics(wrapperContext);
        Rect hostBounds = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        window.showAiFloatingWindow(extras.getString("selectedText"), hostBounds,
                NoteAiTextWidgetService.runningTaskId, extras.getString("packageName"), "", "", false);
    }

    /** Runs a command that was held back until the user agreed to the statement. */
    public void handleCommand(Intent intent) {
        showAiTextWidgetServiceHelper(true);
        onStartCommand(intent, 0, 0);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        return Service.START_NOT_STICKY;
    }

    /** Makes the window, in a context for overlay windows, the first time it is needed. */
    public void showAiTextWidgetServiceHelper(boolean hasPassPermissionCheck) {
        mHasPassPermissionCheck = hasPassPermissionCheck;
        if (window == null) {
            wrapperContext = ContextWrapperUtil.wrapperWindowContext(mAiTextWidgetService);
            window = new AiFloatingWindow(wrapperContext, (AiTextWidgetService) mAiTextWidgetService);
            window.setWindowCloseListener(this::stopService);
        }
    }

    public void hide() {
        if (window != null) {
            window.dismissWindow();
        }
    }

    public void startOverlayPermissionActivity() {
        ((AiTextWidgetService) mAiTextWidgetService).startOverlayPermissionActivity();
    }

    public void stopService() {
        mRunning = false;
        mAiTextWidgetService.stopSelf();
    }
}
