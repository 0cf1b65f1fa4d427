/*
 * Drives AiCapability under Robolectric with a fresh instance per test: setUp builds it and
 * tearDown destroys it. Recognition and transcription results arrive through posts to the main
 * looper. For that reason await advances the paused looper clock while it polls a latch that the
 * callbacks release. The tests check the error code of a recognition that never starts, and the
 * failure code, stage and tracking fields of transcription requests.
 */
package com.xiaomi.ai.capability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.ai.capability.callback.ErrorCallback;
import com.xiaomi.ai.capability.callback.SpeechRecognizeCallback;
import com.xiaomi.ai.capability.model.RecognizeResult;
import com.xiaomi.ai.capability.request.TransCallback;
import com.xiaomi.ai.capability.request.model.TransReqResponse;
import com.xiaomi.ai.capability.request.model.TransResResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * AiCapability as the notes' recorder drives it, with a cloud engine that never connects and a
 * transcription service that cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AiCapabilityTest {
    private AiCapability capability;

    @Before
    public void setUp() {
        // AiCoreTest uses the same config literal; the last three arguments of the AiCapability
        // constructor are left null.
        AiConfig config = new AiConfig(false, 0, false, "client", "secret", "key", "ua", 5, 14400,
                true, true);
        capability = new AiCapability(RuntimeEnvironment.getApplication(), config, null, null, null);
    }

    @After
    public void tearDown() {
        // Because @After runs even when a test fails, every capability is destroyed before the
        // next test builds its own.
        capability.destroy();
    }

    /** Runs the main looper (engine start timeout, token replies) until the latch opens. */
    private static boolean await(CountDownLatch latch) throws InterruptedException {
        // There are at most 200 rounds, each advancing the looper by one simulated second and then
        // waiting 50 ms of real time. Callbacks delayed by up to about 200 simulated seconds are
        // therefore caught, and the helper gives up after about 10 real seconds.
        for (int i = 0; i < 200; i++) {
            // A paused Robolectric looper runs delayed posts only when its clock is moved, so
            // without this step the engine start timeout would never fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (latch.await(50, TimeUnit.MILLISECONDS)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void recognitionWithoutEngineFailsWithStartError() throws Exception {
        CountDownLatch failed = new CountDownLatch(1);
        // One-element arrays let the anonymous callbacks store results for the test to read, since
        // captured locals must be effectively final.
        int[] code = {0};
        boolean[] started = {false};
        SpeechRecognizeCallback recognizeCallback = new SpeechRecognizeCallback() {
            @Override
            public void onRecognizeStart(String dialogId) {
                started[0] = true;
            }

            @Override
            public void onRecognizeResult(String dialogId, RecognizeResult result) {
            }

            @Override
            public void onRecognizeStop(String dialogId, int code, String reason) {
            }
        };
        ErrorCallback errorCallback = (dialogId, errorCode, msg) -> {
            code[0] = errorCode;
            failed.countDown();
        };

        capability.startRecognize(-1, "", false, "zh_CN", null, false, false, false,
                recognizeCallback, null, errorCallback);

        assertTrue(await(failed));
        // The error callback must report 2002 while onRecognizeStart never runs, so the failure
        // comes before any dialog starts.
        assertEquals(2002, code[0]);
        assertFalse(started[0]);
    }

    /**
     * Stores the arguments of onFail and the track record, then opens the latch; the starting
     * values -1 and -2 differ from the codes and stages the tests expect.
     */
    private static class RecordingTransCallback implements TransCallback {
        final CountDownLatch failed = new CountDownLatch(1);
        int code = -1;
        int stage = -2;
        String msg;
        Map<String, String> record;

        @Override
        public void onStage(String requestId, int stage, String msg) {
        }

        @Override
        public void onUploadFileSuccess(long span, TransReqResponse response) {
        }

        @Override
        public void onFetchTranscribeResultSuccess(long span, TransResResponse response) {
        }

        @Override
        public void onFetchPolishResultSuccess(long span, TransResResponse response) {
        }

        @Override
        public void onFail(String requestId, int code, String msg, int stage) {
            this.code = code;
            this.msg = msg;
            this.stage = stage;
            failed.countDown();
        }

        @Override
        public void onTrackRecord(Map<String, String> record) {
            // The tests read this as soon as the failed latch opens, so they rely on the track
            // record being delivered no later than onFail.
            this.record = record;
        }
    }

    @Test
    public void transcriptionOfMissingFileFailsAtUpload() throws Exception {
        RecordingTransCallback callback = new RecordingTransCallback();

        // For a path that does not exist, the callback must report code 10 at stage 0. The record
        // marks result false and link_node 1, and its audio format matches the .m4a extension in
        // upper case.
        capability.getAsrResult("recorder", Collections.singletonList("zh_CN"), true,
                "/nonexistent/record.m4a", 1000L, false, 2, 10L, true, callback);

        assertTrue(await(callback.failed));
        assertEquals(10, callback.code);
        assertEquals("audio file not exist", callback.msg);
        assertEquals(0, callback.stage);
        assertEquals("false", callback.record.get("result"));
        assertEquals("1", callback.record.get("link_node"));
        assertEquals("M4A", callback.record.get("audio_format"));
    }

    @Test
    public void transcriptionFailsWithConnectErrorWhenServiceIsUnreachable() throws Exception {
        // A real but empty temp file gets past the file check, so the failure comes from the
        // network. Code 2 matches the ConnectException mapping checked in RequestRulesTest.
        File audio = File.createTempFile("record", ".mp3");
        audio.deleteOnExit();
        RecordingTransCallback callback = new RecordingTransCallback();

        capability.getAsrResult("recorder", Collections.singletonList("zh_CN"), true,
                audio.getPath(), 1000L, false, 2, 10L, true, callback);

        assertTrue(await(callback.failed));
        assertEquals(2, callback.code);
        assertEquals(0, callback.stage);
        assertEquals("0", callback.record.get("link_node"));
    }
}
