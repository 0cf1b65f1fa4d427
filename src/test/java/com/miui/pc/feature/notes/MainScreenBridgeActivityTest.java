/*
 * Checks the bridge activity that the main screen opens for one method or for a finish. Selecting
 * a photo must start a picker wrapped for a result, forward the result as a broadcast and finish
 * the bridge. A finish intent with no extras, or a finish broadcast that arrives while the bridge
 * is open, must close it.
 */
package com.miui.pc.feature.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenBridgeActivityTest {

    @Test
    public void selectPhotoOpensThePickerAndBroadcastsItsResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainScreenBridgeActivity.class)
                .putExtra(MainScreenBridgeActivity.EXTRA_METHOD, MainScreenBridgeActivity.METHOD_SELECT_PHOTO);
        MainScreenBridgeActivity activity =
                Robolectric.buildActivity(MainScreenBridgeActivity.class, intent).setup().get();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainScreenBridgeActivity.REQUEST_CODE_GALLERY, started.requestCode);
        // The started intent wraps the pick intent in EXTRA_INTENT, as a chooser does, and asks
        // for at most 10 pictures.
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(10, pick.getIntExtra(MainScreenBridgeActivity.KEY_PICK_UPPER_BOUND, 0));

        // Cancelling the picker must broadcast the result and finish the bridge. The last
        // broadcast that was sent is read.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals(MainScreenBridgeActivity.BRIDGE_ACTION_RESULT, result.getAction());
        assertEquals(MainScreenBridgeActivity.REQUEST_CODE_GALLERY, result.getIntExtra("request_code", 0));
        // The default of 1 differs from RESULT_CANCELED, which is 0, so a missing extra fails.
        assertEquals(Activity.RESULT_CANCELED, result.getIntExtra("result_code", 1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFinishIntentWithoutExtrasClosesTheBridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainScreenBridgeActivity.class)
                .setAction(MainScreenBridgeActivity.BRIDGE_ACTION_FINISH);
        // The finish action arrives in the launch intent itself, so the bridge must finish during
        // setup.
        assertTrue(Robolectric.buildActivity(MainScreenBridgeActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void aFinishBroadcastClosesTheBridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainScreenBridgeActivity.class);
        MainScreenBridgeActivity activity =
                Robolectric.buildActivity(MainScreenBridgeActivity.class, intent).setup().get();
        activity.sendBroadcast(new Intent(MainScreenBridgeActivity.BRIDGE_ACTION_FINISH));
        // Idling delivers the broadcast to the bridge's registered receiver before the finishing
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
