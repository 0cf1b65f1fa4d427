package com.miui.todo.cloudservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.miui.todo.data.provider.TodoProvider;
import com.xiaomi.opensdk.pdc.SyncException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodoServiceAdapterTest {

    @Test
    public void onlyAPushNewerThanTheStoredWatermarkStartsTheTodoSync() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues empty = new ContentValues();
        empty.put("content", "");
        Uri todo = resolver.insert(Uri.parse(TodoProvider.URI_TODO_PRIVATE), empty);
        Account account = new Account("user@example.com", "com.xiaomi");
        // 100 is the stored watermark that each push value is compared with.
        SyncHelper.saveSyncInfoToLocal(account, "token-1", 100);
        TodoServiceAdapter adapter = new TodoServiceAdapter(RuntimeEnvironment.getApplication());
        adapter.setAccount(account);

        // "100" equals the stored value rather than exceeding it, so no sync runs and the marker
        // row is still there.
        adapter.onPerformBrivaTorSync(push("100"));
        assertEquals(1, rows(resolver, todo));

        // The sync clears the empty todo, then fails its download: no account is signed in here.
        assertThrows(SyncException.class, () -> adapter.onPerformBrivaTorSync(push("101")));
        assertEquals(0, rows(resolver, todo));
    }

    /**
     * Puts the watermark string under the "pushData" extra, the key both pushes in the test depend
     * on.
     */
    private static Bundle push(String watermark) {
        Bundle extras = new Bundle();
        extras.putString("pushData", watermark);
        return extras;
    }

    private static int rows(ContentResolver resolver, Uri todo) {
        try (Cursor c = resolver.query(Uri.parse(TodoProvider.URI_TODO_PRIVATE + "/" + todo.getLastPathSegment()),
                null, null, null, null)) {
            return c.getCount();
        }
    }
}
