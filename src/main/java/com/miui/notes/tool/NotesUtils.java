/*
 * Answers two lock-screen questions: whether the keyguard is locked, and whether an intent is to
 * be handled as started over it.
 */
package com.miui.notes.tool;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

public class NotesUtils {
    public static boolean isInLockState(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null ? keyguardManager.isKeyguardLocked() : false;
    }

    /**
     * True only when the keyguard is locked and the intent's StartActivityWhenLocked extra is
     * true; a missing extra counts as false.
     */
    public static boolean isAddLockFlag(Context context, Intent intent) {
        boolean startWhenLocked = intent.getBooleanExtra("StartActivityWhenLocked", false);
        return isInLockState(context) && startWhenLocked;
    }
}
