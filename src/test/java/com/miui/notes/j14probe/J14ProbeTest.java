package com.miui.notes.j14probe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;

import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.provider.Notes;
import com.miui.notes.ui.activity.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class J14ProbeTest {
    @Test
    public void addNote() throws Throwable {
        try {
            Application context = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(context, EditActivity.class);
            intent.putExtra("com.miui.notes.folder_id", 0L);
            intent.putExtra("note_theme_id", 0);
            intent.putExtra("is_pending", false);
            intent.setAction("android.intent.action.INSERT_OR_EDIT");
            ActivityController<EditActivity> c = Robolectric.buildActivity(EditActivity.class, intent).setup();
            EditActivity activity = c.get();
            WebView page = activity.findViewById(R.id.web_view);
            HybridEditorScriptInterface js = (HybridEditorScriptInterface) shadowOf(page).getJavascriptInterface("rich_editor_interface");
            js.onPagePrepared();
            for (int i = 0; i < 20; i++) { TimeUnit.MILLISECONDS.sleep(20); ShadowLooper.idleMainLooper(); }
            BaseNormalNoteEditFragment editor = (BaseNormalNoteEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
            System.out.println("J14 editor=" + editor + " noteId=" + editor.getNoteId());
            js.onTitleChanged("Groceries");
            js.onSaveData("Buy milk");
            for (int i = 0; i < 20; i++) { TimeUnit.MILLISECONDS.sleep(20); ShadowLooper.idleMainLooper(); }
            c.pause().stop().destroy();
            for (int i = 0; i < 50; i++) { TimeUnit.MILLISECONDS.sleep(20); ShadowLooper.idleMainLooper(); }
            try (Cursor cur = context.getContentResolver().query(Notes.Note.CONTENT_URI, null, null, null, null)) {
                System.out.println("J14 rows=" + cur.getCount());
                while (cur.moveToNext()) {
                    StringBuilder sb = new StringBuilder("J14 row:");
                    for (int i = 0; i < cur.getColumnCount(); i++) sb.append(' ').append(cur.getColumnName(i)).append('=').append(cur.getType(i) == Cursor.FIELD_TYPE_BLOB ? "blob" : cur.getString(i));
                    System.out.println(sb);
                }
            }
        } catch (Throwable t) {
            System.out.println("J14 FAIL");
            t.printStackTrace(System.out);
        }
    }
}
