/*
 * Tests the CTA content provider registered under the com.miui.notes.cta authority. Its call
 * method reports, under the is_accept key, whether the permission preference has been set to
 * accepted, and its query method refuses to run. Each test registers the provider with Robolectric
 * first so the content resolver can reach the authority.
 */
package com.miui.notes.cta;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.miui.notes.ai.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CTAProviderTest {
    private static final Uri URI = Uri.parse("content://com.miui.notes.cta");

    @Test
    public void callReportsWhetherThePrivacyTermsWereAccepted() {
        Robolectric.setupContentProvider(CTAProvider.class, "com.miui.notes.cta");
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();

        // With the preference not yet set, the answer is false.
        assertFalse(resolver.call(URI, "isAccept", null, null).getBoolean("is_accept"));
        PreferenceUtils.setPermissionAccepted(context, true);
        // The same call reads the preference again, so the answer follows it without restarting
        // the provider.
        assertTrue(resolver.call(URI, "isAccept", null, null).getBoolean("is_accept"));
    }

    /**
     * expected makes the test pass only if query throws UnsupportedOperationException.
     */
    @Test(expected = UnsupportedOperationException.class)
    public void queryIsRefused() {
        Robolectric.setupContentProvider(CTAProvider.class, "com.miui.notes.cta");
        RuntimeEnvironment.getApplication().getContentResolver().query(URI, null, null, null, null);
    }
}
