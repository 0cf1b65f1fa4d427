/*
 * Restores notes shared as zip archives through TapShareRestoreHelper and the
 * TapShareRestoreService it starts, then checks the restored rows. The first test builds its
 * archive from a real full backup of one note and empties the data. It then expects exactly one
 * new note with that snippet. The second test builds a markdown archive with metadata and
 * attachments, plus a plain-text archive with loose files. It checks that each note's picture and
 * sound links point at files holding the archived bytes. Each restore only starts the service,
 * which the test then runs by hand on the same intent.
 */
package com.miui.notes.tool.tapshareutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.miui.notes.backup.NoteBackupAgent;
import com.miui.notes.backup.NoteManager;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.storage.di.BackupEntryPoint;

import dagger.hilt.android.EntryPointAccessors;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TapShareRestoreServiceTest {

    /** Opens the backup agent's full backup to this test. */
    public static class Agent extends NoteBackupAgent {
        /**
         * Writes the agent's full backup into the file through a write-only descriptor, creating
         * the file when it is missing.
         */
        void backupTo(File file) throws Exception {
            onFullBackup(ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY), 0);
        }
    }

    @Before
    public void openThisTestsDatabases() throws Exception {
        // Each test starts with fresh database helpers and providers, so notes from an earlier
        // test cannot leak in.
        ThisTestsDatabases.open();
    }

    @Test
    public void aSharedNoteFromTheBackupIsRestoredAsANewNote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThisTestsDatabases.insertTextNote(new ContentValues(), "Dentist at 5");
        File backup = new File(app.getCacheDir(), "notes.bak");
        // setupBackupAgent builds the subclass, so its full backup can be called directly.
        Robolectric.setupBackupAgent(Agent.class).backupTo(backup);
        // Clearing all data before the restore means the one matching row found afterwards can
        // only have come from the archive.
        new NoteManager(app).deleteAllData();
        File zip = new File(app.getCacheDir(), "shared.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The backup bytes go into the archive unchanged, as a single entry named ".1.note".
            out.putNextEntry(new ZipEntry(".1.note"));
            out.write(Files.readAllBytes(backup.toPath()));
            out.closeEntry();
        }

        List<Long> restored = new ArrayList<>();
        // restoreSingleNote only starts the service; runTheStartedService does the work, and the
        // callback records the first new note id or fails the test.
        TapShareRestoreHelper.restoreSingleNote(app, Uri.fromFile(zip), into(restored));
        runTheStartedService(app);

        assertEquals(1, restored.size());
        try (Cursor c = app.getContentResolver().query(Notes.Note.CONTENT_URI, null,
                "type=0 AND snippet='Dentist at 5'", null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The id passed to onSuccess must be the _id of the restored row, which is found by
            // type 0 and its snippet.
            assertEquals((long) restored.get(0), c.getLong(c.getColumnIndexOrThrow("_id")));
        }
    }

    @Test
    public void aNewerFormatArchiveAndAnIPhoneArchiveRestoreTheirNotesWithPictureAndSound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The bind to Room's multi-instance invalidation service is declared unbindable, so
        // Robolectric refuses that bind.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "androidx.room.MultiInstanceInvalidationService"));
        // The markdown content links its picture and sound in the image and audio link forms that
        // linkedFiles parses, with the files stored under attachment/; each file holds a short
        // marker text.
        File newer = zip(app, "newer.zip", "metadata.json", "{\"title\":\"Trip\"}", "content.md",
                "Pack bags\n![](https://com.miui.notes/image/map.png)\n[](https://com.miui.notes/audio/plan.m4a)",
                "attachment/map.png", "PNG", "attachment/plan.m4a", "M4A");
        // The second archive has no metadata: just a text file and loose picture and sound files.
        File iphone = zip(app, "iphone.zip", "Note.txt", "Lunch at 1", "photo.png", "PNG", "voice.m4a", "M4A");

        List<Long> restored = new ArrayList<>();
        // One callback serves both restores, so restored holds the ids in restore order.
        TapShareRestoreHelper.RestoreCallback callback = into(restored);
        TapShareRestoreHelper.restoreSingleNote(app, Uri.fromFile(newer), callback);
        runTheStartedService(app);
        TapShareRestoreHelper.restoreFromIOS(app, Uri.fromFile(iphone), callback);
        runTheStartedService(app);

        assertEquals(2, restored.size());
        String newerNote = documentsTitleAndContent(app, restored.get(0));
        // documentsTitleAndContent joins title and content with a newline, so "Trip\nPack bags"
        // shows that the metadata title went into title and the text into content.
        assertTrue(newerNote, newerNote.startsWith("Trip\nPack bags"));
        assertEquals(Arrays.asList("PNG", "M4A"), linkedFiles(app, newerNote));
        String iphoneNote = documentsTitleAndContent(app, restored.get(1));
        // A leading newline means the second note has an empty title.
        assertTrue(iphoneNote, iphoneNote.startsWith("\nLunch at 1"));
        assertEquals(Arrays.asList("PNG", "M4A"), linkedFiles(app, iphoneNote));
    }

    private static TapShareRestoreHelper.RestoreCallback into(List<Long> restored) {
        // onSuccess collects the id; an error or a report of several notes fails the test at once.
        return new TapShareRestoreHelper.RestoreCallback() {
        @Override
        public void onSuccess(long firstNoteId) {
            restored.add(firstNoteId);
        }

        @Override
        public void onError(String errorMessage) {
            throw new AssertionError(errorMessage);
        }

        @Override
        public void onMultipleSuccess(List<Long> noteIds) {
            throw new AssertionError("single restore reported several notes");
        }
    };
    }

    /**
     * The arguments alternate between entry name and entry text, and each text is written as
     * UTF-8; the loop reads them two at a time.
     */
    private static File zip(Application app, String name, String... entriesAndTexts) throws Exception {
        File zip = new File(app.getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < entriesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(entriesAndTexts[i]));
                out.write(entriesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    private static void runTheStartedService(Application app) {
        // Takes the intent the helper started, builds the service with it and runs onHandleIntent
        // on this thread. It then drains the main looper, so work posted to the main thread runs
        // before the test checks the results.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(TapShareRestoreService.class, started).create().get().onHandleIntent(started);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String documentsTitleAndContent(Application app, long id) {
        // Reads the documents table directly through the app's Room database, obtained from the
        // backup entry point, without going through the content provider.
        try (Cursor c = EntryPointAccessors.fromApplication(app, BackupEntryPoint.class).appDatabase().getOpenHelper()
                .getReadableDatabase().query("SELECT title, content FROM documents WHERE id=?", new Object[]{id})) {
            assertTrue(c.moveToFirst());
            return c.getString(0) + "\n" + c.getString(1);
        }
    }

    /** What the files that a note's picture and sound links name hold, in the links' order. */
    private static List<String> linkedFiles(Application app, String content) throws Exception {
        List<String> files = new ArrayList<>();
        // Captures the link kind and the file name up to a "?" or ")". An image link ending in
        // image/x.png is read from images/x.png under the files directory, and audio names resolve
        // under audio/.
        Matcher link = Pattern.compile("https://com\\.miui\\.notes/(image|audio)/([^?)]+)").matcher(content);
        while (link.find()) {
            File file = new File(app.getFilesDir(), (link.group(1).equals("image") ? "images/" : "audio/") + link.group(2));
            files.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return files;
    }
}
