package com.miui.notes.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivateNotesNaviActivityTest {

    @Test
    public void hiddenNotesStayHiddenUntilThePasswordUnlocksThem() {
        PrivateNotesNaviActivity activity = Robolectric.buildActivity(PrivateNotesNaviActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivateNotesNaviActivity.class)).setup().get();
        assertEquals(View.GONE, activity.findViewById(android.R.id.content).getVisibility());
        // With no privacy password yet, the screen asks for one to be set.
        assertEquals("android.app.action.PRIVACY_PASSWORD_SET_NEW_PASSWORD",
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
