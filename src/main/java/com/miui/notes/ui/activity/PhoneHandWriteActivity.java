/*
 * Hosts handwriting editing by delegating to a controller. onCreate creates the controller, hands
 * it the saved state, and publishes a handoff deep link taken from the controller. Back presses go
 * to the controller first.
 */
package com.miui.notes.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.miui.common.base.BaseActivity;
import com.miui.notes.controller.PhoneHandWriteController;
import com.miui.notes.tool.HandoffHelper;
import com.miui.notes.ui.IFragmentController;

public class PhoneHandWriteActivity extends BaseActivity {
    protected IFragmentController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is created before its onCreate so saved state restores into it;
        // createController always returns a PhoneHandWriteController.
        mController = createController();
        mController.onCreate(savedInstanceState);
        mHandoffSession = HandoffHelper.publishDeepLink(this, () -> {
            // The notes-list link is used when the controller is missing, is not a handwriting
            // controller, or returns no deep link.
            if (mController == null || !(mController instanceof PhoneHandWriteController)) {
                return Uri.parse("minote://data/notes/");
            }
            Uri deepLink = ((PhoneHandWriteController) mController).getDeepLink();
            Log.d("Notes:HandoffHelper", "get handwrite deepLink : " + deepLink);
            return (deepLink != null) ? deepLink : Uri.parse("minote://data/notes/");
        }, 3);
    }

    private IFragmentController createController() {
        return new PhoneHandWriteController(this);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when the controller does not consume the back press, just before
        // default back handling.
        if (mController == null || !mController.onBackPressed()) {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }
}
