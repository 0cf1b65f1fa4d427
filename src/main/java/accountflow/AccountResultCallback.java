package accountflow;

import com.miui.notes.ai.AiTextWidgetService;

/**
 * Waits for the sign-in that the AI text widget service asked for, so the account screen can hand
 * the result back to that service.
 */
public class AccountResultCallback {
    public final AiTextWidgetService service;

    public AccountResultCallback(AiTextWidgetService service, int unused) {
        this.service = service;
    }
}
