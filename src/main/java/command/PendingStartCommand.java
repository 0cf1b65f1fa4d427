package command;

import android.content.Intent;

import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.cta.CtaResultListener;

import launch.PendingLaunch;

/**
 * A start of the global AI service held back until the user answers the CTA statement: agreeing
 * runs it, refusing stops the service. Either way it is no longer pending.
 */
public class PendingStartCommand implements CtaResultListener {
    private final AiTextWidgetService mService;
    private final Intent mIntent;
    private final int mFlags;
    private final int mStartId;

    public PendingStartCommand(AiTextWidgetService service, Intent intent, int flags, int startId) {
        mService = service;
        mIntent = intent;
        mFlags = flags;
        mStartId = startId;
    }

    @Override
    public void agree() {
        PendingLaunch.pendingStart = null;
        mService.onStartCommand(mIntent, mFlags, mStartId);
    }

    @Override
    public void reject() {
        PendingLaunch.pendingStart = null;
        mService.stopSelf(mStartId);
    }
}
