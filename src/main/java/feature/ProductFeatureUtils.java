package feature;

import android.content.Context;

import com.miui.notes.ai.utils.RomUtils;

/**
 * Product features of the AI text tools on this device and build.
 */
public final class ProductFeatureUtils {
    private ProductFeatureUtils() {
    }

    /** The AI text tools run on this device, so their text can go to the service. */
    public static boolean isUploadSupported(Context context) {
        return RomUtils.isSupportAiText(context);
    }

    /** The cloud writing service serves domestic builds only. */
    public static boolean isUploadAllowed(Context context) {
        return !RomUtils.isInternationalBuild();
    }

    /** The cloud writing model serves this product (see isUploadAllowed). */
    public static boolean isCloudLlmEnabled(Context context) {
        return isUploadAllowed(context);
    }

    /** The on-device writing model can write without selected text. */
    public static boolean isSelectionOptional(Context context) {
        return RomUtils.isLLMAIWriting(context);
    }
}
