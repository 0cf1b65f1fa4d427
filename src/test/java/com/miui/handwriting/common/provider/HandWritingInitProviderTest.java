/*
 * Starts the init content provider under Robolectric and checks that its startup hands the running
 * application to both context fields of the holder.
 */
package com.miui.handwriting.common.provider;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.net.Uri;

import appcontext.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HandWritingInitProviderTest {

    @Test
    public void startHandsTheApplicationToTheHolder() {
        HandWritingInitProvider provider = Robolectric.setupContentProvider(HandWritingInitProvider.class);
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.appContext);
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.context);
        // A query on the provider's authority is expected to return null rather than a cursor.
        assertNull(provider.query(Uri.parse("content://com.miui.notes.handwriting.init"), null, null, null, null));
    }
}
