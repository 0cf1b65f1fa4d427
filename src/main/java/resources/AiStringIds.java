package resources;

import com.miui.notes.R;

/**
 * The string ids of AIDialogActivity's dialogs and of the AI text watermark.
 */
public final class AiStringIds {
    public static final int ai_button_cancel = R.string.ai_button_cancel;
    public static final int ai_button_close = R.string.ai_button_close;
    public static final int ai_button_retry = R.string.ai_button_retry;
    public static final int ai_dialog_title = R.string.ai_dialog_title;
    public static final int ai_dialog_cancel_message = R.string.ai_dialog_cancel_message;
    public static final int ai_dialog_retry_message = R.string.ai_dialog_retry_message;
    public static final int ai_progress_dialog_message = R.string.ai_progress_dialog_message;
    public static final int ai_text_watermark = R.string.ai_text_watermark;

    private AiStringIds() {
    }
}
