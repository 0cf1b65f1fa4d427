package com.miui.notes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.miui.notes.ui.NotesListActivityTest.find;
import static com.miui.notes.ui.NotesListActivityTest.fingerTap;
import static com.miui.notes.ui.NotesListActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.webkit.WebView;

import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.feature.noteedit.CommonNoteEditToolBarController;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.ui.BaseHeaderController;
import com.miui.notes.ui.SnsEditActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** The editor started with the intent (a note's id in EXTRA_UID), once it holds that note and has settled. */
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
        waitUntilSettled(editorOf(activity));
        return activity;
    }

    /**
     * Waits, as a user does, until the editor has settled: it locks its toolbar while the note's theme loads off the
     * main thread and unlocks it once the result is handled on the main looper; a tap before that is dropped, and a
     * tool measured before it is laid out has no size.
     */
    public static void waitUntilSettled(BaseNormalNoteEditFragment editor) throws Exception {
        Object bar = ReflectionHelpers.getField(editor, "mEditToolbarController");
        Object tools = bar instanceof CommonNoteEditToolBarController ? ReflectionHelpers.getField(bar, "mControllerImpl") : bar;
        View window = editor.requireActivity().getWindow().getDecorView();
        for (int i = 0; i < 50; i++) {
            ThisTestsDatabases.waitForTheAppsBackgroundWork();
            // A frame's time passes, so a paused frame clock draws one.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (!(boolean) ReflectionHelpers.getField(tools, "mIsLock") && !window.isLayoutRequested()) {
                return;
            }
        }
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theThemeChooserShowsItsThemesEachTimeAndAChosenThemeIsKeptOnTheNote() throws Exception {
        long noteId = insertNote("Buy milk");
        EditActivity activity = openNote(noteId);
        View button = activity.findViewById(R.id.view_theme);
        View theme = null;
        // The user opens the chooser, closes it with the same button and opens it again: both times the themes show.
        for (int open = 0; open < 2; open++) {
            if (open == 1) {
                fingerTap(button);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            fingerTap(button);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            theme = activity.findViewById(R.id.themes).findViewById(ResourceManager.COLOR_SHADOW);
            Rect shown = new Rect();
            assertTrue("opening " + open, theme.isShown() && theme.getGlobalVisibleRect(shown)
                    && shown.height() == theme.getHeight() && theme.getHeight() > 0);
        }
        fingerTap(theme);
        // The editor saves the note a moment after the change.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        for (int i = 0; i < 50 && NoteEntity.loadById(activity, noteId).getThemeId() != ResourceManager.COLOR_SHADOW; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(ResourceManager.COLOR_SHADOW, NoteEntity.loadById(activity, noteId).getThemeId());
        // The theme's page holds its pictures: the first leaf's shadow darkens it at the top, 250 px from the left.
        Bitmap page = ((BitmapDrawable) ResourceManager.getTheme(ResourceManager.COLOR_SHADOW)
                .getEditorStyle(activity).mBackground).getBitmap();
        assertTrue(Color.red(page.getPixel(290, 60)) < Color.red(page.getPixel(10, page.getHeight() - 10)));
        // Yellow's paper and Dark's, Arty's and Stars' pages, as the editor shows them, carry their words and folder chip.
        for (int id : new int[] {ResourceManager.COLOR_YELLOW, ResourceManager.COLOR_DARK, ResourceManager.COLOR_ARTY,
                ResourceManager.COLOR_STAR}) {
            pickTheme(activity, id);
            int words = activity.getColor(ResourceManager.getTheme(id).getEditorStyle(activity).mTextColor);
            assertTrue("theme " + id, contrast(words, shownAt(editorOf(activity).getView())) >= 4.5);
            TextView folder = activity.findViewById(R.id.folder_name);
            assertTrue("folder chip " + id, contrast(folder.getCurrentTextColor(), shownAt(folder)) >= 4.5);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "+night")
    public void atNightDefaultsAndYellowsPagesCarryTheirWords() throws Exception {
        // As in a process started at night: no theme styles kept from an earlier test's day, and none of these after it.
        ResourceManager.clearThemes();
        try {
            EditActivity activity = openNote(insertNote("Buy milk"));
            WebView page = activity.findViewById(R.id.web_view);
            // No script runs in the web view here: the words take the page's style for its body as the page marks it,
            // class dark when the bridge reports night mode and data-theme the theme's id.
            Document html = Jsoup.parse(activity.getAssets().open("noteeditor/index.html"), "utf-8", "");
            Matcher white = Pattern.compile("([^}]*)\\{ color: rgba\\(255, 255, 255, 0\\.9\\); }")
                    .matcher(html.selectFirst("style").data());
            assertTrue(white.find());
            if (((HybridEditorScriptInterface) shadowOf(page).getJavascriptInterface("rich_editor_interface")).isDarkMode()) {
                html.body().addClass("dark");
            }
            for (int id : new int[] {ResourceManager.COLOR_DEFAULT, ResourceManager.COLOR_YELLOW}) {
                pickTheme(activity, id);
                int words = html.body().attr("data-theme", String.valueOf(id)).is(white.group(1)) ? 0xE6FFFFFF : 0xE6000000;
                assertTrue("theme " + id, contrast(words, shownAt(editorOf(activity).getView())) >= 4.5);
            }
        } finally {
            ResourceManager.clearThemes();
        }
    }

    /** The user picks a theme in the editor's chooser (opening it first where it is closed). */
    public static void pickTheme(EditActivity activity, int id) throws Exception {
        View themes = activity.findViewById(R.id.themes);
        if (themes == null || !themes.isShown()) {
            fingerTap(activity.findViewById(R.id.view_theme));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The user swipes the row of themes until the theme shows, then taps it.
        View theme = activity.findViewById(R.id.themes).findViewById(id);
        theme.requestRectangleOnScreen(new Rect(0, 0, theme.getWidth(), theme.getHeight()), true);
        ShadowLooper.idleMainLooper();
        // The editor takes no button within 500 ms (wall clock) of the last one it took.
        Thread.sleep(500);
        waitUntilSettled(editorOf(activity));
        fingerTap(theme);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitUntilSettled(editorOf(activity));
    }

    /** The window's pixel at the middle of a view's top left quarter (where no word of a label lies). */
    public static int shownAt(View view) {
        View window = view.getRootView();
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return shown.getPixel(at[0] + view.getWidth() / 4, at[1] + view.getHeight() / 4);
    }

    /** Contrast of words of the colour (its alpha laid over the ground) on the ground. */
    public static double contrast(int words, int ground) {
        float a = Color.alpha(words) / 255f;
        int over = Color.rgb(Math.round(Color.red(words) * a + Color.red(ground) * (1 - a)),
                Math.round(Color.green(words) * a + Color.green(ground) * (1 - a)),
                Math.round(Color.blue(words) * a + Color.blue(ground) * (1 - a)));
        double l1 = Color.luminance(over) + 0.05, l2 = Color.luminance(ground) + 0.05;
        return Math.max(l1, l2) / Math.min(l1, l2);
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w393dp-h851dp-xxhdpi", instrumentedPackages = {"com.miui.duokantext",
            "com.miui.richeditor.share.render.CommonRender", "com.miui.richeditor.share.render.MamlViewRender"})
    public void sendAsPictureOpensTheShareScreenWithItsPreview() throws Exception {
        EditActivity activity = openNote(insertNote("Call mom"));
        ShadowLog.clear();
        // A dark theme's, two animated ones' (white words, dark words), two paper colours' and three pictured pages' (Candy's
        // and Antique's frames, Arty's brown) share screens: the header shows, and its title and "Save to gallery" read on the screen.
        int[] grounds = new int[15];
        for (int id : new int[] {ResourceManager.COLOR_DARK, ResourceManager.COLOR_STAR, ResourceManager.COLOR_LEAF,
                ResourceManager.COLOR_YELLOW, ResourceManager.COLOR_BLUE, ResourceManager.COLOR_CANDY, ResourceManager.COLOR_ARTY,
                ResourceManager.COLOR_ANTIQUE}) {
            pickTheme(activity, id);
            editorOf(activity).onPerformAction(BaseHeaderController.ACTION_SEND_AS_IMAGE);
            SnsEditActivity screen = WebViewBrainActivityTest.shareScreen(activity);
            View preview = screen.findViewById(R.id.preview);
            assertTrue(preview.isShown() && preview.getHeight() > 0);
            TextView title = screen.getActionBar().getCustomView().findViewById(R.id.title);
            assertTrue(screen.getActionBar().isShowing() && title.isShown());
            assertTrue(contrast(title.getCurrentTextColor(), shownAt(title)) >= 4.5);
            TextView save = ((RecyclerView) screen.findViewById(R.id.chooser_recycler)).findViewHolderForAdapterPosition(0)
                    .itemView.findViewById(R.id.chooser_text);
            assertTrue(contrast(save.getCurrentTextColor(), shownAt(save)) >= 4.5);
            // The picture's signature (its words' colour at 60 %), and so its words, read on its page.
            Bitmap picture = BitmapFactory.decodeFile(((File) ReflectionHelpers.getField(screen, "mShareFile")).getPath());
            grounds[id] = picture.getPixel(picture.getWidth() / 8, picture.getHeight() / 2);
            int words = screen.getColor(ResourceManager.getTheme(id).getShareStyle(screen, 0).mTextColor);
            assertTrue("theme " + id, contrast(words & 0xffffff | 0x99000000, grounds[id]) >= 4.5);
            // Each row of its words, the last too, lies on its page: beside them (mid-picture) is no frame's edge.
            for (int y = 0; y < picture.getHeight() && id == ResourceManager.COLOR_ANTIQUE; y++) {
                boolean worded = false;
                for (int x = 0; x < picture.getWidth() / 2; x++) {
                    worded |= Color.red(picture.getPixel(x, y)) < 64;
                }
                assertTrue("row " + y, !worded || near(picture.getPixel(picture.getWidth() / 2, y), grounds[id]));
            }
        }
        // A paper colour's picture is its own paper, the colour its words sit on in the editor.
        assertTrue(near(grounds[ResourceManager.COLOR_YELLOW], activity.getColor(R.color.theme_yellow_text_bg_color))
                && near(grounds[ResourceManager.COLOR_BLUE], activity.getColor(R.color.theme_blue_text_bg_color)));
        // The pictures' words are drawn in the share screens' themes, which AppCompat's views can work in.
        assertTrue(ShadowLog.getLogsForTag("ThemeUtils").isEmpty());
    }

    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) <= 12;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraSizedPhotoFromTheGalleryOrTheCameraEndsInTheNote() throws Exception {
        long noteId = insertNote("Call mom");
        EditActivity activity = openNote(noteId);
        WebView page = activity.findViewById(R.id.web_view);
        HybridEditorScriptInterface bridge =
                (HybridEditorScriptInterface) shadowOf(page).getJavascriptInterface("rich_editor_interface");
        String body = "<new-format/><text indent=\"1\">Call mom</text>";
        int color = Color.BLUE;
        for (String item : new String[]{"Choose from gallery", "Take photo"}) {
            fingerTap(tool(activity, R.id.gallery));
            fingerTap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
            Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
            // The gallery hands back a photo of a camera's size; the camera writes one where the app asked.
            Uri photo = asked.hasExtra(MediaStore.EXTRA_OUTPUT) ? asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                    : Uri.fromFile(new File(activity.getCacheDir(), "photo.jpg"));
            Bitmap bitmap = Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color += 40);
            try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(photo));
            // The spinner shows once the insert has taken 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            View spinner = activity.findViewById(R.id.progress_bar);
            assertTrue(spinner.isShown());
            waitFor(() -> !spinner.isShown());
            String js = shadowOf(page).getLastEvaluatedJavascript();
            assertTrue(js, js.contains("insertImageEnd([\""));
            String file = js.substring(js.indexOf("[\"") + 2, js.indexOf("\"]"));
            // The page puts the picture in the body and hands the body back; the editor saves it a moment later.
            body += "\n<img fileid=\"" + file + "\" imgshow=\"0\" imgdes=\"\" />";
            bridge.onSaveData(body);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitFor(() -> NoteEntity.loadById(activity, noteId).getContent().contains(file));
            try (Cursor row = activity.getContentResolver().query(Notes.Data.CONTENT_URI, null,
                    "note_id=? AND mime_type=? AND content=?", new String[]{String.valueOf(noteId), "image/jpeg", file}, null)) {
                assertEquals(1, row.getCount());
            }
        }
    }

    @Test
    public void voiceAsksForTheMicrophoneAndTwoRecordingsInANoteEachShowTheWaveAndEndInTheNoteAsMp3s() throws Exception {
        long noteId = insertNote("Call mom");
        EditActivity activity = openNote(noteId);
        WebView page = activity.findViewById(R.id.web_view);
        HybridEditorScriptInterface bridge =
                (HybridEditorScriptInterface) shadowOf(page).getJavascriptInterface("rich_editor_interface");
        // The microphone hears a 440 Hz tone, 660 Hz in the second recording, as fast as it comes in (16000 samples a
        // second): a file is named after its sound.
        int[] hz = {440};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            int at;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, at++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * hz[0] * at / 16000));
                }
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        // The first start asks to allow the network.
        fingerTap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree"));
        String body = "<new-format/><text indent=\"1\">Call mom</text>";
        String[] files = new String[2];
        for (int take = 0; take < 2; take++) {
            hz[0] = 440 + 220 * take;
            if (take == 1) {
                // A stop leaves the note in view mode: the user taps into the body, and the page tells the bridge.
                bridge.onStateChanged(2);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // The tool bar drops a Voice tap within 800 ms (wall clock) of the last.
                Thread.sleep(800);
            }
            fingerTap(tool(activity, R.id.audio));
            if (take == 0) {
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
                shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The wave shows whole: the panel around it has opened.
            View wave = activity.findViewById(R.id.record_wave);
            Rect shown = new Rect();
            assertTrue("recording " + take, wave.isShown() && wave.getGlobalVisibleRect(shown) && shown.width() > 0
                    && shown.height() == wave.getHeight() && wave.getHeight() > 0);

            Thread.sleep(1000);
            fingerTap(tool(activity, R.id.audio));
            String before = files[0];
            waitFor(() -> shadowOf(page).getLastEvaluatedJavascript().contains("insertAudioEnd(")
                    && (before == null || !shadowOf(page).getLastEvaluatedJavascript().contains(before)));
            String js = shadowOf(page).getLastEvaluatedJavascript();
            files[take] = js.substring(js.indexOf("insertAudioEnd(\"") + 16, js.indexOf("\")"));
            // The page puts the sound in the body and hands the body back.
            body += "\n<sound fileid=\"" + files[take] + "\" />";
            bridge.onSaveData(body);
            // The editor saves the note a moment after the change.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            String file = files[take];
            waitFor(() -> NoteEntity.loadById(activity, noteId).getContent().contains("<sound fileid=\"" + file + "\""));
        }
        for (String file : files) {
            assertTrue(NoteEntity.loadById(activity, noteId).getContent().contains("<sound fileid=\"" + file + "\""));
            try (Cursor row = activity.getContentResolver().query(Notes.Data.CONTENT_URI, null,
                    "note_id=? AND mime_type=? AND content=?", new String[]{String.valueOf(noteId), "audio/mp3", file}, null)) {
                assertEquals(1, row.getCount());
            }
            // The file is an MP3 stream: it starts with a frame's sync bits, and a second at 64 kbit/s is about 8 KB.
            byte[] mp3 = Files.readAllBytes(new File(AttachmentUtils.getAttachmentPath(activity, file)).toPath());
            assertTrue((mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0 && mp3.length > 4000);
        }
    }

    @Test
    public void theShareSheetSitsAtTheBottomBelowTheHeaderAndATapOnAnAppSendsTheText() throws Exception {
        EditActivity activity = openNote(insertNote("Call mom"));
        fingerTap(activity.findViewById(R.id.share));
        Intent sent = sentFromTheShareSheet(activity, activity.findViewById(R.id.note_folder_info), editorOf(activity).getView());
        assertEquals("Call mom", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * With Share's dialog open: taps Share as text, checks that the sheet lies below the header and ends at the
     * editor's bottom, and taps the second of two apps that take text in it; what that app was sent.
     */
    public static Intent sentFromTheShareSheet(Activity activity, View header, View editor) throws Exception {
        for (String app : new String[]{"Mail", "Chat"}) {
            ComponentName name = new ComponentName("com.example." + app.toLowerCase(), "com.example.Send");
            ActivityInfo info = shadowOf(activity.getPackageManager()).addActivityIfNotPresent(name);
            info.nonLocalizedLabel = app;
            info.exported = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(name, filter);
        }
        fingerTap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Share as text"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View sheet = (View) activity.findViewById(R.id.chooser_recycler).getParent();
        int[] at = new int[2];
        sheet.getLocationInWindow(at);
        int[] top = new int[2];
        header.getLocationInWindow(top);
        int[] pane = new int[2];
        editor.getLocationInWindow(pane);
        assertTrue(at[1] + " < " + (top[1] + header.getHeight()), at[1] >= top[1] + header.getHeight());
        assertEquals(pane[1] + editor.getHeight(), at[1] + sheet.getHeight());
        fingerTap(((View) find(sheet, "Chat").getParent()).findViewById(R.id.chooser_icon));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.chat", sent.getComponent().getPackageName());
        return sent;
    }

    @Test
    public void theManifestAsksForTheExactAlarmsThatRemindersSet() throws Exception {
        // A reminder rings through AlarmManager.setAlarmClock, which needs this permission from Android 13 on
        // (SCHEDULE_EXACT_ALARM before); without it the call throws, the app logs it and the reminder never rings.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.USE_EXACT_ALARM));
    }

    /** The editor's toolbar button (the layout holds other views of the same id for its other controllers). */
    private static View tool(EditActivity activity, int id) {
        return activity.findViewById(R.id.editor_mode_tool_group).findViewById(id);
    }

    public static int edgePixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 8, view.getHeight() / 2);
    }
}
