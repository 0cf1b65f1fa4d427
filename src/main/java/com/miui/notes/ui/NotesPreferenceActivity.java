/*
 * Settings screen for phone layouts that also handles the CTA consent result. onCreate adds
 * PhoneAppSettingsFragment and starts a handoff session. Results arriving through onActivityResult
 * go to processActivityResult, where request code 200 records acceptance or rejection.
 */
package com.miui.notes.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;

import com.miui.notes.NoteApp;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.feature.settings.PhoneAppSettingsFragment;
import com.miui.notes.tool.HandoffHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.SyncUtils;

public class NotesPreferenceActivity extends CTAActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();

        // The fragment is added only when the content container is empty, so a recreated activity
        // reuses the restored fragment instead of stacking a second one.
        if (fm.findFragmentById(android.R.id.content) == null) {
            fm.beginTransaction().replace(android.R.id.content, new PhoneAppSettingsFragment()).commit();
        }
        mHandoffSession = HandoffHelper.onSettings(this);
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, NotesPreferenceActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        processActivityResult(requestCode, resultCode, data);
    }

    /**
     * Protected so a subclass can extend the CTA handling while onActivityResult keeps forwarding
     * every result here.
     */
    protected void processActivityResult(int requestCode, int resultCode, Intent data) {
        // Here onActivityResult is used for cta, please pay attention if you intend to modify it in the future.
        if (requestCode == 200) {
            // Code 1 records acceptance, allows the network, notifies CTAManager and requests a
            // sync with push_type 0. Code 666 records the first handle and notifies rejection.
            // Other codes change no preference, but still clear the inherited dialog flag and
            // reach PermissionUtils.
            if (resultCode == 1) {
                PreferenceUtils.setFirstHandle(false);
                needShowCtaDialog = false;
                PreferenceUtils.setCTAAccepted(true);
                PreferenceUtils.setAllowNetwork(NoteApp.getInstance(), true);
                CTAManager.getInstance().notifyAccept();
                Bundle extras = new Bundle();
                extras.putInt("push_type", 0);
                SyncUtils.requestSync(NoteApp.getInstance(), extras, true);
            } else if (resultCode == 666) {
                PreferenceUtils.setFirstHandle(false);
                needShowCtaDialog = false;
                CTAManager.getInstance().notifyReject();
            }
            isShowedCtaDialogV12 = false;
            PermissionUtils.processCtaResult(this, resultCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodManager mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden only if some view still holds focus, since its window token
        // is needed.
        if (mInputManager != null && getCurrentFocus() != null) {
            mInputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
