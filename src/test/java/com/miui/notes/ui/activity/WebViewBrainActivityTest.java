/*
 * Drives WebViewBrainActivity by calling its JavaScript bridge directly. open() builds the
 * activity, fetches the bridge registered as note_interface, sends the page's ready callbacks and
 * waits for the fragment to take note id -2. Each test then feeds the bridge saves, shares, data,
 * thumbnails or back presses. It checks the results through gallery inserts, toasts, started
 * activities or the stored note. picture(), shareScreen(), waitForTheShareTargets(),
 * forgetEarlierTestsFolders() and showsPicture() are public static so other share tests can reuse
 * them.
 */
package com.miui.notes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.base.NoteLoadDataBuilder;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.notes.R;
import com.miui.notes.basefeature.mindnote.BaseMindNoteBridgeInterface;
import com.miui.notes.basefeature.mindnote.BaseWebMindNoteFragment;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.feature.mindnote.PhoneWebMindNoteFragment;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.TempFileManager;
import com.miui.notes.ui.SnsEditActivity;
import com.miui.richeditor.schema.NoteSchema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.miui.duokantext", "com.miui.richeditor.share.render.CommonRender",
        "com.miui.richeditor.share.render.MamlViewRender"})
public class WebViewBrainActivityTest {
    // A two-node map as the page reports it: root Trip with one child Tickets, plus the typed
    // text. setData and onBackPressed both take this string.
    private static final String MAP = "{\"currentPage\":\"/mind\",\"data\":{\"label\":\"Trip\",\"children\":"
            + "[{\"label\":\"Tickets\",\"children\":[]}]},\"userInput\":\"Trip\\nTickets\"}";

    // The share target that shareMap() registers in the package manager; it is the second entry in
    // the share list, after the save entry.
    private static final ComponentName TARGET = new ComponentName("com.example.chat", "com.example.chat.Share");

    // Set by open() and read by the tests afterwards; each test builds its own activity.
    private WebViewBrainActivity mActivity;
    // The bridge's fragment, whose note id open() and the save tests poll.
    private PhoneWebMindNoteFragment mMap;

    // A new map as the note editor opens one. No script runs in the web view here, so the test
    // tells the bridge what the page tells it once loaded, then waits for the new note (id -2).
    private BaseMindNoteBridgeInterface<?> open() throws Exception {
        // Folder 0 and note id -2 are set on the entity after it is built, before it goes into the
        // intent as the "entity" extra.
        NoteLoadDataEntity entity = NoteLoadDataBuilder.createMindNoteFromNormalNote(1, "");
        entity.setFolderId(0);
        entity.setNoteId(-2);
        return open(new Intent("com.miui.notes.action.MIND").putExtra("entity", entity));
    }

    private BaseMindNoteBridgeInterface<?> open(Intent intent) throws Exception {
        mActivity = Robolectric.buildActivity(WebViewBrainActivity.class, intent).setup().get();
        WebView page = mActivity.findViewById(R.id.web_view);
        BaseMindNoteBridgeInterface<?> bridge =
                (BaseMindNoteBridgeInterface<?>) shadowOf(page).getJavascriptInterface("note_interface");
        // Both callbacks run before the fragment is read from the bridge.
        bridge.onPagePrepare();
        bridge.onDataPrepare();
        mMap = (PhoneWebMindNoteFragment) bridge.getBaseFragment();
        // Polls up to 100 times at 20 ms, about two seconds, draining the looper each round. If
        // the id never becomes -2, the loop simply ends and the test's own checks fail later.
        for (int i = 0; i < 100 && mMap.getNoteId() != -2; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return bridge;
    }

    // The map's picture as the page hands it on: a JPEG data URL to save or share, a PNG one for the thumbnail.
    public static String picture(Bitmap.CompressFormat format) {
        // A 40x20 bitmap filled with blue and compressed at quality 100; showsPicture() later
        // looks for this blue.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLUE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(format, 100, bytes);
        // For JPEG the lowercased name gives "data:image/jpeg;base64,...". NO_WRAP keeps the
        // Base64 text free of line breaks.
        return "data:image/" + format.name().toLowerCase() + ";base64,"
                + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void aSavedPictureGoesToTheGallery() throws Exception {
        BaseMindNoteBridgeInterface<?> bridge = open();
        // The save is bracketed by startSave and stopShowDialog before the looper clock is moved
        // on.
        bridge.startSave();
        bridge.savePicToGallery(picture(Bitmap.CompressFormat.JPEG));
        bridge.stopShowDialog();
        // Advances the looper clock by 400 ms so that delayed work from the save runs.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        boolean inGallery = false;
        // Any insert into the external images table counts, and |= keeps the flag true once one
        // matches.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(mActivity.getContentResolver()).getInsertStatements()) {
            inGallery |= MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri());
        }
        assertTrue(inGallery);
        assertEquals(mActivity.getString(R.string.save_to_local_success_message), ShadowToast.getTextOfLatestToast());
    }

