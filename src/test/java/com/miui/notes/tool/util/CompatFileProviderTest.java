/*
 * Builds the compat file provider and checks how it names and types shared files. A png under
 * files/attachment gets a note_image URI but is typed image/jpeg, while a .txt file in the cache
 * is typed by its extension as text/plain.
 */
package com.miui.notes.tool.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompatFileProviderTest {
    @Test
    public void attachmentsAreSharedAsJpegAndOtherFilesByExtension() {
        // Set up from its manifest entry, with the paths of p13_file_paths.xml.
        Robolectric.buildContentProvider(CompatFileProvider.class).create();
        Context context = RuntimeEnvironment.getApplication();
        // getUriForFile maps the file through the provider's configured paths, and the expected
        // string shows attachment/ served under note_image.
        Uri image = FileProvider.getUriForFile(context, "com.miui.notes",
                new File(context.getFilesDir(), "attachment/0a1b.png"));
        assertEquals("content://com.miui.notes/note_image/0a1b.png", image.toString());
        // The type is image/jpeg even though the file name ends in .png, so attachment images take
        // one fixed type rather than their extension.
        assertEquals("image/jpeg", context.getContentResolver().getType(image));
        Uri text = FileProvider.getUriForFile(context, "com.miui.notes", new File(context.getCacheDir(), "note.txt"));
        assertEquals("text/plain", context.getContentResolver().getType(text));
    }
}
