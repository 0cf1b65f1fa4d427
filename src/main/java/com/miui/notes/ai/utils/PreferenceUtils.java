/*
 * Persists consent, invite, model-switch and floating-window flags in private SharedPreferences
 * files, one file per concern. Consent is stored under separate keys for domestic and
 * international builds. isCTAAccepted reads only the key that matches the current build, so an
 * acceptance recorded in one flavor does not count in the other. Most writes use apply, which
 * returns before the disk write finishes; the invite setters use commit, which writes
 * synchronously. Unset flags default to false, except the first-enter and first-handle flags,
 * which default to true.
 */
package com.miui.notes.ai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.miui.notes.base.utils.Logger;

public class PreferenceUtils {
    private static final String CTA_SHA_PREF_NAME = "cta_sha_pref";
    private static final String PREF_KEY_FIRST_ENTER_NOTE_FOR_CTA = "first_enter_note_for_cta";
    private static final String PREF_KEY_ACCEPTED = "cta.pref.accepted";
    private static final String PREF_KEY_GLOBAL_ACCEPTED = "global.cta.pref.accepted";
    private static final String INTERNAL_TEST_INVITE_PREF_NAME = "internal_test_invite_pref";
    private static final String PREF_INTERNAL_TEST_INVITE_KEY = "internal_test_invite_key";
    private static final String PREF_INTERNAL_TEST_INVITE_KEY_FOR_SPECIAL = "internal_test_invite_key_for_special";
   /**
    * Every consent-related key shares this one file.
    */
   private static SharedPreferences getCTASharedPreferences(Context context) {
        return context.getSharedPreferences(CTA_SHA_PREF_NAME, Context.MODE_PRIVATE);
    }

    // store accepted status
    public static void setPermissionAccepted(Context context, boolean isAccepted) {
        getCTASharedPreferences(context).edit().putBoolean(PREF_KEY_ACCEPTED, isAccepted).apply();
    }

    public static void setGlobalPermissionAccepted(Context context, boolean isAccepted) {
        getCTASharedPreferences(context).edit().putBoolean(PREF_KEY_GLOBAL_ACCEPTED, isAccepted).apply();
    }

    /**
     * Marks the note as already entered; this is the same as calling the two-argument overload
     * with false.
     */
    public static void setFirstEnterNote(Context context) {
        getCTASharedPreferences(context).edit().putBoolean(PREF_KEY_FIRST_ENTER_NOTE_FOR_CTA, false).apply();
    }
    public static void setFirstEnterNote(Context context, boolean isFirstEnterNote) {
        getCTASharedPreferences(context).edit().putBoolean(PREF_KEY_FIRST_ENTER_NOTE_FOR_CTA, isFirstEnterNote).apply();
    }

    /**
     * Returns true until a setter stores false, so a fresh install counts as a first entry.
     */
    public static boolean isFirstEnterNote(Context context) {
        return getCTASharedPreferences(context).getBoolean(PREF_KEY_FIRST_ENTER_NOTE_FOR_CTA, true);
    }

    // query accepted status
    public static boolean isCTAAccepted(Context context) {
        // On an international build only the global key matters; otherwise only the domestic key
        // does. For example, an international build where only the domestic key is true returns
        // false.
        return (RomUtils.isInternationalBuild() && getCTASharedPreferences(context).getBoolean(PREF_KEY_GLOBAL_ACCEPTED, false)) ||
            (!RomUtils.isInternationalBuild() && getCTASharedPreferences(context).getBoolean(PREF_KEY_ACCEPTED, false));
    }

    private static final String PREF_KEY_IS_FIRST_HANDLE = "key_is_first_handle_cta_dialog";
    public static boolean isFirstHandle(Context context) {
        // True only while the stored flag is true, which is its default, and consent for the
        // current build has not been accepted.
        return getCTASharedPreferences(context).getBoolean(PREF_KEY_IS_FIRST_HANDLE, true) && !isCTAAccepted(context);
    }

