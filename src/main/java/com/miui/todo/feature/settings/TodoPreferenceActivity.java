package com.miui.todo.feature.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miui.notes.cta.CTAActivity;
import com.miui.notes.tool.MiStatHelper;

public class TodoPreferenceActivity extends CTAActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add the fragment only when none is attached yet. After a recreation the fragment manager
        // restores the old one, and replacing it would throw away that fragment and its state.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    new TodoSettingsFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiStatHelper.recordPageStart("TodoPreference");
        MiStatHelper.recordActiveUserPerHour();
    }

    @Override
    protected void onPause() {
        MiStatHelper.recordPageEnd("TodoPreference");
        super.onPause();
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, TodoPreferenceActivity.class));
    }
}
