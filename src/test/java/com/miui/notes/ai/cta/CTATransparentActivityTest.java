/*
 * Checks, under Robolectric, that the transparent consent activity starts the system permission
 * statement for a result, stores the consent and tells a shared listener, and that a later launch
 * skips the statement once consent is stored. One listener, installed before all tests, appends
 * "agree" or "reject" to a static list, and each test clears that list before it drives the
 * activity. The global permission activity gets the same start-and-skip check against its own
 * accepted flag.
 */
package com.miui.notes.ai.cta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miui.notes.ai.utils.AiAgreementUtils;
import com.miui.notes.ai.utils.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CTATransparentActivityTest {
    /**
     * The list is static because the listener sits in a static holder for the whole class, so each
     * test clears it first and the asserted string then holds only that test's events.
     */
    private static final List<String> EVENTS = new ArrayList<>();

    @BeforeClass
    public static void listen() {
        // This runs once for the class, and the activities under test report each outcome to
        // whatever instance the holder has.
        CtaListenerHolder.setInstance(new CtaResultListener() {
            @Override
            public void agree() {
                EVENTS.add("agree");
            }

            @Override
            public void reject() {
                EVENTS.add("reject");
            }
        });
    }

    private static Intent launched(Activity activity) {
        // Takes the next intent started for a result from the shadow; the shadow consumes it, so a
        // second call gives the following intent or null.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void agreeingToTheStatementIsStoredAndHeard() {
        EVENTS.clear();
        Context context = RuntimeEnvironment.getApplication();
        CTATransparentActivity activity = Robolectric.buildActivity(CTATransparentActivity.class).setup().get();
        Intent statement = launched(activity);
        assertEquals("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW", statement.getAction());
        assertEquals("com.miui.securitycenter", statement.getPackage());
        // The statement is expected to carry exactly three runtime permission names.
        assertEquals(3, statement.getStringArrayExtra("runtime_perm").length);

        // The shadow delivers this result to onActivityResult; code 1 leads to stored consent, one
        // "agree" event and a finishing activity.
        shadowOf(activity).receiveResult(statement, 1, null);
        assertTrue(AiAgreementUtils.isCtaAgreed(context));
        assertEquals("[agree]", EVENTS.toString());
        assertTrue(activity.isFinishing());

        // Once agreed, the screen closes at once and asks nothing.
        CTATransparentActivity again = Robolectric.buildActivity(CTATransparentActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void rejectingLeavesTheStatementUnaccepted() {
        EVENTS.clear();
        CTATransparentActivity activity = Robolectric.buildActivity(CTATransparentActivity.class).setup().get();
        // Code 666 leads to "reject", with no consent stored, and the screen still finishes.
        shadowOf(activity).receiveResult(launched(activity), 666, null);
        assertFalse(AiAgreementUtils.isCtaAgreed(activity));
        assertEquals("[reject]", EVENTS.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void globalStatementIsAskedUntilAccepted() {
        GlobalPermissionActivity activity = Robolectric.buildActivity(GlobalPermissionActivity.class).setup().get();
        Intent statement = launched(activity);
        assertEquals("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW", statement.getAction());
        // With result 0 the activity finishes.
        shadowOf(activity).receiveResult(statement, 0, null);
        assertTrue(activity.isFinishing());

        // Marks the statement as accepted so that the next launch finishes without starting it.
        PreferenceUtils.setPermissionAccepted(RuntimeEnvironment.getApplication(), true);
        GlobalPermissionActivity accepted = Robolectric.buildActivity(GlobalPermissionActivity.class).setup().get();
        assertTrue(accepted.isFinishing());
        assertNull(shadowOf(accepted).getNextStartedActivityForResult());
    }
}
