/*
 * Creates a note from a drawing. onCreate builds an empty working note and launches the doodle
 * screen (pad or phone variant) for a result. onActivityResult copies the returned image into
 * attachment storage, writes it as the note's content, saves, and then finishes whatever the
 * result. The doodle screen is launched only on first creation; after recreation the pending
 * result reaches the new instance, whose freshly built empty note receives the image.
 */
package com.miui.notes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.common.base.BaseActivity;
import com.miui.common.tool.RomUtils;
import com.miui.doodle.base.DoodleParams;
import com.miui.notes.NoteApp;
import com.miui.notes.doodle.feature.DoodleActivity;
import com.miui.notes.doodle.feature.PadDoodleActivity;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.richeditor.util.ResourceParser;

import java.io.File;

public class CreateDoodleNoteBridgeActivity extends BaseActivity {

    /**
     * Passed to startActivityForResult and checked in onActivityResult to recognise the doodle
     * result.
     */
    public static final int REQUEST_CODE_DOODLE = 0x20;

    private WorkingNote mNewNote = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rebuilt on every creation, including recreation, so onActivityResult has a note to fill.
        mNewNote = WorkingNote.createEmptyNote(0, 0, -1, ResourceParser.getDefaultBgId(this));

        // Skipping this on restore avoids stacking a second doodle screen over the one already
        // running.
        if (savedInstanceState == null) {
            startToDoodle();
        }
    }

    private void startToDoodle() {
        Intent doodleIntent;
        if (!RomUtils.isPadMode()) {
            doodleIntent = new Intent(this, DoodleActivity.class);
        } else {
            doodleIntent = new Intent(this, PadDoodleActivity.class);
        }

        DoodleParams params = new DoodleParams();
        params.setFullScreen(false);  //非全屏显示
        doodleIntent.putExtra("key_doodle_params", params);
        // The doodle screen is told whether the new note is hidden.
        doodleIntent.putExtra("extra_key_is_hidden", mNewNote.isHidden());
        startActivityForResult(doodleIntent, REQUEST_CODE_DOODLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result or a different request code saves nothing, but the activity still
        // finishes below.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DOODLE) {
            String path = data.getStringExtra("key_image_name");
            if (!TextUtils.isEmpty(path)) {
                // The path returned by saveImageFile, the stored copy, replaces the drawing's
                // original path before it goes into the note.
                path = AttachmentUtils.saveImageFile(NoteApp.getInstance(), new File(path));
                insertDoodle(path);
            }
        }

        this.finish();
    }

    private void insertDoodle(String path) {
        // The note body is one image followed by a newline, converted with toAncient and saved
        // with saveNote(true).
        NoteSchema.SimpleBuilder builder = new NoteSchema.SimpleBuilder(this);
        builder.appendImage(path);
        builder.appendNewLine();
        mNewNote.setWorkingText(builder.toAncient());
        mNewNote.saveNote(true);
    }

}
