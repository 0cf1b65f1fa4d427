/*
 * Checks that a summary request with no signed-in account ends in an AIError.Error carrying code
 * -2 on the manager's error LiveData. The request runs off the main thread and posts its result
 * back, so the test idles the main looper and sleeps in turn until a value arrives or ten seconds
 * pass.
 */
package com.miui.notes.ai.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miui.notes.ai.network.request.AIError;
import com.miui.notes.ai.network.request.ResponseErrorDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AINotesRequestManagerTest {
    @Test
    public void signedOutSummaryEndsInRequestError() throws InterruptedException {
        // The shared request singleton gets the application before the manager uses it.
        AiNoteRequest.INSTANCE.init(RuntimeEnvironment.getApplication());
        AINotesRequestManager manager = new AINotesRequestManager();
        manager.requestSummarizeText("Buy milk, call the plumber, book the flights.");

        // The request runs on the IO dispatcher and reports back on the main thread.
        long end = System.currentTimeMillis() + 10_000;
        // Idling runs the posted LiveData update; the ten-second limit keeps a hung request from
        // stalling the test, which then fails on the null value.
        while (manager.get_errorLiveData().getValue() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AIError<ResponseErrorDetail> error = manager.get_errorLiveData().getValue();
        // The value is passed as the failure message, so a wrong result shows what actually
        // arrived.
        assertTrue(String.valueOf(error), error instanceof AIError.Error);
        assertEquals(-2, ((AIError.Error<ResponseErrorDetail>) error).getParam().getCode());
    }
}
