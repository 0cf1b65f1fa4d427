/*
 * Tests how AccessibilityDelegateUtil sets role descriptions and selected state on a view. Role
 * delegates depend on a process-wide callback that maps a widget type to a string resource: with
 * no callback, no delegate is attached, and once one is registered the node's role description is
 * that resource's text. Because the callback is static, the @After clears it after each test so no
 * test sees another's mapping.
 */
package com.miui.notes.base.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityDelegateUtilTest {
    /**
     * One plain view per test instance; each assertion builds a new node info from it, so it
     * reflects the delegate set last.
     */
    private final View view = new View(RuntimeEnvironment.getApplication());

    @After
    public void clearCallback() {
        AccessibilityDelegateUtil.setCallback(null);
    }

    /**
     * Builds a fresh node info, wraps it in the compat class to read the role description, and
     * turns a null into the text "null" through String.valueOf.
     */
    private String roleDescription() {
        return String.valueOf(AccessibilityNodeInfoCompat.wrap(view.createAccessibilityNodeInfo())
                .getRoleDescription());
    }

    @Test
    public void widgetsAreAnnouncedByTheTalkbackStringOfTheirTypeOnceRegistered() throws InterruptedException {
        // NoteApp registers the app's types at start, on its "appInitiatorWorker" thread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("appInitiatorWorker".equals(thread.getName())) {
                thread.join();
            }
        }
        AccessibilityDelegateUtil.setCallback(null);
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(view);
        // With no callback, the button setter leaves the view without any accessibility delegate.
        assertNull(view.getAccessibilityDelegate());

        // Maps CHECKBOX to the framework's yes string and every other type to ok, so the two
        // assertions can tell which type was used.
        AccessibilityDelegateUtil.INSTANCE.registerAccessibilityWidgetTypes(type ->
                type == AccessibilityWidgetType.CHECKBOX ? android.R.string.yes : android.R.string.ok);
        AccessibilityDelegateUtil.setCheckBoxAccessibilityDelegate(view);
        // The expected text comes from the view's own context, so the check holds in whatever
        // locale the test runs.
        assertEquals(view.getContext().getString(android.R.string.yes), roleDescription());
        AccessibilityDelegateUtil.setButtonAccessibilityDelegate(view);
        assertEquals(view.getContext().getString(android.R.string.ok), roleDescription());
    }

    @Test
    public void selectedStateIsReportedWithoutARegisteredCallback() {
        // Unlike the role setters, this works with no callback registered, since the @After has
        // cleared it before this test.
        AccessibilityDelegateUtil.setSelectedAccessibilityDelegate(view, true);
        assertTrue(view.createAccessibilityNodeInfo().isSelected());
        AccessibilityDelegateUtil.setSelectedAccessibilityDelegate(view, false);
        assertFalse(view.createAccessibilityNodeInfo().isSelected());
    }
}
