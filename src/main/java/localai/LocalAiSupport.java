package localai;

import android.content.Context;

import com.miui.notes.ai.utils.RomUtils;

import model.ModelUtils;

/**
 * Whether the on-device writing model can serve: the model is downloaded (single) and the device's
 * local LLM service supports it (double).
 */
public final class LocalAiSupport {
    private LocalAiSupport() {
    }

    public static boolean canEncryptSingle(Context context) {
        return ModelUtils.isDownloaded(context);
    }

    public static boolean canEncryptDouble(Context context) {
        return RomUtils.isSupportLocalAI(context);
    }
}