    private static SharedPreferences getInternalTestSharedPreferences(Context context) {
        return context.getSharedPreferences(INTERNAL_TEST_INVITE_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setInternalTestInviteAccepted(@NonNull Context context,boolean isAccepted) {
        // commit writes synchronously, so the value is on disk when the call returns; its boolean
        // result is not checked.
        getInternalTestSharedPreferences(context).edit().putBoolean(PREF_INTERNAL_TEST_INVITE_KEY, isAccepted).commit();
    }

    /**
     * 国际版始终返回true
     */
    public static boolean isInternalTestInviteAccepted(Context context) {
        // The stored flag only matters on domestic builds, where an unset flag means not accepted.
        if (RomUtils.isInternationalBuild()) {
            return true;
        }
        return getInternalTestSharedPreferences(context).getBoolean(PREF_INTERNAL_TEST_INVITE_KEY, false);
    }

    public static void setInternalTestInviteAcceptedForSpecial(Context context, boolean isAccepted) {
        getInternalTestSharedPreferences(context).edit().putBoolean(PREF_INTERNAL_TEST_INVITE_KEY_FOR_SPECIAL, isAccepted).commit();
    }


    /**
     * Follows the same rule as isInternalTestInviteAccepted but uses its own key, so the two
     * invites are tracked independently.
     */
    public static boolean isInternalTestInviteAcceptedForSpecial(Context context) {
        if (RomUtils.isInternationalBuild()) {
            return true;
        }
        return getInternalTestSharedPreferences(context).getBoolean(PREF_INTERNAL_TEST_INVITE_KEY_FOR_SPECIAL, false);
    }

    /**
     * Each switch lives in a preferences file with the same name as its key.
     */
    private static final String MODEL_SWITCH = "model_switch";
    private static final String AI_MODEL_SWITCH = "ai_model_switch";

    /**
     * Stores the switch that isAcceptedMode reads back; RomUtils.isJustLLMAIWriting consults it.
     */
    public static void setModelSwitch(Context context, boolean isAccepted) {
        getModelSwitchPreferences(context).edit().putBoolean(MODEL_SWITCH, isAccepted).apply();
    }

    public static void setAiModelSwitch(Context context, boolean isAccepted) {
        getAiModelSwitchPreferences(context).edit().putBoolean(AI_MODEL_SWITCH, isAccepted).apply();
    }

    public static boolean getAiModelSwitch(Context context) {
        return getAiModelSwitchPreferences(context).getBoolean(AI_MODEL_SWITCH, false);
    }

    /**
     * Public, unlike the other file getters, so callers can read or listen to this file directly.
     */
    public static SharedPreferences getAiModelSwitchPreferences(Context context) {
        return context.getSharedPreferences(AI_MODEL_SWITCH, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getModelSwitchPreferences(Context context) {
        return context.getSharedPreferences(MODEL_SWITCH, Context.MODE_PRIVATE);
    }

    // query model switch status
    public static boolean isAcceptedMode(Context context) {
        return getModelSwitchPreferences(context).getBoolean(MODEL_SWITCH, false);
    }
    private static final String AI_FLOATING_WINDOW_PREF_NAME = "ai_floating_window_pref";
    private static final String PREF_KEY_AI_FLOATING_WINDOW_SHOWING = "ai_floating_window_showing";
    private static SharedPreferences getAiFloatingWindowPreferences(Context context) {
        return context.getSharedPreferences(AI_FLOATING_WINDOW_PREF_NAME, Context.MODE_PRIVATE);
    }

    //store AI Floating window status
    public static void setAiFloatingWindowShowing(Context context, boolean isShowing) {
        // A null context is ignored, and storage failures are logged rather than thrown, so a
        // caller updating the window state never sees an exception from here.
        if(context == null) {
            return;
        }
        try {
            getAiFloatingWindowPreferences(context).edit().putBoolean(PREF_KEY_AI_FLOATING_WINDOW_SHOWING, isShowing).apply();
        } catch (Exception e) {
            Logger.INSTANCE.e("PreferenceUtils", "setAiFloatingWindowShowing failed,e:" + e);
        }
    }

    //query AI Floating window showing status
    public static boolean isAiFloatingWindowShowing(Context context) {
        // A null context and a read failure both yield false, the same as an unset flag.
        if(context == null) {
            return false;
        }
        boolean result = false;
        try {
            result = getAiFloatingWindowPreferences(context).getBoolean(PREF_KEY_AI_FLOATING_WINDOW_SHOWING, false);
        } catch (Exception e) {
            Logger.INSTANCE.e("PreferenceUtils", "isAiFloatingWindowShowing failed,e:" + e);
        }
        return result;
    }
}
