/*
 * Copies resource ids from the AI text widget module's R under the names its screens use, so
 * callers need not import that R.
 */
package aitext;

import com.miui.ai.text.widget.R;

/**
 * The AI text tools' strings, by the names their screens use.
 */
public final class StringRes {
    /**
     * The three strings of the update dialog; the download dialog's three follow.
     */
    public static final int aicr_update_title = R.string.aicr_update_title;
    public static final int aicr_update_content = R.string.aicr_update_content;
    public static final int aicr_update_button = R.string.aicr_update_button;
    public static final int aicr_down_title = R.string.aicr_down_title;
    public static final int aicr_down_content = R.string.aicr_down_content;
    public static final int aicr_download_confirm = R.string.aicr_download_confirm;
    public static final int ai_text_widget_title = R.string.ai_text_widget_title;
    public static final int ai_writing_content_text = R.string.ai_writing_content_text;
    public static final int ai_usage_content_text = R.string.ai_usage_content_text;
    public static final int ai_text_confirm_cancel = R.string.ai_text_confirm_cancel;

    /**
     * A private constructor, because only the static ids are meant to be used.
     */
    private StringRes() {
    }
}
