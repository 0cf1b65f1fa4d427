/*
 * Hosts the phone multi-handwriting screen and hands its creation to a
 * PhoneMultiHandWriteController built on this activity. The controller's deep link is published
 * for handoff. Back navigation reports RESULT_OK, and destruction asks the graphics renderer to
 * trim memory.
 */
package com.miui.notes.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.miui.common.base.BaseActivity;
import com.miui.notes.controller.PhoneMultiHandWriteController;
import com.miui.notes.tool.HandoffHelper;

import java.lang.reflect.Method;

public class PhoneMultiHandWriteActivity extends BaseActivity {
    public PhoneMultiHandWriteController handWriteController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handWriteController = new PhoneMultiHandWriteController(this);
        // The controller must exist before publishing, because the deep-link lambda reads it.
        handWriteController.onCreate(savedInstanceState);
        // The lambda reads the controller's link when HandoffHelper invokes it, and falls back to
        // the notes root URI when that link is null.
        mHandoffSession = HandoffHelper.publishDeepLink(this, () -> {
            Uri deepLink = handWriteController.getDeepLink();
            return (deepLink != null) ? deepLink : Uri.parse("minote://data/notes/");
        }, 3);
    }

    @Override
    public final void onBackPressed() {
        // Leaving by back still reports success to the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Reflection failures are only logged, so a missing method does not break destruction.
        try {
            // Release cached graphics memory through the hidden HardwareRenderer API
            Method method = Class.forName("android.graphics.HardwareRenderer").getMethod("trimMemory", Integer.TYPE);
            method.invoke(null, 80);
        } catch (Exception e) {
            Log.d("PhoneMultiHandWrite", "trimGraphics: " + e.getMessage());
        }
    }
}
