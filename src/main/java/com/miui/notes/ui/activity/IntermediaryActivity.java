/*
 * Routes shared content without showing any UI. A send intent that is not a deep link is
 * retargeted at the editor on phones, or at the notes list in pad mode, and relaunched. Deep-link
 * and other intents are not forwarded. The activity finishes in every case.
 */
package com.miui.notes.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miui.common.tool.RomUtils;
import com.miui.notes.ui.NotesListActivity;

public class IntermediaryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        Uri fileUri = data.getData();
        String action = data.getAction();

        // A data URI with the minote scheme counts as a deep link and is not forwarded here.
        boolean isDeepLinkRequest = fileUri != null && "minote".equals(fileUri.getScheme());
        if (!isDeepLinkRequest) {
            if (Intent.ACTION_SEND.equals(action)) {
                if (!RomUtils.isPadMode()) {
                    data.setClass(this, EditActivity.class);
                    // When the notes list is already running, the editor opens in the current
                    // task. Otherwise it starts in a new, cleared task kept out of recents.
                    if (!NotesListActivity.IS_IN_RUNNING) {
                        // add task flags only when NotesListActivity is not running
                        data.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    }
                } else {
                    //start notes list activity
                    data.setClass(this, NotesListActivity.class);
                    // In multi-window mode no task flags are added, so the list opens without
                    // clearing a task.
                    if (!isInMultiWindowMode()) {
                        data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                }
                startActivity(data);
            }
        }
        finish();
    }
}
