package com.miui.todo.feature.todoedit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.todo.data.TodoProviderDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodoEditActivityTest {

    @Test
    public void opensTheTodoGivenByIdInTheEditor() {
        Application app = RuntimeEnvironment.getApplication();
        long id = Long.parseLong(TodoProviderDemo.insertItem(app, "buy milk", 0, 0L).getLastPathSegment());
        Bundle args = new Bundle();
        args.putLong("todo_edit_id", id);
        TodoEditActivity activity = Robolectric.buildActivity(TodoEditActivity.class,
                new Intent(app, TodoEditActivity.class).putExtra("todo_edit_bundle", args)).setup().get();
        TextView editor = activity.findViewById(R.id.rich_editor);
        assertEquals("buy milk", editor.getText().toString());
    }
}
