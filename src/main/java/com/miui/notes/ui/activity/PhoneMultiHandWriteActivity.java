package com.miui.notes.ui.activity;

import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

import jn.HandWriteCallback;

import gn.HandWriteHelper;

import y9.ColumnDataStrategy;

import yd.HandWriteController;

public class PhoneMultiHandWriteActivity extends ColumnDataStrategy {
    public HandWriteController handWriteController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // host is assigned before init(savedInstanceState), so it is already set when init runs
        // with the saved state.
        HandWriteController handWriteController = new HandWriteController(2, false);
        handWriteController.host = this;
        this.handWriteController = handWriteController;
        handWriteController.init(savedInstanceState);
        handWriteHandle = HandWriteHelper.create(this, new HandWriteCallback(this, 1), 3);
    }

    @Override
    public final void onBackPressed() {
        // -1 is Activity.RESULT_OK, so leaving by back still reports success to the caller.
        setResult(-1);
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Any failure of the reflective lookup or call is only logged, and onDestroy always
        // completes.
        try {
            // Release cached graphics memory through the hidden HardwareRenderer API
            Method method = Class.forName("android.graphics.HardwareRenderer").getMethod("trimMemory", Integer.TYPE);
            method.invoke(null, 80);
        } catch (Exception e) {
            Log.d("PhoneMultiHandWrite", "trimGraphics: " + e.getMessage());
        }
    }
}
