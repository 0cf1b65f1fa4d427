/*
 * Checks that HTML note text shared with ACTION_SEND appears in the post editor as plain text,
 * with the cursor at the end and the preview panel hidden.
 */
package com.miui.notes.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.miui.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnsSendActivityTest {
    @Test
    public void sharedNoteTextShowsAsPlainTextToPost() {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, "<b>Buy</b> milk\n<del>bread</del>");
        SnsSendActivity activity = Robolectric.buildActivity(SnsSendActivity.class, intent).setup().get();

        EditText content = activity.findViewById(R.id.content);
        assertEquals("Buy milk\nbread", content.getText().toString());
        // The selection end equals the length (14), so the cursor sits after the last character.
        assertEquals(content.length(), content.getSelectionEnd());
        assertEquals(View.GONE, activity.findViewById(R.id.preview_panel).getVisibility());
    }
}
