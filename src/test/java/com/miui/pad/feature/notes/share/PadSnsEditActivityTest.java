/*
 * Checks the pad share-editing screen in its hybrid mode and on an empty intent. A hybrid launch
 * must hide the share container, title the bar for editing and show a dialog while rendered images
 * are awaited. An intent with neither text nor title must finish the screen during setup. The last
 * test builds a real editor activity, calls its web view's JavaScript bridge with one PNG picture,
 * and checks the stored image URI, the decoded width and the preview.
 */
package com.miui.pad.feature.notes.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.R;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.activity.WebViewBrainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.miui.duokantext", "com.miui.richeditor.share.render.CommonRender",
        "com.miui.richeditor.share.render.MamlViewRender"})
public class PadSnsEditActivityTest {

    @Test
    public void hybridShareWaitsForTheRenderedImagesBehindTheProgressDialog() {
        // The text share's render needs the duokantext native library, so the hybrid share is started.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PadSnsEditActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "note body")
                .putExtra(Intent.EXTRA_TITLE, "note title")
                .putExtra("extra_type", PadSnsEditActivity.EXTRA_TYPE_AS_HYBRID);
        PadSnsEditActivity activity = Robolectric.buildActivity(PadSnsEditActivity.class, intent).setup().get();
        // In the hybrid share the share container stays gone while the latest dialog is showing,
        // before any rendered image arrives.
        assertEquals(View.GONE, activity.findViewById(R.id.share_container).getVisibility());
        assertEquals(activity.getString(R.string.sns_title_edit), activity.getAppCompatActionBar().getTitle());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closesWithoutTextOrTitle() {
        // With neither EXTRA_TEXT nor EXTRA_TITLE, setup alone must leave the screen finishing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PadSnsEditActivity.class);
        PadSnsEditActivity activity = Robolectric.buildActivity(PadSnsEditActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    // Native graphics mode gives real pixel encoding and decoding, which the width check and the
    // preview check rely on.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hybridShareShowsTheNoteThatTheEditorPageDrew() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PadSnsEditActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "note body")
                .putExtra("extra_type", PadSnsEditActivity.EXTRA_TYPE_AS_HYBRID);
        PadSnsEditActivity activity = Robolectric.buildActivity(PadSnsEditActivity.class, intent).setup().get();
        WebViewBrainActivityTest.forgetEarlierTestsFolders();
        Intent edit = new Intent(Intent.ACTION_INSERT_OR_EDIT).putExtra("com.miui.notes.folder_id", 0L);
        // An editor activity is built only for its web view. The bridge object that is registered
        // on that view under rich_editor_interface is fetched from the shadow and called directly.
        WebView page = Robolectric.buildActivity(EditActivity.class, edit).setup().get().findViewById(R.id.web_view);
        ((HybridEditorScriptInterface) shadowOf(page).getJavascriptInterface("rich_editor_interface"))
                // The editor page hands on the note drawn on a canvas, as a PNG data URL, through the editor's
                // bridge (the pad editor's fragment takes it as the phone one built here does).
                .onShareImage(new String[]{WebViewBrainActivityTest.picture(Bitmap.CompressFormat.PNG)});
        // After idling, the share screen must hold exactly one image URI.
        ShadowLooper.idleMainLooper();
        Uri[] images = activity.mHybridEditorRenderImgUris;
        assertEquals(1, images.length);
        // Decoding through the content resolver checks that the URI opens a readable image file
        // that is 40 px wide, not merely that a URI was stored.
        assertEquals(40, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(images[0])).getWidth());
        // The preview shows the picture once it is drawn to the share file.
        WebViewBrainActivityTest.waitForTheShareTargets(activity);
        assertTrue(WebViewBrainActivityTest.showsPicture(activity.findViewById(R.id.preview)));
    }
}
