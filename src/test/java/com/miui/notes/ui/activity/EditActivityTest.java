package com.miui.notes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.webkit.WebView;

import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.ui.BaseHeaderController;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    @Test
    public void viewIntentOpensTheNote() throws Exception {
        long noteId = insertNote("Call mom");
        assertEquals(noteId, editorOf(openNote(noteId)).getNoteId());
    }

    public static long insertNote(String content) {
        Application context = RuntimeEnvironment.getApplication();
        NoteEntity note = new NoteEntity();
        note.setContent(content);
        note.setParentId(0L);
        return ContentUris.parseId(note.insertNote(context));
    }

    public static BaseNormalNoteEditFragment editorOf(EditActivity activity) {
        return (BaseNormalNoteEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    public static EditActivity openNote(long noteId) throws Exception {
        return openNote(new Intent(Intent.ACTION_VIEW).putExtra(Intent.EXTRA_UID, noteId));
    }

    /** The editor started with the intent (a note's id in EXTRA_UID), once it holds that note. */
    public static EditActivity openNote(Intent intent) throws Exception {
        long noteId = intent.getLongExtra(Intent.EXTRA_UID, 0L);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // No script runs in the web view here, so the test tells the bridge what the editor page
        // tells it once loaded.
        WebView page = activity.findViewById(R.id.web_view);
        ((HybridEditorScriptInterface) shadowOf(page).getJavascriptInterface("rich_editor_interface")).onPagePrepared();

        for (int i = 0; i < 50 && editorOf(activity).getNoteId() != noteId; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void aNewNoteShowsNoWatermark() {
        // The account watermark is shown only for notes of folder -9 (with an account), so a new
        // note in the default folder opens without it.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT).putExtra("com.miui.notes.folder_id", 0L);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        assertFalse(activity.findViewById(R.id.water_mark_view).isShown());
    }

    @Test
    public void theFolderRowLiesBelowTheActionBar() {
        // The editor lays the window out stable and full screen, so the bar stands over the content.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT).putExtra("com.miui.notes.folder_id", 0L);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        int[] at = new int[2];
        activity.findViewById(R.id.note_folder_info).getLocationInWindow(at);
        int barHeight = activity.getActionBar().getHeight();
        assertTrue(at[1] + " < " + barHeight, barHeight > 0 && at[1] >= barHeight);
    }

    @Test
    public void theRichTextSwitchShowsItsWord() throws Exception {
        // The switch's icon is a vector the code animates, so its word is a label laid over it.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT).putExtra("com.miui.notes.folder_id", 0L);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        View rich = activity.findViewById(R.id.rich_text_switch);
        // The icon is set once the theme's drawables are loaded in the background.
        for (int i = 0; i < 50 && rich.getWidth() == 0; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ViewGroup row = (ViewGroup) rich.getParent();
        boolean worded = false;
        for (int i = 0; i < row.getChildCount(); i++) {
            View v = row.getChildAt(i);
            worded |= v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0
                    && v.getLeft() >= rich.getLeft() && v.getRight() <= rich.getRight() && v.getTop() >= rich.getTop();
        }
        assertTrue(rich.isShown() && rich.getWidth() > 0 && worded);
    }

    @Test
    public void anEmptyNotesMindMapEntranceSwitchesToAMap() throws Exception {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT).putExtra("com.miui.notes.folder_id", 0L);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.web_view);
        HybridEditorScriptInterface bridge =
                (HybridEditorScriptInterface) shadowOf(page).getJavascriptInterface("rich_editor_interface");
        bridge.onPagePrepared();
        for (int i = 0; i < 50 && editorOf(activity).getWorkingNote() == null; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The page shows the entrance with these words where the folder allows a map; a tap switches.
        JSONObject infos = new JSONObject(bridge.getStaticInfos());
        assertEquals(activity.getString(R.string.note_mindnote_entrance_hint_newversion),
                infos.getString("note_mindnote_entrance_hint_newversion"));
        assertEquals(activity.getString(R.string.note_mindnote_entrance_icon_text_newversion),
                infos.getString("note_mindnote_entrance_icon_text_newversion"));
        assertTrue(bridge.canCreateMindNote());
        bridge.onChangeToMindMap();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewBrainActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("com.miui.notes.action.MIND", map.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aChosenThemeIsKeptOnTheNote() throws Exception {
        long noteId = insertNote("Buy milk");
        EditActivity activity = openNote(noteId);
        activity.findViewById(R.id.view_theme).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup themes = activity.findViewById(R.id.themes);
        themes.findViewById(ResourceManager.COLOR_BLUE).performClick();
        // The editor saves the note a moment after the change.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        for (int i = 0; i < 50 && NoteEntity.loadById(activity, noteId).getThemeId() != ResourceManager.COLOR_BLUE; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(ResourceManager.COLOR_BLUE, NoteEntity.loadById(activity, noteId).getThemeId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRichTextToolShowsItsStateAndTogglesTheEditor() throws Exception {
        EditActivity activity = openNote(insertNote("Call mom"));
        activity.findViewById(R.id.rich_text_switch).performClick();
        ShadowLooper.idleMainLooper();
        CheckedTextView bold = activity.findViewById(R.id.bold);
        int unchecked = edgePixel(bold);
        bold.performClick();
        ShadowLooper.idleMainLooper();
        WebView page = activity.findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("toggleFontBold()"));
        // The tool draws a shape in one colour while unchecked and in another once checked.
        int checked = edgePixel(bold);
        assertTrue(bold.isChecked() && Color.alpha(unchecked) == 255 && Color.alpha(checked) == 255 && unchecked != checked);
    }

    @Test
    @Config(instrumentedPackages = {"com.miui.duokantext", "com.miui.richeditor.share.render.CommonRender",
            "com.miui.richeditor.share.render.MamlViewRender"})
    public void sendAsPictureOpensTheShareScreenWithItsPreview() throws Exception {
        EditActivity activity = openNote(insertNote("Call mom"));
        editorOf(activity).onPerformAction(BaseHeaderController.ACTION_SEND_AS_IMAGE);
        View preview = WebViewBrainActivityTest.shareScreen(activity).findViewById(R.id.preview);
        assertTrue(preview.isShown() && preview.getHeight() > 0);
    }

    public static int edgePixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 8, view.getHeight() / 2);
    }
}
