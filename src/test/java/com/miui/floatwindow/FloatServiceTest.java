package com.miui.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.floatwindow.feature.root.FloatFullWindow;
import com.miui.floatwindow.feature.note.NoteDataDepository;
import com.miui.floatwindow.frame.AppInstallBroadcastReceiver;
import com.miui.notes.R;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.ui.activity.WebViewBrainActivity;
import com.miui.todo.data.TodoDataDepository;
import com.miui.todo.data.TodoProviderDemo;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.data.provider.TodoDatabaseHelper;
import com.miui.todo.data.provider.TodoProvider;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatServiceTest {

    @Test
    public void startCommandRunsInTheForegroundAndAddsTheFloatWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);

        ServiceController<FloatService> controller = Robolectric.buildService(FloatService.class,
                new Intent(app, FloatService.class)).create().startCommand(0, 1);
        FloatService service = controller.get();

        assertEquals(110, shadowOf(service).getLastForegroundNotificationId());
        // The window is built by an AsyncTask and added on the main thread.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windowManager.getViews();
        for (int i = 0; i < 300 && views.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(views.get(0) instanceof FloatFullWindow);

        // While it runs, the service listens for package changes to update the dock mode.
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.app"));
        assertTrue(hasInstallReceiver(app, replaced));
        controller.destroy();
        assertFalse(hasInstallReceiver(app, replaced));
    }

    @Test
    public void theQuickNotePanelListsTheStoredTodos() throws Exception {
        View row = quickNoteTodoRows(() -> TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(),
                "walk the dog", 0, 0L)).getChildAt(0);
        assertEquals("walk the dog", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // The row lays out, its editor's scroll view holding the editor it measures.
        assertTrue(row.getHeight() > 0);
        // The swipe layout slides the row's own content, not a stand-in text it adds when none is named.
        assertEquals(3, ((ViewGroup) row.findViewById(R.id.sl_item_group)).getChildCount());
        closeQuickNoteWindow();
    }

    @Test
    public void theQuickNotePanelListsAStoredListWithItsSubTodos() throws Exception {
        SubModeImpl list = new SubModeImpl("");
        list.setTitle("shopping");
        list.add(new SubTodoEntity(0, "eggs", false));
        list.add(new SubTodoEntity(0, "bread", false));
        View row = quickNoteTodoRows(() -> TodoProviderDemo.insertSubItem(RuntimeEnvironment.getApplication(),
                list.getContent(), 0, 0L)).getChildAt(0);
        assertEquals("shopping", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // The swipe layout holds the row's delete menu.
        assertTrue(row.findViewById(R.id.right_menu).hasOnClickListeners());
        assertEquals("0 \u200c/\u200c 2", ((TextView) row.findViewById(R.id.tv_progress)).getText().toString());
        ViewGroup subTodos = row.findViewById(R.id.rv_subtodo);
        assertEquals(2, subTodos.getChildCount());
        assertEquals("eggs", ((TextView) subTodos.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        closeQuickNoteWindow();
    }

    @Test
    public void aMindNoteTappedInTheQuickNoteWindowOpensTheMindNoteScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThisTestsDatabases.open();
        Field source = NoteDataDepository.class.getDeclaredField("mInstance");
        source.setAccessible(true);
        source.set(null, null);
        WorkingNote note = WorkingNote.createEmptyMindNote(0, 0, -1, 0);
        note.setWorkingTitle("plan");
        note.setWorkingMindContent(new MindEntity(true, "plan", MindEntity.createNewMindContentByTitle("plan"), "")
                .toNoteContent());
        note.saveNote(true);

        ViewGroup notes = quickNoteTodoRows(() -> { }).getRootView().findViewById(R.id.note_group)
                .findViewById(com.market.sdk.R.id.recycler_view);
        notes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        notes.layout(0, 0, 1080, 600);
        // Starting an activity the manifest does not name fails, as it does on a device.
        shadowOf(app).checkActivities(true);
        notes.getChildAt(0).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewBrainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(note.getNoteId(), started.getLongExtra(Intent.EXTRA_UID, -1));
        closeQuickNoteWindow();
    }

    /** Stores todos, opens the quick-note panel of the float window and lays out its todo list. */
    private static ViewGroup quickNoteTodoRows(Runnable store) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The window manager, todo helper and data source are process-wide singletons holding an earlier test's
        // window service and todo.db.
        for (Field instance : new Field[]{FloatWindowManager.class.getDeclaredField("sFloatWindowManager"),
                TodoDatabaseHelper.class.getDeclaredField("mInstance"), TodoDataDepository.class.getDeclaredField("mInstance")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Robolectric.setupContentProvider(TodoProvider.class, "com.miui.todo.provider");
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        store.run();
        ShadowSettings.setCanDrawOverlays(true);
        // What the service's window task hands on once it has read the dock flags.
        FloatWindowManager.getInstance().addFloatTodoWindow(new boolean[3]);
        FloatFullWindow window = (FloatFullWindow) ((ShadowWindowManagerImpl) Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);

        window.showQuickNoteUI(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup todos = window.findViewById(R.id.rv_todo);
        todos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        todos.layout(0, 0, 1080, 2000);
        return todos;
    }

    private static void closeQuickNoteWindow() {
        FloatWindowManager.getInstance().removeFloatTodoWindow();
        RxJavaPlugins.reset();
    }

    private static boolean hasInstallReceiver(Application app, Intent intent) {
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            if (receiver instanceof AppInstallBroadcastReceiver) {
                return true;
            }
        }
        return false;
    }
}
