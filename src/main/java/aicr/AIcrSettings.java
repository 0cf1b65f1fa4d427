package aicr;

import android.content.Context;

/**
 * Settings of the AI capability (aicr) client: the state of its model as last reported.
 */
public final class AIcrSettings {
    private static final String PREF_NAME = "aicr_settings";
    private static final String KEY_MODEL_STATE = "model_state";

    private AIcrSettings() {
    }

    public static void putModelState(Context context, String state) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_MODEL_STATE, state).apply();
    }
}
