package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.notes.ai.AiTextWidgetService;

/**
 * The in-app broadcasts to the AI text widget service: a joined internal test starts the service
 * again for the last app, so its window can open; a close request hides the window.
 */
public class ServiceActionReceiver extends BroadcastReceiver {
    private final AiTextWidgetService mService;

    public ServiceActionReceiver(AiTextWidgetService service, int unused) {
        mService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action.internal_test_invite".equals(intent.getAction())) {
            Intent start = new Intent(mService, mService.getClass());
            start.putExtra("packageName", AiTextWidgetService.lastPackageName);
            start.putExtra("selectedText", mService.selectedText);
            mService.startService(start);
        } else if ("com.miui.note.action.close_ai_floating_window".equals(intent.getAction())) {
            if (mService.floatingWindow != null) {
                mService.floatingWindow.hide();
            }
        }
    }
}
