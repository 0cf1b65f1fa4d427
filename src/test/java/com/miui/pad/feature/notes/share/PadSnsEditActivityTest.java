package com.miui.pad.feature.notes.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.miui.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PadSnsEditActivityTest {

    @Test
    public void hybridShareWaitsForTheRenderedImagesBehindTheProgressDialog() {
        // The text share's render needs the duokantext native library, so the hybrid share is started.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PadSnsEditActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "note body")
                .putExtra(Intent.EXTRA_TITLE, "note title")
                .putExtra("extra_type", PadSnsEditActivity.EXTRA_TYPE_AS_HYBRID);
        PadSnsEditActivity activity = Robolectric.buildActivity(PadSnsEditActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.share_container).getVisibility());
        assertEquals(activity.getString(R.string.sns_title_edit), activity.getAppCompatActionBar().getTitle());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closesWithoutTextOrTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PadSnsEditActivity.class);
        PadSnsEditActivity activity = Robolectric.buildActivity(PadSnsEditActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
