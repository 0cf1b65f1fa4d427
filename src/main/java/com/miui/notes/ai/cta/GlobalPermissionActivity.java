/*
 * Requests permissions through PermissionRequestHelper each time the activity resumes. It uses a
 * launcher registered in onCreate, whose result goes to an ImageLoader built with this activity
 * and 1. Because the request runs in onResume, coming back from the launched screen resumes the
 * activity and triggers the request again.
 */
package com.miui.notes.ai.cta;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import common.PermissionRequestHelper;

import loader.ImageLoader;

import miuix.appcompat.app.AppCompatActivity;

public class GlobalPermissionActivity extends AppCompatActivity {
    public GlobalPermissionActivity activity;
    public ActivityResultLauncher permissionLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ImageLoader(this, 1));
    }


    @Override
    public final void onResume() {
        super.onResume();
        PermissionRequestHelper.requestPermissions(activity, permissionLauncher);
    }
}
