package resources;

import com.miui.notes.R;

/**
 * The attributes of the AI panel's material containers and items, read by index.
 */
public final class MaterialStyleable {
    public static final int[] materialEffectContainer = R.styleable.AiMaterialEffectContainer;
    public static final int[] AiButtomItem = R.styleable.AiButtomItem;
    public static final int[] AiRecommendItem = R.styleable.AiRecommendItem;
    public static final int[] AiWidgetTabItem = R.styleable.AiWidgetTabItem;

    private MaterialStyleable() {
    }
}
