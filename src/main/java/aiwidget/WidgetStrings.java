package aiwidget;

import com.miui.notes.R;

/**
 * Texts of the AI text widget service: its foreground notice and the hint to select text.
 */
public final class WidgetStrings {
    public static final int foregound_tile = R.string.foregound_tile;
    public static final int foregound_content = R.string.foregound_content;
    public static final int select_text_before_using = R.string.select_text_before_using;

    private WidgetStrings() {
    }
}
