/*
 * Exercises the shared AIRecorderManager.instance under Robolectric. Content providers registered
 * at authority "records" serve summary and sentence rows for sha1 "abc". The tests check how the
 * manager takes the theme from a summary's JSON and falls back to recognized text. They also check
 * how it binds to and detaches from the sound recorder's service, and what it reports when no
 * recorder answers. Each test registers only what it needs, so providers and service bindings
 * differ from test to test.
 */
package com.xiaomi.xms.ai.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AIRecorderManagerTest {
    /** The sound recorder's records provider: one summary and two recognized sentences for sha1 "abc". */
    public static class Records extends ContentProvider {
        /**
         * The last URI segment chooses the shape of the cursor. A URI ending in "summary" gets a
         * summary_result column of JSON, and any other URI gets content rows. Only a first
         * selection argument of "abc" adds rows; any other sha1 returns an empty cursor with the
         * same columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            boolean summary = "summary".equals(uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", summary ? "summary_result" : "content"});
            if ("abc".equals(args[0])) {
                if (summary) {
                    // querySummary is expected to return the theme field of this JSON, "Weekly
                    // meeting".
                    cursor.addRow(new Object[]{1, "{\"theme\":\"Weekly meeting\"}"});
                } else {
                    // Two sentence rows are offered, but the tests expect only the first row's
                    // text, "first sentence", back.
                    cursor.addRow(new Object[]{1, "first sentence"});
                    cursor.addRow(new Object[]{2, "second sentence"});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        /**
         * The remaining overrides exist because ContentProvider requires them. The tests only ever
         * query.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The same records, but the summary row holds an empty resultContent. */
    public static class EmptySummaryRecords extends Records {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Sentence queries still go to the parent, so the fallback to recognized text has rows
            // to find.
            if (!"summary".equals(uri.getLastPathSegment())) {
                return super.query(uri, projection, selection, args, sortOrder);
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "summary_result"});
            // This row is returned for every sha1, with a resultContent that holds an empty
            // string.
            cursor.addRow(new Object[]{1, "{\"resultContent\":\"\"}"});
            return cursor;
        }
    }

    @Test
    public void anEmptySummaryGivesTheRecognizedText() {
        // The provider is registered under the same "records" authority that the manager queries.
        Robolectric.setupContentProvider(EmptySummaryRecords.class, "records");
        Application app = RuntimeEnvironment.getApplication();
        // The summary is empty, so querySummaryOrRecognizeData falls through to the sentences and
        // returns the first one.
        assertEquals("first sentence", AIRecorderManager.instance.querySummaryOrRecognizeData("abc", app));
    }

    @Test
    public void afterDetachTheServiceIsNoLongerBound() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application connects a bindService for this exact component to a bare Binder,
        // so the bind succeeds instead of finding no service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.soundrecorder",
                "com.android.soundrecorder.ai.airecorder.AIRecordService"), new Binder());
        AIRecorderManager manager = AIRecorderManager.instance;
        manager.init(app);
        // The connection callback does nothing; the test observes only isBindService.
        manager.checkOrReconnectService(app, service -> { });
        // The shadow delivers onServiceConnected through the main looper, so it must be idled
        // before the bind shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isBindService());
        manager.detach();
        assertFalse(manager.isBindService());
    }

    @Test
    public void audioDescriptionsComeFromTheRecordsProvider() {
        Robolectric.setupContentProvider(Records.class, "records");
        Application app = RuntimeEnvironment.getApplication();
        AIRecorderManager manager = AIRecorderManager.instance;
        // The summary provider's JSON gives its theme, while queryRecognizeData gives the first
        // sentence row.
        assertEquals("Weekly meeting", manager.querySummary("abc", app));
        assertEquals("first sentence", manager.queryRecognizeData("abc", app));
        // For an unknown sha1 the cursor is empty, and querySummary returns null rather than an
        // empty string.
        assertNull(manager.querySummary("other", app));
    }

    @Test
    public void withoutTheRecorderNothingIsFoundAndNothingIsSupported() {
        Application app = RuntimeEnvironment.getApplication();
        AIRecorderManager manager = AIRecorderManager.instance;
        // No provider is registered in this test, so the query finds nothing and returns null.
        assertNull(manager.querySummaryOrRecognizeData("abc", app));
        assertEquals(false, manager.isBindService());
        // With no recorder present, 4 is the state that getAIRecorderPreState is pinned to here.
        assertEquals(4, manager.getAIRecorderPreState(app));
    }
}
