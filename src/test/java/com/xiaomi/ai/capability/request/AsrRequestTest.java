/*
 * Builds an AsrRequest around SilentRequest and an IManager that records each id it is asked to
 * cancel. Two uploads are started and then the first one's Cancelable is cancelled. The test
 * checks that the manager receives only the first upload's id, so cancel state is kept per call
 * and not for the whole AsrRequest.
 */
package com.xiaomi.ai.capability.request;

import static org.junit.Assert.assertEquals;

import com.xiaomi.ai.capability.request.model.TransReqResponse;
import com.xiaomi.ai.capability.request.model.TransResResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Transcription flows of one AsrRequest, with a request that never answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AsrRequestTest {

    /** Hands out "upload:" + file path as each upload's id and never calls back. */
    private static class SilentRequest implements IRequest {
        /**
         * Each stub returns a fixed prefix plus its input, so every id shows which call and which
         * file or task produced it.
         */
        @Override public String fetchTranscribeResult(String taskId, String requestOrigin, TransResultCallback callback) { return "fetch:" + taskId; }
        @Override public String fetchPolishResult(String taskId, String requestOrigin, TransResultCallback callback) { return "polish:" + taskId; }
        @Override public String fastTranscribeRequestV1(List<String> asrLangList, String requestOrigin, boolean isEnableSpeakerRecognition,
                String filePath, long audioDuration, boolean isEnablePolish, TransRequestCallback callback) { return "upload:" + filePath; }
        @Override public String fastTranscribeRequestV2(List<String> asrLangList, String requestOrigin, boolean isEnableSpeakerRecognition,
                String fileId, long audioDuration, TransRequestCallback callback) { return "v2:" + fileId; }
        /**
         * The text check, polish and share calls return empty strings because this test never
         * reaches them.
         */
        @Override public String checkTextInput(String domain, String query, boolean isLlm, String toSpeak, CheckTextInputCallback callback) { return ""; }
        @Override public String llmPolish(String channel, String data, LlmPolishCallback callback) { return ""; }
        @Override public String transcribeShareRequest(String transcribeText, String summaryText, List<String> picUrls, String fileId,
                Long audioDuration, ShareRequestCallback callback) { return ""; }
    }

    /**
     * One callback that ignores every event, shared by both uploads.
     */
    private static final TransCallback QUIET = new TransCallback() {
        @Override public void onStage(String requestId, int stage, String msg) { }
        @Override public void onUploadFileSuccess(long span, TransReqResponse response) { }
        @Override public void onFetchTranscribeResultSuccess(long span, TransResResponse response) { }
        @Override public void onFetchPolishResultSuccess(long span, TransResResponse response) { }
        @Override public void onFail(String requestId, int code, String msg, int stage) { }
        @Override public void onTrackRecord(Map<String, String> record) { }
    };

    @Test
    public void cancellingOneFileStopsOnlyThatFilesUpload() {
        List<String> cancelled = new ArrayList<>();
        IManager manager = new IManager() {
            // Ids are appended in call order, so the final equality also proves that no second
            // cancel happened.
            @Override public void cancel(String id) { cancelled.add(id); }
            @Override public void release() { }
        };
        AsrRequest asr = new AsrRequest(RuntimeEnvironment.getApplication(), new SilentRequest(), manager);
        List<String> langs = Collections.singletonList("zh");
        // From SilentRequest, the two uploads get the ids "upload:/a.m4a" and "upload:/b.m4a".
        Cancelable first = asr.getAsrResult("notes", langs, false, "/a.m4a", 1000L, false, 0, 0L, true, QUIET);
        asr.getAsrResult("notes", langs, false, "/b.m4a", 1000L, false, 0, 0L, true, QUIET);

        first.cancel();

        // Exactly one id may reach the manager, and it must belong to the cancelled file; the
        // second upload keeps running.
        assertEquals(Collections.singletonList("upload:/a.m4a"), cancelled);
    }
}
