/*
 * Exercises the notes sync path under Robolectric: the sync service's binder, a full onPerformSync
 * against a cloud that rejects the request, and the note cursor wrapper that retries a failing
 * traversal. Notes are inserted through the notes content provider and read back to check that a
 * failed sync leaves them as they were. The Recorder callback counts reloads, collects note ids
 * and can be told to fail a set number of rows. The @After clears the process-wide account cache
 * that the provider fills.
 */
package com.miui.notes.cloudservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;

import com.miui.notes.provider.Notes;
import com.miui.notes.tool.AccountCache;
import com.miui.notes.tool.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesSyncAdapterTest {
    private final Application mContext = RuntimeEnvironment.getApplication();

    @Test
    public void theSyncServiceHandsAndroidTheNotesSyncAdapter() throws Exception {
        // The interface descriptor shows that onBind returns the framework's sync adapter binder
        // for the SyncAdapter action.
        IBinder binder = Robolectric.buildService(NotesSyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter"));
        assertEquals("android.content.ISyncAdapter", binder.getInterfaceDescriptor());
    }

    @Test
    public void aNoteSyncThatTheCloudRefusesCountsAnErrorAndKeepsTheNotes() {
        // Inserted before the sync so that the test can check afterwards that a failed sync keeps
        // local notes.
        long noteId = insertNote("Buy milk");
        Account account = new Account("user@example.com", "com.xiaomi");
        shadowOf(AccountManager.get(mContext)).addAccount(account);
        AccountManager.get(mContext).setAuthToken(account, "brivator", "token,security");
        // The system declares the new permission style, and the user allowed the network.
        ResolveInfo declare = new ResolveInfo();
        declare.activityInfo = new ActivityInfo();
        declare.activityInfo.packageName = "com.miui.securitycenter";
        declare.activityInfo.name = "PermissionDeclare";
        // Registering this ResolveInfo makes PackageManager queries for the action find an
        // activity in the test environment.
        shadowOf(mContext.getPackageManager()).addResolveInfoForIntent(
                new Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW"), declare);
        PreferenceUtils.setAllowNetwork(mContext, true);

        Bundle notesOnly = new Bundle();
        notesOnly.putInt("push_type", 1);
        SyncResult result = new SyncResult();
        // The adapter runs synchronously here and reports its failure through result.stats instead
        // of throwing.
        new NotesSyncAdapter(mContext, true).onPerformSync(account, notesOnly, "notes", null, result);

        // No account signs the pull here, so the cloud answers 401: the first pull fails.
        assertEquals(1, result.stats.numParseExceptions);
        // The synced-before flag stays false, because the first pull never completed.
        assertFalse(NotesUtils.getSyncedBefore(mContext));
        // try-with-resources closes the cursor; the row is found by the id that insertNote
        // returned.
        try (Cursor c = mContext.getContentResolver().query(Notes.Note.CONTENT_URI,
                new String[]{"snippet"}, "_id=" + noteId, null, null)) {
            c.moveToFirst();
            assertEquals("Buy milk", c.getString(0));
        }
    }

    @Test
    public void theNoteCursorVisitsEveryNoteAndACursorThatKeepsFailingCrashes() throws Exception {
        long one = insertNote("One");
        long two = insertNote("Two");
        // Recorder(1) throws on its first row only, so a single reload follows and the second pass
        // reads every row.
        Recorder recorder = new Recorder(1);
        CursorProxy proxy = NoteEntity.getAllCursor(mContext, recorder);
        proxy.traverse();
        proxy.close();
        // The first row failed once: the query ran again from the start after a reload.
        assertEquals(1, recorder.mReloads);
        // Both inserted ids are present after the rerun, because onReload cleared the partial list
        // first.
        assertTrue(recorder.mRows.contains(one) && recorder.mRows.contains(two));
        // The count of type=0 rows must equal the number recorded, so the rerun neither skipped a
        // row nor visited one twice.
        try (Cursor c = mContext.getContentResolver().query(Notes.Note.CONTENT_URI, null, "type=0", null, null)) {
            assertEquals(c.getCount(), recorder.mRows.size());
        }

        // With Integer.MAX_VALUE failures every row throws, so every retry fails in the same way.
        Recorder failing = new Recorder(Integer.MAX_VALUE);
        CursorProxy broken = NoteEntity.getAllCursor(mContext, failing);
        assertThrows(CursorProxy.CursorCrashException.class, broken::traverse);
        broken.close();
        // The proxy reloads three times before calling onCrash, whose exception traverse lets
        // through to assertThrows.
        assertEquals(3, failing.mReloads);
    }

    @After
    public void forgetTheAccount() {
        // The provider's requestSync caches the signed-in account for the whole process.
        AccountCache.getInstance().clear();
    }

    /**
     * Inserts a note with only its snippet set and returns the new row's id, parsed from the last
     * segment of the returned URI.
     */
    private long insertNote(String snippet) {
        ContentValues values = new ContentValues();
        values.put("snippet", snippet);
        return Long.parseLong(mContext.getContentResolver().insert(Notes.Note.CONTENT_URI, values)
                .getLastPathSegment());
    }

    /**
     * Records each visited note id and can fail a set number of rows, which drives the proxy's
     * reload and crash handling.
     */
    private static class Recorder implements CursorProxy.CallBack {
        /**
         * Rows still to fail; each onMoveToNext call counts it down.
         */
        private int mFailures;
        private int mReloads;
        private final List<Long> mRows = new ArrayList<>();

        Recorder(int failures) {
            mFailures = failures;
        }

        @Override
        public void onReload() {
            // A reload reruns the query from the start, so ids gathered before it are dropped.
            mReloads++;
            mRows.clear();
        }

        @Override
        public void onMoveToNext(Cursor cursor) {
            // Post-decrement: with 1, the first call sees 1 and throws and leaves 0, so later rows
            // pass; with Integer.MAX_VALUE no row passes in this test.
            if (mFailures-- > 0) {
                throw new IllegalStateException("Couldn't read row " + cursor.getPosition());
            }
            // Column 0 is read as the note id, which the test compares with the ids from
            // insertNote.
            mRows.add(cursor.getLong(0));
        }

        @Override
        public void onCrash() throws CursorProxy.CursorCrashException {
            // Throwing here is what lets the crash escape traverse.
            throw new CursorProxy.CursorCrashException();
        }
    }
}
