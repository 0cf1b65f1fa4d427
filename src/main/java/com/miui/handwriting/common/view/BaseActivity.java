/*
 * Activity base class that turns on miuix responsive mode; the final override stops subclasses
 * from disabling it.
 */
package com.miui.handwriting.common.view;

import miuix.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override // miuix.appcompat.app.AppCompatActivity
    public final boolean isResponsiveEnabled() {
        return true;
    }
}
