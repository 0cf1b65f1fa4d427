/*
 * Checks the widget block provider through ContentResolver.call on its authority and through its
 * device lists. Each test registers a provider instance with Robolectric and then changes its
 * blacklist or whitelist directly, forcing the device tier cache to low-end where needed. The
 * cache is reset after every test.
 */
package com.miui.notes.ai.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.os.Build;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.DeviceTierUtils;

@RunWith(RobolectricTestRunner.class)
public class AiTextWidgetBlockProviderTest {
    private static final String AUTHORITY = "com.miui.notes.ai.text.widget.provider";

    @After
    public void tearDown() {
        // The low-end flag is cached statically, so it is cleared to keep one test's value out of
        // the next.
        DeviceTierUtils.setLowEndCache(null);
    }

    private boolean allowed(ContentResolver resolver) {
        // Reads is_allowed from the Bundle that call returns for the isAiWidgetAllowed method.
        return resolver.call(AUTHORITY, "isAiWidgetAllowed", null, null).getBoolean("is_allowed");
    }

    @Test
    public void widgetQueryAnswersThroughTheRegisteredProvider() {
        AiTextWidgetBlockProvider provider = Robolectric.setupContentProvider(AiTextWidgetBlockProvider.class, AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertTrue(allowed(resolver));
        // With the product feature off, neither the enhanced display nor the handwriting correction is allowed.
        assertFalse(resolver.call(AUTHORITY, "allowAiEnhancedDisplay", null, null).getBoolean("allowAiEnhancedDisplay"));
        assertFalse(resolver.call(AUTHORITY, "calcHandWhiteSupport", null, null).getBoolean("calcHandWhiteSupport"));
        // An unknown method name gives a null Bundle.
        assertNull(resolver.call(AUTHORITY, "unknown", null, null));

        // Putting the current Build.DEVICE on the blacklist makes the next call answer false, so
        // the list is read on each call.
        provider.deviceBlacklist.add(Build.DEVICE);
        assertFalse(allowed(resolver));
    }

    @Test
    public void lowEndDeviceIsAllowedOnlyWhenWhitelisted() {
        AiTextWidgetBlockProvider provider = Robolectric.setupContentProvider(AiTextWidgetBlockProvider.class, AUTHORITY);
        DeviceTierUtils.setLowEndCache(true);
        // With the low-end cache true and the device not whitelisted, the result is false.
        assertFalse(provider.isAiWritingSupported(false));
        provider.deviceWhitelist.add(Build.DEVICE);
        assertTrue(provider.isAiWritingSupported(false));
        // Even with the device whitelisted, passing true gives false.
        assertFalse(provider.isAiWritingSupported(true));
    }
}
