/*
 * Exercises the checks behind the picture creation screen's start button and its device check.
 * With no description the start button shows the add-tip toast, and with a description but no
 * source picture it shows the add-picture toast. verifyAccount refuses the test device with a
 * disable toast. With a network that reports internet, a picture path and a description, starting
 * without an account leaves the detail view hidden.
 */
package com.miui.notes.aisd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.miui.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDActivityTest {
    @Test
    public void creationAsksForDescriptionThenPictureAndRefusesOtherDevices() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDActivity.class);
        SDActivity activity = Robolectric.buildActivity(SDActivity.class, intent).setup().get();
        // Runs work posted during creation before any button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_start).performClick();
        // With empty input, the toast asks for a description.
        assertEquals(activity.getString(R.string.prompt_add_tip), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_input)).setText("a cat on the moon");
        activity.findViewById(R.id.btn_start).performClick();
        // With text set but no image extra in the intent, the toast asks for the original picture,
        // so the description is checked before the picture.
        assertEquals(activity.getString(R.string.prompt_add_origin_pic), ShadowToast.getTextOfLatestToast());

        // The creation service serves two devices only; this one is not among them.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(SDActivity.verifyAccount(caller));
        assertEquals(caller.getString(R.string.creation_ai_disable_title), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startWithoutAnAccountDoesNotBeginCreation() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Reports internet on the active network so that, of the checked conditions, only the
        // account is missing.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDActivity.class)
                .putExtra("intent_ai_image_url", "/sdcard/pic.png");
        SDActivity activity = Robolectric.buildActivity(SDActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.et_input)).setText("a cat on the moon");
        activity.findViewById(R.id.btn_start).performClick();
        // rl_detail stays GONE, which is how the test sees that creation did not begin.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_detail).getVisibility());
    }
}
