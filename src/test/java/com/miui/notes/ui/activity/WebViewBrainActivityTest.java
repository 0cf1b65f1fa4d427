package com.miui.notes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;

import com.miui.common.base.NoteLoadDataBuilder;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.notes.R;
import com.miui.notes.basefeature.mindnote.BaseMindNoteBridgeInterface;
import com.miui.notes.feature.mindnote.PhoneWebMindNoteFragment;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.ui.SnsEditActivity;
import com.miui.notes.ui.jsbridge.MindShareDataHolder;
import com.miui.richeditor.schema.NoteSchema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebViewBrainActivityTest {
    private static final String MAP = "{\"currentPage\":\"/mind\",\"data\":{\"label\":\"Trip\",\"children\":"
            + "[{\"label\":\"Tickets\",\"children\":[]}]},\"userInput\":\"Trip\\nTickets\"}";

    private WebViewBrainActivity mActivity;
    private PhoneWebMindNoteFragment mMap;

    // A new map as the note editor opens one. No script runs in the web view here, so the test
    // tells the bridge what the page tells it once loaded, then waits for the new note (id -2).
    private BaseMindNoteBridgeInterface<?> open() throws Exception {
        NoteLoadDataEntity entity = NoteLoadDataBuilder.createMindNoteFromNormalNote(1, "");
        entity.setFolderId(0);
        entity.setNoteId(-2);
        Intent intent = new Intent("com.miui.notes.action.MIND").putExtra("entity", entity);
        mActivity = Robolectric.buildActivity(WebViewBrainActivity.class, intent).setup().get();
        WebView page = mActivity.findViewById(R.id.web_view);
        BaseMindNoteBridgeInterface<?> bridge =
                (BaseMindNoteBridgeInterface<?>) shadowOf(page).getJavascriptInterface("note_interface");
        bridge.onPagePrepare();
        bridge.onDataPrepare();
        mMap = (PhoneWebMindNoteFragment) bridge.getBaseFragment();
        for (int i = 0; i < 100 && mMap.getNoteId() != -2; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return bridge;
    }

    // The map's picture as the page hands it on: a JPEG data URL to save or share, a PNG one for the thumbnail.
    public static String picture(Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLUE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(format, 100, bytes);
        return "data:image/" + format.name().toLowerCase() + ";base64,"
                + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void aSavedPictureGoesToTheGallery() throws Exception {
        BaseMindNoteBridgeInterface<?> bridge = open();
        bridge.startSave();
        bridge.savePicToGallery(picture(Bitmap.CompressFormat.JPEG));
        bridge.stopShowDialog();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        boolean inGallery = false;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(mActivity.getContentResolver()).getInsertStatements()) {
            inGallery |= MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri());
        }
        assertTrue(inGallery);
        assertEquals(mActivity.getString(R.string.save_to_local_success_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSharedPictureGoesToTheShareScreen() throws Exception {
        BaseMindNoteBridgeInterface<?> bridge = open();
        String picture = picture(Bitmap.CompressFormat.JPEG);
        bridge.startShare();
        bridge.shareMind(picture);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Intent share = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SnsEditActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(SnsEditActivity.EXTRA_TYPE_AS_IMAGE, share.getIntExtra("extra_type", 0));
        // The picture goes with the intent through the share holder, as the share screen reads it.
        assertEquals(picture, MindShareDataHolder.getInstance().getData("extra_share_pic"));
    }

    @Test
    public void theSavedMapKeepsItsPicture() throws Exception {
        // The page hands on the content after each change, then the map's picture and the content on back.
        BaseMindNoteBridgeInterface<?> bridge = open();
        bridge.setData(MAP);
        bridge.setThumbnail(picture(Bitmap.CompressFormat.PNG));
        bridge.onBackPressed(MAP);
        for (int i = 0; i < 100 && mMap.getNoteId() <= 0; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        WorkingNote saved = WorkingNote.loadNote("_id=?", new String[]{String.valueOf(mMap.getNoteId())});
        String thumbnail = NoteSchema.retrieveMindThumbnail(saved.getWorkingMindContent());
        assertTrue(new File(AttachmentUtils.getAttachmentPath(mActivity, thumbnail)).length() > 0);
    }

    @Test
    public void anEmptyNewMapTurnsBackIntoANormalNote() throws Exception {
        BaseMindNoteBridgeInterface<?> bridge = open();
        bridge.backToNormalNote();
        Intent note = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), note.getComponent().getClassName());
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, note.getAction());
        assertTrue(mActivity.isFinishing());
    }
}
