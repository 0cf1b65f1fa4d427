/*
 * Starts the hybrid editor demo activity and checks that it stays open with the phone note edit
 * fragment in its content container. It then checks that the web client does not intercept a note
 * image URL ending right after its path prefix.
 */
package com.miui.hybirdeditor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.miui.notes.feature.noteedit.PhoneHybridNoteEditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HybridEditorDemoActivityTest {
    @Test
    public void startsAndShowsTheEditor() {
        HybridEditorDemoActivity activity = Robolectric.buildActivity(HybridEditorDemoActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(miuix.media.R.id.content)
                instanceof PhoneHybridNoteEditFragment);
    }

    @Test
    public void anImageWithNoFileNameIsLeftToTheWebView() {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://com.miui.notes/note_image/"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        // A null return leaves the request to the WebView's own loading, so an image URL with no
        // file name is not served by the client.
        assertNull(new WebRichEditorClient(RuntimeEnvironment.getApplication()).shouldInterceptRequest(null, request));
    }
}
