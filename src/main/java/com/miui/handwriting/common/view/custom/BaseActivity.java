/*
 * Activity base that fixes responsive layout on; the override is final.
 */
package com.miui.handwriting.common.view.custom;

import miuix.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    public final boolean isResponsiveEnabled() {
        return true;
    }
}
