// Stand-in for MIUI's framework class android.security.ChooseLockSettingsHelper (the system privacy password),
// which exists only on MIUI builds of Android: elsewhere no privacy password is ever set.
package android.security;

import android.content.Context;

public class ChooseLockSettingsHelper {
    private final Context mContext;

    public ChooseLockSettingsHelper(Context context) {
        mContext = context;
    }

    public boolean isPrivacyPasswordEnabled() {
        return false;
    }
}
