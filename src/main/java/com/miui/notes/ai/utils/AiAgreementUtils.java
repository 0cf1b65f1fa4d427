package com.miui.notes.ai.utils;

import android.content.Context;

/**
 * The user's agreements of the AI tools, kept in the CTA preferences.
 */
public class AiAgreementUtils {
    public static boolean isCtaAgreed(Context context) {
        return PreferenceUtils.isCTAAccepted(context);
    }

    public static boolean isInternalTestAccepted(Context context) {
        return PreferenceUtils.isInternalTestInviteAccepted(context);
    }

    /**
     * Upload is the cloud writing service: on, the text goes to the cloud; off, the on-device
     * model (the model switch) writes instead.
     */
    public static void setUploadEnabled(Context context, boolean enabled) {
        PreferenceUtils.setModelSwitch(context, !enabled);
    }

    public static boolean isUploadEnabled(Context context) {
        return !PreferenceUtils.isAcceptedMode(context);
    }

    public static boolean isInternalTestJoined(Context context) {
        return PreferenceUtils.isInternalTestInviteAcceptedForSpecial(context);
    }
}
