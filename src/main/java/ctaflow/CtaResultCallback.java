package ctaflow;

import android.content.Intent;

import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.cta.CtaResultListener;

/**
 * The answer to the CTA statement that the AI text widget service asked for: once agreed, the
 * service is started again for the same app and text, so its next check runs; a refusal stops it.
 */
public class CtaResultCallback implements CtaResultListener {
    private final AiTextWidgetService mService;
    private final String mPackageName;

    public CtaResultCallback(int unused, AiTextWidgetService service, String packageName) {
        mService = service;
        mPackageName = packageName;
    }

    @Override
    public void agree() {
        Intent intent = new Intent(mService, mService.getClass());
        intent.putExtra("packageName", mPackageName);
        intent.putExtra("selectedText", mService.selectedText);
        mService.startService(intent);
    }

    @Override
    public void reject() {
        mService.stopSelf();
    }
}