    // The share screen that an editor opened, once it drew its picture to a file and shows the share targets.
    public static SnsEditActivity shareScreen(Activity editor) throws Exception {
        // Consumes the editor's next started activity, so callers must not read it first.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(SnsEditActivity.class.getName(), share.getComponent().getClassName());
        // Cached state is dropped before the screen is built, so its temp files go into this
        // test's folders.
        forgetEarlierTestsFolders();
        SnsEditActivity screen = Robolectric.buildActivity(SnsEditActivity.class, share).setup().get();
        waitForTheShareTargets(screen);
        assertTrue(screen.findViewById(R.id.share_container).isShown());
        return screen;
    }

    // A share screen (phone or pad) shows its targets once it drew its picture to the share file; an animated theme's
    // picture is begun 500 ms after the screen opened, so the screen's clock runs on as the wait goes.
    public static void waitForTheShareTargets(Activity screen) throws InterruptedException {
        // Up to 100 rounds, each a 20 ms sleep plus 20 ms of looper time, which is about two
        // seconds of looper clock. The caller's isShown assertion reports a timeout.
        for (int i = 0; i < 100 && !screen.findViewById(R.id.share_container).isShown(); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    // The share screens keep their pictures in temp files shared through FileProvider; both keep the folders of the
    // first test that used them, while each test has folders of its own.
    public static void forgetEarlierTestsFolders() throws Exception {
        // FileProvider's private static sCache map is cleared, and TempFileManager's mInstance
        // singleton is nulled so the next use makes a new one. Both field names must match their
        // classes, or getDeclaredField throws NoSuchFieldException.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        Field temp = TempFileManager.class.getDeclaredField("mInstance");
        temp.setAccessible(true);
        temp.set(null, null);
    }

    // The share screen of the map's picture, with the save entry and one share target.
    private SnsEditActivity shareMap() throws Exception {
        // Registers TARGET with an ACTION_SEND image/jpeg filter in the default category, so it
        // shows up as a receiver of JPEG shares.
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityInfo target = apps.addActivityIfNotPresent(TARGET);
        target.exported = true;
        // The exported flag is changed on the returned info and then written back with
        // addOrUpdateActivity.
        apps.addOrUpdateActivity(target);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "image/jpeg");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        apps.addIntentFilterForActivity(TARGET, send);
        BaseMindNoteBridgeInterface<?> bridge = open();
        // startShare, then shareMind with a JPEG data URL. After 400 ms of looper time the editor
        // should have started the share screen.
        bridge.startShare();
        bridge.shareMind(picture(Bitmap.CompressFormat.JPEG));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return shareScreen(mActivity);
    }

    private static void tapTarget(SnsEditActivity screen, int index) {
        RecyclerView targets = screen.findViewById(R.id.chooser_recycler);
        // A holder exists only once the list has laid out that position, so it is scrolled to and
        // the looper drained before the lookup. A null holder would throw here.
        targets.scrollToPosition(index);
        ShadowLooper.idleMainLooper();
        targets.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.chooser_icon).performClick();
    }

    // Whether a view draws the blue of picture() down its middle.
    public static boolean showsPicture(View view) {
        // Draws the view into an offscreen bitmap of its current size. A view not yet laid out has
        // zero size, and createBitmap throws.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // Scans the centre column top to bottom. A pixel counts as the picture's blue when blue is
        // above 200 and red below 60, so near-blue pixels after scaling or JPEG loss still match
        // while white or grey do not.
        for (int y = 0; y < shown.getHeight(); y++) {
            int pixel = shown.getPixel(shown.getWidth() / 2, y);
            if (Color.blue(pixel) > 200 && Color.red(pixel) < 60) {
                return true;
            }
        }
        return false;
    }

