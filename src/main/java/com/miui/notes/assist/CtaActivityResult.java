/*
 * Base callback for the result of the consent screen. It first records the user's choice in
 * preferences, then hands the same result to the subclass through onCtaActivityResult.
 */
package com.miui.notes.assist;

import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.miui.notes.NoteApp;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.SyncUtils;

public abstract class CtaActivityResult implements ActivityResultCallback<ActivityResult> {

    @Override
    public final void onActivityResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        // Code 1 (accepted) clears the first-handle flag, marks consent, allows network and
        // requests a sync with push_type 0. Code 666 (refused) only clears the first-handle flag.
        // Any other code changes nothing.
        switch (resultCode) {
            // accepted
            case 1:
                PreferenceUtils.setFirstHandle(false);
                PreferenceUtils.setCTAAccepted(true);
                PreferenceUtils.setAllowNetwork(NoteApp.getInstance(), true);

                Bundle args = new Bundle();
                args.putInt("push_type", 0);
                SyncUtils.requestSync(NoteApp.getInstance(), args, true);
                break;
            // refused
            case 666:
                PreferenceUtils.setFirstHandle(false);
                break;
        }

        // Runs for every result code, after the preference updates above.
        onCtaActivityResult(result);
    }

    public abstract void onCtaActivityResult(ActivityResult result);
}
