package model;

import android.content.Context;

import com.miui.notes.ai.utils.AppPrefs;

/**
 * State of the local AI model on this device.
 */
public final class ModelUtils {
    private ModelUtils() {
    }

    public static boolean isDownloaded(Context context) {
        return AppPrefs.isModelDownloaded(context);
    }
}
