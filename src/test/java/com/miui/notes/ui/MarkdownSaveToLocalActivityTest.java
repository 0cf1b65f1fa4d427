/*
 * Shares a markdown stream into MarkdownSaveToLocalActivity and checks that its contents land as
 * one file in the public Downloads folder before the activity finishes. It also checks that a
 * share without a stream finishes straight away.
 */
package com.miui.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarkdownSaveToLocalActivityTest {

    @Test
    public void sharedMarkdownIsCopiedToDownloadsAndANoStreamShareJustCloses() throws Exception {
        Uri uri = Uri.parse("content://com.example.files/notes.md");
        // The shadow resolver serves these bytes for the URI, so no real provider sits behind it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream("# Plan".getBytes()));
        MarkdownSaveToLocalActivity activity = Robolectric.buildActivity(MarkdownSaveToLocalActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/markdown").putExtra(Intent.EXTRA_STREAM, uri))
                .setup().get();
        // The copy runs on the IO dispatcher and finishes the activity back on the main thread.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            // Each round sleeps 10 ms so the IO dispatcher can run, then idles so the finish it
            // posted executes; 200 rounds give about 2 s of wall time.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // The copy must be the only file in Downloads.
        assertEquals(1, saved.length);
        assertEquals("# Plan", new String(Files.readAllBytes(saved[0].toPath())));

        activity = Robolectric.buildActivity(MarkdownSaveToLocalActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/markdown")).setup().get();
        // Without EXTRA_STREAM the finish happens during setup, so no polling is needed.
        assertTrue(activity.isFinishing());
    }
}
