package com.miui.todo.data.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodoDatabaseHelperTest {

    @Before
    public void startFromNoDatabase() throws Exception {
        // The application's start queries todo.db on AsyncTask's serial executor: let that finish first.
        FutureTask<Void> startDone = new FutureTask<>(() -> null);
        // A no-op task queued on the serial executor runs only after every task queued before it,
        // so its completion shows the start's database work is done.
        AsyncTask.SERIAL_EXECUTOR.execute(startDone);
        // If the executor is still busy after 10 seconds, get throws TimeoutException and the test
        // fails in setup.
        startDone.get(10, TimeUnit.SECONDS);
        forgetTheSharedHelper();
        // The application's start may already have made this test's todo.db with a fresh helper.
        RuntimeEnvironment.getApplication().deleteDatabase("todo.db");
    }

    public void forgetTheSharedHelper() throws Exception {
        // The helper is a process-wide singleton; an earlier test's one holds that test's database.
        Field instance = TodoDatabaseHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The field is static, so set takes a null receiver. Writing null drops the cached helper
        // and the database it holds.
        instance.set(null, null);
    }

    @After
    public void dropThisTestsPartialDatabase() throws Exception {
        // Later tests must not find the singleton on this test's two-column table.
        TodoDatabaseHelper.getInstance(null).close();
        forgetTheSharedHelper();
        RuntimeEnvironment.getApplication().deleteDatabase("todo.db");
    }

    @Test
    public void aVersionOneDatabaseGainsTheVersionTwoColumnsAndKeepsItsTodos() {
        Application context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("todo.db"), null);
        old.execSQL("CREATE TABLE todo(id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
        old.execSQL("INSERT INTO todo(content) VALUES ('buy milk')");
        // A stored version of 1, below the 2 asserted later, is what makes the helper upgrade this
        // file rather than create a new one.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = TodoDatabaseHelper.getInstance(context).getWritableDatabase();
        // Writing the new columns shows that the upgrade added them and that they accept values.
        ContentValues values = new ContentValues();
        values.put("content", "pack");
        values.put("list_type", 1);
        values.put("local_status", 2);
        db.insert("todo", null, values);

        // Ordering by id puts the migrated row first and the new row second.
        try (Cursor c = db.query("todo", new String[]{"content", "list_type", "local_status", "sync_etag"},
                null, null, null, null, "id")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("buy milk", c.getString(0));
            // The migrated row reads 0 for list_type and for sync_etag; getInt also reads a NULL
            // as 0.
            assertEquals(0, c.getInt(1));
            assertEquals(0, c.getInt(3));
            c.moveToNext();
            assertEquals(1, c.getInt(1));
            assertEquals(2, c.getInt(2));
        }
        assertEquals(2, db.getVersion());
    }

    @Test
    public void anUpgradedTodoGetsTheNumericFirstRemindTimeOfANewDatabase() {
        Application context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("todo.db"), null);
        old.execSQL("CREATE TABLE todo(id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
        old.execSQL("INSERT INTO todo(content) VALUES ('buy milk')");
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = TodoDatabaseHelper.getInstance(context).getWritableDatabase();
        // typeof reports SQLite's storage class. getLong would also read NULL as 0, so only
        // "integer" proves a real numeric value was written.
        try (Cursor c = db.rawQuery("SELECT typeof(first_remind_time), first_remind_time FROM todo", null)) {
            c.moveToFirst();
            assertEquals("integer", c.getString(0));
            assertEquals(0, c.getLong(1));
        }
    }
}
