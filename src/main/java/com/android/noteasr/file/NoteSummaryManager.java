/*
 * Produces summaries of recognized note transcripts through a cloud request and records each stage
 * in the local summary table. requestSummary checks the sentences, joins speakers and contents
 * into one text, stores a pending row and submits a SummaryRequestRunnable to a single-thread
 * executor. The runnable calls doCloudSummaryRequest, which stores the final row and, when the
 * response code is zero, tells the registered InnerCallback. mSummaryTaskMap, keyed by record
 * sha1, is shared by the calling thread and the worker. It blocks duplicate requests and lets
 * stopSummary and releaseAbility cancel work.
 */
package com.android.noteasr.file;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.noteasr.base.NoteHttpRequestUtils;
import com.android.noteasr.base.NoteLocalRecognizeDBHelper;
import com.android.noteasr.base.NoteParseUtils;
import com.android.noteasr.base.NoteRecognizeCommonConstants;
import com.android.noteasr.base.NoteSentence;
import com.android.noteasr.bean.NoteSummary;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NoteSummaryManager {
    private static final String TAG = "NoteAsrFlow";
    /**
     * Values for NoteSummary's summary flag; buildSummary picks KEY_POINT only when the version
     * equals URL_FOR_SUMMARY_KEY_POINTS.
     */
    public static final int SUMMARY_FLAG_NORMAL = 0;
    public static final int SUMMARY_FLAG_KEY_POINT = 1;

    private static final String PARAM_INPUT_TEXT = "inputText";
    private static final String PARAM_BIZ_CODE = "bizCode";
    private static final String PARAM_LANG_CODE = "langCode";
    /**
     * Inclusive bounds on the joined text length minus speaker-name characters; newlines between
     * parts do count.
     */
    private static final int SUMMARY_SIZE_LENGTH_MIN = 150;
    private static final int SUMMARY_SIZE_LENGTH_MAX = 50000;
    private static final int SUMMARY_SIZE_LENGTH_MAX_FOR_LOCAL = 6000;

    private final Context mContext;

    /**
     * Tasks queued or running, keyed by record sha1. An entry lives from submit until the runnable
     * ends or stopSummary removes it, and while it exists requestSummary drops a repeat request
     * for that record.
     */
    private final ConcurrentHashMap<String, Future<?>> mSummaryTaskMap = new ConcurrentHashMap<>();
    /**
     * One worker with an unbounded queue, so summaries run one at a time in submit order; after
     * shutdownNow, the AbortPolicy makes submit throw RejectedExecutionException.
     */
    private final ThreadPoolExecutor mExecutorServiceForSummary = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), NoteSummaryManager::createThread,
            new ThreadPoolExecutor.AbortPolicy());

    private static final int DEFAULT_STAGE = 0;
    private static final int FIRST_TOKEN_STAGE = 1;
    private static final int STREAM_TOKEN_STAGE = 2;
    private static final int LAST_TOKEN_STAGE = 3;
    private static final int STREAM_STOP_STAGE = 4;
    private static final int REFRESH_SUMMARY_STAGE = 5;

    private InnerCallback mInnerCallback;

    public NoteSummaryManager(Context context) {
        // Keeps the application context, which outlives any single activity and is what the
        // database and HTTP helpers receive.
        mContext = context.getApplicationContext();
    }

    private static Thread createThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("NoteSummaryManager-thread");
        return thread;
    }

    public void initAbility() {
        Log.d(TAG, "[SummaryManager] initAbility（当前统一走云侧）");
    }

    public void releaseAbility() {
        Log.i(TAG, "[SummaryManager] releaseAbility");
        // shutdownNow interrupts the running task and drops queued ones; each still-tracked sha1
        // then gets a row with status -1 before the map is emptied.
        mExecutorServiceForSummary.shutdownNow();
        for (Map.Entry<String, Future<?>> entry : mSummaryTaskMap.entrySet()) {
            handleCancelSummary(entry.getKey());
        }
        mSummaryTaskMap.clear();
    }

    public void registerCallback(InnerCallback callback) {
        // The callback is read only when a cloud result with code 0 arrives; if none is registered
        // then, the success goes unreported though the row is still updated.
        mInnerCallback = callback;
    }

    public void unregisterCallback() {
        mInnerCallback = null;
    }

    /**
     * Each failed check writes or removes a row and returns without submitting. An empty list or a
     * null first sentence deletes the row for sha1, an unsupported language stores status -5, and
     * a length outside 150..50000 stores status -6. Record sha1 and language come from the first
     * sentence only.
     */
    public void requestSummary(String sha1, List<NoteSentence> recognizeResult,
                               String summaryType) {
        Log.d(TAG, "[requestSummary] enter, sha1=" + sha1);
        if (recognizeResult == null || recognizeResult.isEmpty()) {
            Log.w(TAG, "[requestSummary] recognizeResult is empty");
            NoteLocalRecognizeDBHelper.deleteSummary(mContext, sha1);
            return;
        }
        NoteSentence noteSentence = recognizeResult.get(0);
        if (noteSentence == null) {
            NoteLocalRecognizeDBHelper.deleteSummary(mContext, sha1);
            Log.w(TAG, "[requestSummary] first result is null");
            return;
        }
        String recordSha1 = noteSentence.getRecordSha1();
        int langType = noteSentence.getLanguageType();
        if (!isSupportSummary(langType)) {
            Log.w(TAG, "[requestSummary] langType " + langType + " not support summary");
            NoteLocalRecognizeDBHelper.insertOrUpdateSummary(mContext,
                    buildSummary(recordSha1, -5, null, ""));
            return;
        }
        // A one-element array lets getNeedSummaryText hand back the speaker-name character count
        // along with the text.
        int[] nameLength = new int[1];
        String needSummaryText = getNeedSummaryText(recognizeResult, nameLength);
        // speaker names do not count towards the content length
        int contentLength = needSummaryText.length() - nameLength[0];
        if (contentLength > SUMMARY_SIZE_LENGTH_MAX || contentLength < SUMMARY_SIZE_LENGTH_MIN) {
            Log.w(TAG, "[requestSummary] content length out of range: " + contentLength);
            NoteLocalRecognizeDBHelper.insertOrUpdateSummary(mContext,
                    buildSummary(recordSha1, -6, null, ""));
            return;
        }
        // A task for this record is already queued or running, so nothing is changed.
        if (mSummaryTaskMap.containsKey(recordSha1)) {
            Log.i(TAG, "[SummaryManager] The current file is being summarized "
                    + "sha1:" + recordSha1);
            return;
        }
        Log.i(TAG, "[SummaryManager] build a summary task to thread pool sha1: " + recordSha1);
        // delete record first
        NoteLocalRecognizeDBHelper.deleteSummary(mContext, recordSha1);
        NoteLocalRecognizeDBHelper.insertOrUpdateSummary(mContext,
                buildSummary(recordSha1, 1, null,
                        NoteHttpRequestUtils.URL_FOR_SUMMARY_KEY_POINTS));
        SummaryRequestRunnable request = new SummaryRequestRunnable(
                recordSha1, needSummaryText, langType, summaryType);
        Future<?> future = mExecutorServiceForSummary.submit(request);
        mSummaryTaskMap.put(recordSha1, future);
        // If the worker finished before put, its remove ran first and would leave a stale entry;
        // the two-argument remove drops it only if it still maps to this future.
        if (future.isDone()) {
            mSummaryTaskMap.remove(recordSha1, future);
        }
    }

    /**
     * cancel(true) keeps a queued task from starting and interrupts a running one; the database
     * row is left as it is.
     */
    public void stopSummary(String sha1) {
        if (!TextUtils.isEmpty(sha1)) {
            Future<?> future = mSummaryTaskMap.remove(sha1);
            if (future != null) {
                future.cancel(true);
            }
        }
    }

    /**
     * A speaker name is added only when it differs from the previous non-empty name, and each
     * added name's length is summed into nameLength[0]; null sentences and empty contents are
     * skipped. For (A,"hi"), (A,"ok"), (B,"yes") the text is "A\nhi\nok\nB\nyes", 13 chars, with
     * nameLength 2, so the content length is 11.
     */
    private String getNeedSummaryText(List<NoteSentence> recognizeResult, int[] nameLength) {
        StringJoiner joiner = new StringJoiner("\n");
        String recordSpeakerName = "";
        int length;
        for (NoteSentence noteSentence : recognizeResult) {
            if (noteSentence == null) {
                continue;
            }
            String speaker = noteSentence.getSpeaker();
            if (!TextUtils.isEmpty(speaker) && !TextUtils.equals(speaker, recordSpeakerName)) {
                joiner.add(speaker);
                length = speaker.length();
                nameLength[0] += length;
                recordSpeakerName = speaker;
            }
            String content = noteSentence.getContent();
            if (!TextUtils.isEmpty(content)) {
                joiner.add(content);
            }
        }
        return joiner.toString();
    }

    /**
     * A language is supported only if it has an entry in the shared language map, the same map
     * that supplies the code sent to the cloud.
     */
    private boolean isSupportSummary(int langType) {
        return NoteRecognizeCommonConstants.getLanguageMap().containsKey(langType);
    }

    /**
     * Runs on the worker thread and blocks on the HTTP call. A null parsed response stores status
     * 2 with no summary. Otherwise the response is stored with status 2 whatever its code, and the
     * callback is told only when the JSON field code is 0.
     */
    private void doCloudSummaryRequest(int langType, String needSummaryText, String sha1,
                                       String packageName, String versionName) {
        Log.i(TAG, "[SummaryManager] doCloudSummaryRequest");
        // The zh-CN default only matters for languages missing from the map, which requestSummary
        // does not submit.
        String language = NoteRecognizeCommonConstants.getLanguageMap().getOrDefault(
                langType, "zh-CN");
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAM_INPUT_TEXT, needSummaryText);
        params.put(PARAM_BIZ_CODE, "AIRecord");
        params.put(PARAM_LANG_CODE, language);
        String httpResult = NoteHttpRequestUtils.httpRequest(mContext,
                "hyperos_sec_common", 2,
                versionName, null, params);
        String cloudSummary = NoteParseUtils.parseCloudSummaryResponse(httpResult);
        // A missing row means the record was deleted while the request was in flight, so the
        // result is discarded.
        if (NoteLocalRecognizeDBHelper.getSummaryBySha1(mContext, sha1) == null) {
            Log.w(TAG, "[SummaryManager] Task cancelled, ignore cloud result");
            return;
        }
        if (cloudSummary == null) {
            Log.w(TAG, "[SummaryManager] generateSummaryResult failed summaryResult is null");
            NoteLocalRecognizeDBHelper.updateSummaryBySha1(mContext,
                    buildSummary(sha1, 2, null, versionName));
            return;
        }
        int code = JsonParser.parseString(cloudSummary).getAsJsonObject().get("code").getAsInt();
        if (code == 0) {
            Optional.ofNullable(mInnerCallback).ifPresent(callback ->
                    notifySummarySuccess(sha1, cloudSummary, packageName, callback));
        }
        NoteLocalRecognizeDBHelper.updateSummaryBySha1(mContext,
                buildSummary(sha1, 2, cloudSummary, versionName));
    }

    private void notifySummarySuccess(String sha1, String summaryResult, String packageName,
                                      InnerCallback innerCallback) {
        innerCallback.onSummarySuccess(sha1, packageName, summaryResult);
    }

    /**
     * Status -1 with an empty version, so the row gets SUMMARY_FLAG_NORMAL.
     */
    private void handleCancelSummary(String sha1) {
        NoteLocalRecognizeDBHelper.updateSummaryBySha1(mContext, buildSummary(sha1,
                -1, null, ""));
    }

    /**
     * The flag is derived from version rather than passed in: URL_FOR_SUMMARY_KEY_POINTS gives
     * SUMMARY_FLAG_KEY_POINT, and any other version gives SUMMARY_FLAG_NORMAL.
     */
    private NoteSummary buildSummary(String sha1, int status, String summary,
                                     String version) {
        NoteSummary noteAudio = new NoteSummary();
        noteAudio.setSha1(sha1);
        noteAudio.setState(status);
        noteAudio.setSummaryResult(summary);
        int flag = TextUtils.equals(NoteHttpRequestUtils.URL_FOR_SUMMARY_KEY_POINTS, version)
                ? SUMMARY_FLAG_KEY_POINT : SUMMARY_FLAG_NORMAL;
        noteAudio.setSummaryFlag(flag);
        return noteAudio;
    }

    private void notifyResultLock(CountDownLatch countDownLatch) {
        if (countDownLatch != null && countDownLatch.getCount() > 0) {
            countDownLatch.countDown();
        }
    }

    /**
     * onSummarySuccess receives the whole JSON response string and is called on the summary worker
     * thread.
     */
    public interface InnerCallback {
        void onStreamSummary(String sha1, String summary);

        void onSummarySuccess(String sha1, String packageName, String summary);
    }

    /**
     * Work item for one record; packageName here carries the summaryType given to requestSummary
     * and is forwarded to onSummarySuccess.
     */
    public class SummaryRequestRunnable implements Runnable {
        private final String sha1;
        private final String content;
        private final int langType;
        private final String packageName;

        public SummaryRequestRunnable(String sha1, String content, int langType,
                                      String packageName) {
            this.sha1 = sha1;
            this.content = content;
            this.langType = langType;
            this.packageName = packageName;
        }

        /**
         * Two runnables are equal when their sha1 matches, regardless of content or language.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SummaryRequestRunnable)) {
                return false;
            }
            SummaryRequestRunnable target = (SummaryRequestRunnable) obj;
            return TextUtils.equals(target.sha1, sha1);
        }

        /**
         * Rewrites the pending row before the cloud call. Afterwards it removes the map entry so
         * that a later requestSummary for this record can submit again.
         */
        @Override
        public void run() {
            Log.i(TAG, "[SummaryManager] requestSummary start");
            String version = NoteHttpRequestUtils.URL_FOR_SUMMARY_KEY_POINTS;
            NoteSummary info = buildSummary(sha1, 1, null, version);
            NoteLocalRecognizeDBHelper.insertOrUpdateSummary(mContext, info);
            doCloudSummaryRequest(langType, content, sha1, packageName, version);
            mSummaryTaskMap.remove(sha1);
        }
    }
}
