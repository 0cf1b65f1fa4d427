/*
 * Tests the activities that copy a shared stream into the public Downloads folder. The copy runs
 * in the background, so tests poll with waitUntil and count files with downloads(). A content URI
 * is copied and then opened with an ACTION_VIEW intent. A file URI is refused. The markdown save
 * writes its copy under a name not yet in use.
 */
package com.miui.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SystemShareMiddleActivityTest {

    private static File[] downloads() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // listFiles returns null when the folder does not exist, so an empty array stands in and
        // the count becomes 0.
        return files == null ? new File[0] : files;
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 200 rounds of 10 ms, about 2 s. It returns quietly on timeout, so
        // the caller's asserts report any failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling after each sleep delivers results that background work posted to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sharedFileIsCopiedToDownloadsAndShownInTheFileManager() throws Exception {
        Uri uri = Uri.parse("content://com.example.files/report.pdf");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream("pdf".getBytes()));
        Intent intent = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri);
        SystemShareMiddleActivity activity =
                Robolectric.buildActivity(SystemShareMiddleActivity.class, intent).setup().get();

        waitUntil(() -> activity.getLaunchedFileManager());

        assertTrue(activity.getLaunchedFileManager());
        // Exactly one copied file must exist, holding the source bytes unchanged.
        assertEquals(1, downloads().length);
        assertEquals("pdf", new String(Files.readAllBytes(downloads()[0].toPath())));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void streamThatIsNoContentUriIsRefused() {
        // The file scheme is not content, so the activity must finish during setup without writing
        // anything.
        Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/a.txt"));
        ActivityController<SystemShareMiddleActivity> controller =
                Robolectric.buildActivity(SystemShareMiddleActivity.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        assertEquals(0, downloads().length);
    }

    @Test
    public void markdownIsSavedToDownloadsUnderAFreeName() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The folder is created because the source file is written into it before the activity
        // runs.
        dir.mkdirs();
        File source = new File(dir, "note.md");
        Files.write(source.toPath(), "# title".getBytes());
        Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(source));
        MarkdownSaveToLocalActivity activity =
                Robolectric.buildActivity(MarkdownSaveToLocalActivity.class, intent).setup().get();

        waitUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // Two files are expected: the source note.md and the saved copy. The copy must take
        // another name because note.md is already taken.
        assertEquals(2, downloads().length);
    }
}