    // NATIVE graphics mode makes drawing and compressing produce real pixels for the share
    // screen's picture.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSharedPictureShowsOnTheShareScreen() throws Exception {
        assertTrue(showsPicture(shareMap().findViewById(R.id.preview)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShareScreenSavesThePictureToTheGallery() throws Exception {
        SnsEditActivity screen = shareMap();
        // Position 0 is the save entry.
        tapTarget(screen, 0);
        // Waits up to 100 rounds for any toast before comparing its text.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(screen.getString(R.string.save_to_local_success_message), ShadowToast.getTextOfLatestToast());
        // Takes the first path handed to the media scanner; decodeFile returns null for a missing
        // or undecodable file.
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertNotNull(BitmapFactory.decodeFile(saved));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShareTargetGetsThePicturesFile() throws Exception {
        SnsEditActivity screen = shareMap();
        // Position 1 is TARGET, the only receiver added.
        tapTarget(screen, 1);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(TARGET, sent.getComponent());
        Uri file = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opens the EXTRA_STREAM uri through the screen's content resolver and requires it to
        // decode as an image.
        assertNotNull(BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(file)));
    }

    @Test
    public void theSavedMapKeepsItsPicture() throws Exception {
        // The page hands on the content after each change, then the map's picture and the content on back.
        BaseMindNoteBridgeInterface<?> bridge = open();
        bridge.setData(MAP);
        bridge.setThumbnail(picture(Bitmap.CompressFormat.PNG));
        bridge.onBackPressed(MAP);
        // The note id turns positive once the map is stored, and the loop allows about two
        // seconds.
        for (int i = 0; i < 100 && mMap.getNoteId() <= 0; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Reloads the note by id and reads the thumbnail name from its stored mind content; the
        // file at that attachment path must be non-empty.
        WorkingNote saved = WorkingNote.loadNote("_id=?", new String[]{String.valueOf(mMap.getNoteId())});
        String thumbnail = NoteSchema.retrieveMindThumbnail(saved.getWorkingMindContent());
        assertTrue(new File(AttachmentUtils.getAttachmentPath(mActivity, thumbnail)).length() > 0);
    }

    @Test
    public void aMapHiddenAfterSettingAPasswordIsSavedHidden() throws Exception {
        BaseMindNoteBridgeInterface<?> bridge = open();
        bridge.setData(MAP);
        bridge.onBackPressed(MAP);
        for (int i = 0; i < 100 && mMap.getNoteId() <= 0; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The password screen reports that the user set a password to hide the map (action 5102).
        Field listener = BaseWebMindNoteFragment.class.getDeclaredField("mOnSetPasswordListener");
        listener.setAccessible(true);
        ((PasswordController.OnSetPasswordListener) listener.get(mMap)).onSuccess(5102);
        String[] id = {String.valueOf(mMap.getNoteId())};
        // The stored folder id is re-read from the database each round until it reads -4 or 100
        // rounds pass.
        for (int i = 0; i < 100 && WorkingNote.loadNote("_id=?", id).getFolderId() != -4L; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(-4L, WorkingNote.loadNote("_id=?", id).getFolderId());
    }

    @Test
    public void anEmptyNewMapTurnsBackIntoANormalNote() throws Exception {
        BaseMindNoteBridgeInterface<?> bridge = open();
        // No data was set, so the map is empty. backToNormalNote then starts EditActivity for
        // insert-or-edit and finishes this activity.
        bridge.backToNormalNote();
        Intent note = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), note.getComponent().getClassName());
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, note.getAction());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void aNewMapOpenedFromAWidgetTakesTheWidgetsType() throws Exception {
        // The note comes as EXTRA_UID -2 with widget id 7 and type 2 instead of an entity extra,
        // and open() still waits for id -2.
        open(new Intent("com.miui.notes.action.MIND").putExtra(Intent.EXTRA_UID, -2L)
                .putExtra("com.miui.notes.widget_id", 7).putExtra("com.miui.notes.widget_type", 2));
        // mWorkingNote is private to BaseNoteDetailFragment, so it is read by reflection.
        Field note = com.miui.notes.detail.BaseNoteDetailFragment.class.getDeclaredField("mWorkingNote");
        note.setAccessible(true);
        assertEquals(2, ((WorkingNote) note.get(mMap)).getWidgetType());
    }
}
