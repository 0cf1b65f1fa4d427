/*
 * Checks the AI settings screen in one pass. Its upload switch starts on, and a click turns upload
 * off and accepted mode on in the preferences. The upload row stays hidden on a device without the
 * text tools. The usage text is numbered and carries an image where its placeholder was.
 */
package com.miui.ai.text.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.miui.notes.ai.utils.AiAgreementUtils;
import com.miui.notes.ai.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AISettingActivityTest {
    @Test
    public void switchStoresUploadChoiceAndTextIsNumberedWithIcon() {
        AISettingActivity activity = Robolectric.buildActivity(AISettingActivity.class).setup().get();
        assertTrue(activity.uploadSwitch.isChecked());

        // Turning upload off makes the on-device model write instead.
        activity.uploadSwitch.performClick();
        assertFalse(AiAgreementUtils.isUploadEnabled(activity));
        assertTrue(PreferenceUtils.isAcceptedMode(activity));

        // This test device can't run the AI text tools, so the upload row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.upload_item).getVisibility());

        String usage = activity.usageText.getText().toString();
        assertTrue(usage, usage.startsWith("1.\t"));
        assertTrue(usage, usage.contains("\uFFFC") && !usage.contains("{icon}"));
        // The introduction must reach at least a fourth numbered item, which starts after a
        // newline and is followed by a tab.
        assertTrue(((TextView) activity.findViewById(R.id.content_introduction_text)).getText().toString().contains("\n4.\t"));
    }
}
