package com.miui.todo.feature.todoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.R;
import com.miui.todo.data.TodoDataDepository;
import com.miui.todo.data.TodoProviderDemo;
import com.miui.todo.data.provider.TodoDao;
import com.miui.todo.data.provider.TodoDatabaseHelper;
import com.miui.todo.data.provider.TodoProvider;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodoEditActivityTest {

    @Before
    public void openThisTestsTodos() throws Exception {
        // The database helper and the list's data source are process-wide singletons that hold an
        // earlier test's context and todos, and the provider took that helper when this test's
        // application started: start them afresh.
        for (Field instance : new Field[]{TodoDatabaseHelper.class.getDeclaredField("mInstance"),
                TodoDataDepository.class.getDeclaredField("mInstance")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The provider is set up only after both fields are cleared, so it does not pick up the
        // earlier test's helper.
        Robolectric.setupContentProvider(TodoProvider.class, "com.miui.todo.provider");
    }

    @Test
    public void opensTheTodoGivenByIdAndTheBackKeySavesTheEditedText() {
        Application app = RuntimeEnvironment.getApplication();
        long id = Long.parseLong(TodoProviderDemo.insertItem(app, "buy milk", 0, 0L).getLastPathSegment());
        Bundle args = new Bundle();
        args.putLong("todo_edit_id", id);
        TodoEditActivity activity = Robolectric.buildActivity(TodoEditActivity.class,
                new Intent(app, TodoEditActivity.class).putExtra("todo_edit_bundle", args)).setup().get();
        TextView editor = activity.findViewById(R.id.rich_editor);
        // The editor showing the stored text confirms the activity loaded the row by that id.
        assertEquals("buy milk", editor.getText().toString());

        editor.setText("buy bread");
        // The window hands back to the focused views before the IME (ViewRootImpl's pre-IME
        // stage); the editor's EditRootLayout takes it there and saves, as a tap outside does.
        activity.getWindow().getDecorView().dispatchKeyEventPreIme(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // The content is read from the database, not from the view, so this checks the save
        // itself.
        assertEquals("buy bread", TodoDao.queryItemEntity(id).getContent());
    }

    @Test
    public void textPastedIntoAFinishedSubTodoIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        long id = Long.parseLong(TodoProviderDemo.insertSubItem(app, "{\"title\":\"shop\",\"isExpand\":true,"
                + "\"subTodoEntities\":[{\"content\":\"milk\",\"isFinish\":true}]}", 0, 0L).getLastPathSegment());
        Bundle args = new Bundle();
        args.putLong("todo_edit_id", id);
        TodoEditActivity activity = Robolectric.buildActivity(TodoEditActivity.class,
                new Intent(app, TodoEditActivity.class).putExtra("todo_edit_bundle", args)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_subtodo);
        TextView row = list.getChildAt(0).findViewById(R.id.editor);

        // A leading zero-width no-break space and a newline are put into the row. The assertion
        // expects "milkeggs" in the stored content, so the newline is not kept.
        row.setText("\ufeffmilk\neggs");
        activity.getWindow().getDecorView().dispatchKeyEventPreIme(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(TodoDao.queryItemEntity(id).getContent().contains("milkeggs"));
    }
}
