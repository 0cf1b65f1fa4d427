package airesources;

import com.miui.notes.R;

/**
 * The string ids of the AI invitation screen.
 */
public final class AiStrings {
    public static final int ai_text_widget_return = R.string.ai_text_widget_return;

    private AiStrings() {
    }
}
