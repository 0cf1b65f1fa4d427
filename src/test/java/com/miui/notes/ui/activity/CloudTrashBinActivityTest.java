/*
 * Checks that the VIEW_WEB_LOGIN intent resolves to this activity. The activity loads the intent's
 * URL in a WebView placed first in its container, and it adopts the page title as its own title.
 * An intent with another action adds no page at all.
 */
package com.miui.notes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.miui.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudTrashBinActivityTest {

    @Test
    public void theSettingsIntentOpensItsPageAndThePageTitleBecomesTheTitle() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://cloud.example/mobile/note/trash?_locale=en_US";
        // The intent that the settings screen's "cloud trash bin" item sends.
        Intent intent = new Intent(CloudTrashBinActivity.ACTION_VIEW_WEB_LOGIN, Uri.parse(url));
        assertEquals(CloudTrashBinActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        CloudTrashBinActivity activity = Robolectric.buildActivity(CloudTrashBinActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The shadow WebView only records the URL it was given. The title callback is therefore
        // invoked directly on the client the activity installed.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Trash");
        assertEquals("Trash", activity.getTitle().toString());

        // Another action opens no page.
        activity = Robolectric.buildActivity(CloudTrashBinActivity.class,
                new Intent(Intent.ACTION_EDIT, Uri.parse(url))).setup().get();
        // With ACTION_EDIT and the same URL, nothing is added to the container.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
    }
}
