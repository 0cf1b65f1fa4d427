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

    public static boolean isInternalTestJoined(Context context) {
        return PreferenceUtils.isInternalTestInviteAcceptedForSpecial(context);
    }
}
