package com.miui.notes.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.google.gson.Gson;
import com.miui.notes.R;
import com.miui.notes.model.MindDataHelper;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.ui.NotesListActivityTest;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.tool.AttachmentUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteWidgetProviderTest {
    @Before
    public void runIoWorkInlineOnThisTestsDatabases() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ThisTestsDatabases.open();
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void onUpdateGivesEachSmallWidgetItsCount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        Map<String, RemoteViews> updates = providerUpdates(manager);
        // Rows are counted before the insert, so the expected total is before + 1 whatever the
        // database already held.
        android.database.Cursor notes = WidgetProcessDatabaseUtils.queryNotesNumbers(context);
        int before = notes.getCount();
        notes.close();
        ContentValues values = new ContentValues();
        values.put("snippet", "milk and eggs");
        values.put("widget_id", 0);
        values.put("widget_type", 0);
        WidgetProcessDatabaseUtils.insertPersonalAssistantNote(context, values);

        // Ids 1, 2 and 3 are passed directly, and the updates reach the proxied service by
        // provider name, not by id.
        new NoteWidgetProvider_2x1_Notes().onUpdate(context, manager, new int[]{1});
        new NoteWidgetProvider_2x1_Todo().onUpdate(context, manager, new int[]{2});
        new NoteWidgetProvider_2x1_Icon().onUpdate(context, manager, new int[]{3});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.widget_total_notes, before + 1), numbers(context, updates.get(NoteWidgetProvider_2x1_Notes.class.getName())));
        assertEquals(context.getString(R.string.widget_total_todo, 0), numbers(context, updates.get(NoteWidgetProvider_2x1_Todo.class.getName())));
        assertEquals(R.layout.widget_note_2x1_icon, updates.get(NoteWidgetProvider_2x1_Icon.class.getName()).getLayoutId());
    }

    @Test
    public void tappingAnEmptyWidgetOpensTheNotePicker() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Binds a 2x2 provider with the default layout; no note is tied to this widget.
        int id = widgets.createWidget(NoteWidgetProvider_2x2.class, R.layout.widget_note_2x2_default);
        shadowOf(Looper.getMainLooper()).idle();

        View empty = widgets.getViewFor(id);
        // Its words read on its background, one above the other.
        assertEquals(context.getString(R.string.data_empty_note), ((TextView) empty.findViewById(R.id.widget_title)).getText().toString());
        // 110 by 110 dp is the 2x2 widget's least size, as in SIZES[0].
        assertOneAboveTheOther(empty, 110, 110, R.id.widget_title, R.id.widget_text_default);
        // The background colour is the top-left pixel of its bitmap. Each text colour is
        // composited over it first, because it may be translucent, and a contrast ratio of at
        // least 4.5 is required.
        int background = ((BitmapDrawable) empty.findViewById(android.R.id.background).getBackground()).getBitmap().getPixel(0, 0);
        for (int words : new int[]{R.id.widget_title, R.id.widget_text_default}) {
            int color = ((TextView) empty.findViewById(words)).getCurrentTextColor();
            assertTrue(ColorUtils.calculateContrast(ColorUtils.compositeColors(color, background), background) >= 4.5);
        }
        empty.findViewById(android.R.id.background).performClick();

        // The start is read from the application's shadow, and it must carry the widget's id.
        android.content.Intent started = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(com.miui.notes.widget.notelist.PhoneWidgetNoteListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra("com.miui.notes.widget_id", -1));
    }

    @Test
    public void onUpdateShowsTheNoteBoundToEachSizedWidgetItsTitleAboveItsText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        // One widget per PROVIDERS entry, each with its own note whose widget_type is i + 1.
        for (int i = 0; i < PROVIDERS.length; i++) {
            int id = sizedWidget(manager, i);
            ContentValues values = new ContentValues();
            values.put("title", "Shopping");
            // The 2x2 and 4x2 widgets' notes are long; the 4x4 widget's note has a picture, drawn between its title and its text.
            values.put("snippet", i < 2 ? "milk and eggs" + " and bread".repeat(30) : i == 3 ? "milk and eggs" : "milk and eggs<img fileid=\""
                    + AttachmentUtils.saveImageFile(context, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)) + "\" imgshow=\"0\" imgdes=\"\" />");
            values.put("widget_id", id);
            values.put("widget_type", i + 1);
            WidgetProcessDatabaseUtils.insertPersonalAssistantNote(context, values);
            widgets.getAppWidgetProviderFor(id).onUpdate(context, manager, new int[]{id});
            shadowOf(Looper.getMainLooper()).idle();
            View view = widgets.getViewFor(id);
            assertEquals("Shopping", ((TextView) view.findViewById(R.id.widget_title)).getText().toString());
            TextView text = view.findViewById(R.id.widget_text_1);
            assertTrue(text.getText().toString().trim().startsWith("milk and eggs"));
            assertOneAboveTheOther(view, SIZES[i][0], SIZES[i][1], R.id.widget_title, R.id.widget_text_1);
            if (i < 2) {
                // A long note's text fills the room under the title: less than a line is left below its last line.
                int room = view.getHeight() - view.findViewById(R.id.widget_note_root_layout).getPaddingBottom() - top(text, view) - text.getHeight();
                // The room value serves as the failure message.
                assertTrue(room + "", text.getMaxLines() > 1 && room >= 0 && room < text.getLineHeight());
            }
            if (i == 2) {
                assertOneAboveTheOther(view, SIZES[i][0], SIZES[i][1], R.id.widget_image, R.id.widget_text_1);
            }
        }
        // The proxy is installed only here, after the sized widgets were checked through the
        // shadow manager's views.
        Map<String, RemoteViews> updates = providerUpdates(manager);
        View todo = place(context, manager, new NoteWidgetProvider_2x1_Todo(), updates)
                .apply(context, new FrameLayout(context));
        assertOneAboveTheOther(todo, 110, 40, R.id.all_title, R.id.numbers);
        place(context, manager, new NoteWidgetProvider_2x1_Notes(), updates);
        place(context, manager, new NoteWidgetProvider_2x1_Icon(), updates);
        // The 2x1 widgets' buttons show and, tapped through a window, start what their provider binds.
        Object[][] buttons = {{NoteWidgetProvider_2x1_Todo.class, R.id.open_todo, "com.miui.todo.shortcut.action.INSERT_OR_EDIT"},
                {NoteWidgetProvider_2x1_Notes.class, R.id.content_add, Intent.ACTION_INSERT_OR_EDIT},
                {NoteWidgetProvider_2x1_Icon.class, R.id.content_add, Intent.ACTION_INSERT_OR_EDIT},
                {NoteWidgetProvider_2x1_Icon.class, R.id.open_note_home, "com.miui.notes.action.VIEW"},
                {NoteWidgetProvider_2x1_Icon.class, R.id.open_todo_home, "com.miui.todo.action.VIEW"}};
        for (Object[] button : buttons) {
            // Each button's RemoteViews is applied and hosted in a new activity's window, so
            // fingerTap reaches it; the started action is read from the application.
            View widget = updates.get(((Class<?>) button[0]).getName()).apply(context, new FrameLayout(context));
            Robolectric.setupActivity(Activity.class).setContentView(widget);
            ShadowLooper.idleMainLooper();
            View target = widget.findViewById((int) button[1]);
            NotesListActivityTest.fingerTap(target);
            // A button of zero width fails even when the action matches.
            assertTrue(target.getWidth() > 0 && button[2].equals(
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction()));
        }
    }

    @Test
    public void aMindMapNoteBoundToEachSizedWidgetShowsItsTitleAboveItsItemsEachIconBeforeItsWords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        String map = "{\"currentPage\":\"/mind\",\"data\":{\"label\":\"Trip plan\",\"children\":"
                + "[{\"label\":\"Tickets\",\"children\":[]},{\"label\":\"Hotel\",\"children\":[]}]}}";
        for (int i = 0; i < PROVIDERS.length; i++) {
            int id = sizedWidget(manager, i);
            NoteEntity note = new NoteEntity();
            note.setTitle("Trip plan");
            note.setContent("");
            note.setNoteType("mind");
            note.setMindContent(MindDataHelper.getMindDataTag() + new Gson().toJson(new MindEntity(true, "Trip plan", map, null)));
            note.setParentId(0L);
            note.applyWidgetId(id);
            note.applyWidgetType(i + 1);
            note.insertNoteByDB(context);
            widgets.getAppWidgetProviderFor(id).onUpdate(context, manager, new int[]{id});
            shadowOf(Looper.getMainLooper()).idle();
            View view = widgets.getViewFor(id);
            assertEquals("Trip plan", ((TextView) view.findViewById(R.id.widget_title)).getText().toString());
            TextView first = view.findViewById(R.id.widget_mind_note_item_content);
            assertEquals("Tickets", first.getText().toString());
            assertOneAboveTheOther(view, SIZES[i][0], SIZES[i][1], R.id.widget_title, R.id.widget_mind_note_item_content);
            View icon = view.findViewById(R.id.widget_mind_note_outline_item_icon);
            assertTrue(icon.getWidth() > 0 && icon.getRight() <= first.getLeft() && first.getWidth() > 0);
        }
    }

    private static void assertOneAboveTheOther(View widget, int widthDp, int heightDp, int upperId, int lowerId) {
        // Converts dp to pixels by density; for example, 110 dp at density 2.0 is 220 px. The view
        // is measured EXACTLY and laid out at the origin, so tops are relative to the widget.
        float density = widget.getResources().getDisplayMetrics().density;
        widget.measure(View.MeasureSpec.makeMeasureSpec((int) (widthDp * density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (heightDp * density), View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        View upper = widget.findViewById(upperId);
        View lower = widget.findViewById(lowerId);
        // The upper view must have height, and its bottom must not pass the lower view's top.
        assertTrue(upper.getHeight() > 0 && top(upper, widget) + upper.getHeight() <= top(lower, widget));
    }

    // Each at its provider's least size (res/xml/p14_widget_2x2.xml, _4x2, _4x4, _8x4, p14_widget_2x1_todo.xml).
    private static final Class<?>[] PROVIDERS = {NoteWidgetProvider_2x2.class, NoteWidgetProvider_4x2.class,
            NoteWidgetProvider_4x4.class, NoteWidgetProvider_8x4.class};
    /**
     * Width and height in dp for each PROVIDERS entry, in the same order.
     */
    private static final int[][] SIZES = {{110, 110}, {250, 110}, {250, 250}, {530, 250}};

    /** The home screen places the i-th size's widget at its least size: its id. */
    @SuppressWarnings("unchecked")
    private static int sizedWidget(AppWidgetManager manager, int i) {
        // Every size is created with the 2x2 default layout, then given max width and height equal
        // to its least size.
        int id = shadowOf(manager).createWidget((Class<? extends AppWidgetProvider>) PROVIDERS[i], R.layout.widget_note_2x2_default);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, SIZES[i][0]);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, SIZES[i][1]);
        manager.updateAppWidgetOptions(id, options);
        return id;
    }

    private static int top(View view, View widget) {
        // Sums getTop up the parent chain until it reaches widget; view must lie inside widget, or
        // the walk leaves the tree and fails.
        return view == widget ? 0 : view.getTop() + top((View) view.getParent(), widget);
    }

    /** The 2x1 widgets update by provider name, which goes straight to the widget service: its updates by class name. */
    public static Map<String, RemoteViews> providerUpdates(AppWidgetManager manager) throws Exception {
        Map<String, RemoteViews> updates = new HashMap<>();
        // The service interface is hidden, so it is loaded by name and mService is set by
        // reflection. The proxy returns null for every call and records only
        // updateAppWidgetProvider, keyed by component class name, so a later update replaces an
        // earlier one.
        Class<?> service = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(service.getClassLoader(),
                new Class<?>[]{service}, (proxy, method, args) -> {
                    if (method.getName().equals("updateAppWidgetProvider")) {
                        updates.put(((android.content.ComponentName) args[0]).getClassName(), (RemoteViews) args[1]);
                    }
                    return null;
                }));
        return updates;
    }

    /** The home screen places a 2x1 widget: what its provider's first update shows, as the widget service takes it. */
    public static RemoteViews place(Context context, AppWidgetManager manager, AppWidgetProvider provider,
            Map<String, RemoteViews> updates) {
        // Always uses widget id 1, and the result is null if the provider made no provider-wide
        // update.
        provider.onUpdate(context, manager, new int[]{1});
        shadowOf(Looper.getMainLooper()).idle();
        return updates.get(provider.getClass().getName());
    }

    public static String numbers(Context context, RemoteViews views) {
        // Inflates the RemoteViews into a throwaway parent and reads the text of R.id.numbers.
        View view = views.apply(context, new FrameLayout(context));
        return ((TextView) view.findViewById(R.id.numbers)).getText().toString();
    }
}
