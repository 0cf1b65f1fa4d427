/*
 * Records the user's answer to the consent prompt in preferences: either answer clears the
 * first-handle flag, while agreeing also marks consent accepted, allows network use and requests a
 * sync.
 */
package com.miui.notes.cta;

import android.os.Bundle;

import com.miui.notes.NoteApp;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.SyncUtils;

public class CTAHelper {
    public static void agree() {
        PreferenceUtils.setFirstHandle(false);
        PreferenceUtils.setCTAAccepted(true);
        PreferenceUtils.setAllowNetwork(NoteApp.getInstance(), true);
        Bundle syncOptions = new Bundle();
        syncOptions.putInt("push_type", 0);
        // The sync is requested only after network use has been allowed on the line above.
        SyncUtils.requestSync(NoteApp.getInstance(), syncOptions, true);
    }

    public static void reject() {
        PreferenceUtils.setFirstHandle(false);
    }
}
