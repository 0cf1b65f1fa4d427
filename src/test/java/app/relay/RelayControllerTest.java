/*
 * Runs under Robolectric against a real activity to check how a relay bundle is built from a
 * handoff session and read back. The first test checks the session builder's own rules; the other
 * two build bundles through RelayController. One passes the bundle's intent uri to RelayPublisher
 * and expects the saved state back through the deep-link callback, and the other checks which link
 * and package list fill the browser entries.
 */
package app.relay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.xiaomi.dist.handoff.sdk.Handoff;
import com.xiaomi.dist.handoff.sdk.HandoffSession;
import com.xiaomi.dist.handoff.sdk.callback.DeepLinkCallback;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RelayControllerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void sessionNeedsALinkAndIsUnsupportedOffMiui() {
        // Building with no link set throws InvalidParameterException, and isSupport answers false
        // in the Robolectric environment.
        assertThrows(InvalidParameterException.class, () -> Handoff.from(activity).build());
        assertFalse(Handoff.isSupport(activity));
    }

    @Test
    public void appIntentBundleCarriesSavedStateThatThePublisherRestores() {
        // A one-slot array lets the anonymous callback hand the restored bytes out, since it can
        // only capture effectively final locals.
        byte[][] restored = new byte[1][];
        HandoffSession session = Handoff.from(activity)
                .setDeepLink(() -> Uri.parse("minote://page/navi/app_setting/"), new DeepLinkCallback() {
                    @Override public byte[] onSaveState() {
                        return new byte[] {1, 2, 3};
                    }

                    @Override public void onRestoreState(byte[] state) {
                        restored[0] = state;
                    }
                })
                .build();
        // The supplier hands the controller this same session, so the state saved here is the one
        // the publisher restores below.
        Bundle bundle = new RelayController(activity.getApplication(), () -> session, 0).buildRelayBundle();
        assertEquals(Collections.singletonList(activity.getPackageName()),
                bundle.getStringArrayList("relay_intent_package_list"));
        Uri uri = bundle.getParcelable("relay_intent_uri");

        // The publisher gets only an intent built from the bundle's uri, so the bytes {1, 2, 3}
        // must reach onRestoreState through that uri and the session.
        new RelayPublisher(session, 0).restoreSessionState(new Intent(Intent.ACTION_VIEW, uri));
        assertArrayEquals(new byte[] {1, 2, 3}, restored[0]);
    }

    @Test
    public void browserBundlePrefersTheAppLink() {
        HandoffSession session = Handoff.from(activity)
                .setDeepLink(() -> Uri.parse("minote://page/navi/app_setting/"))
                .setAppLink(() -> Uri.parse("https://notes.example/n/1"))
                .build();
        Bundle own = new RelayController(activity.getApplication(), () -> session, 0).buildRelayBundle();
        assertEquals("https://notes.example/n/1", own.getString("relay_browser_url"));
        assertEquals(Arrays.asList(activity.getPackageName(), "com.android.browser"),
                own.getStringArrayList("relay_browser_package_list"));
        // With a last argument of 2 instead of 0, the app's own package is dropped from the
        // browser list, leaving only the browser.
        Bundle browserOnly = new RelayController(activity.getApplication(), () -> session, 2).buildRelayBundle();
        assertEquals(Collections.singletonList("com.android.browser"),
                browserOnly.getStringArrayList("relay_browser_package_list"));
    }
}
