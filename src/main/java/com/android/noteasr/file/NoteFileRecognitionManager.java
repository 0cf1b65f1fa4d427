/*
 * Runs audio-file transcription as a queue of tasks that is persisted in the local recognize
 * database. The tasks are consumed one at a time by a single worker thread. For each task the
 * worker transcodes the audio through NoteAudioResampler, reusing an on-disk cache where it can,
 * and then uploads the file through the AiCapability SDK. The worker then blocks on
 * mWaitResultLock until an SDK callback records a result or an error, and it retries connection
 * errors up to three times. Results, status changes and failures are written to the database and
 * fanned out to every registered NoteAsrManagerCallback. Translation requests run on a separate
 * thread pool, and summaries are delegated to NoteSummaryManager. init must run first because
 * almost every path needs mContext.
 */
package com.android.noteasr.file;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.noteasr.base.NoteAiCapabilityLog;
import com.android.noteasr.base.NoteAsrConfig;
import com.android.noteasr.base.NoteAsrManagerCallback;
import com.android.noteasr.base.NoteAsrTask;
import com.android.noteasr.base.NoteAudioResampler;
import com.android.noteasr.base.NoteLocalRecognizeDBHelper;
import com.android.noteasr.base.NoteRecognizeCommonConstants;
import com.android.noteasr.base.NoteRecognizeDataUtil;
import com.android.noteasr.base.NoteRecordDatabaseHelper;
import com.android.noteasr.base.NoteSentence;
import com.android.noteasr.bean.NoteAiRecognizeRecordFileInfo;
import com.android.noteasr.bean.NoteTranslateSentence;
import com.xiaomi.ai.capability.AiCapability;
import com.xiaomi.ai.capability.AiConfig;
import com.xiaomi.ai.capability.callback.TextTranslateCallback;
import com.xiaomi.ai.capability.model.TranslateResult;
import com.xiaomi.ai.capability.request.TransCallback;
import com.xiaomi.ai.capability.request.model.FastTranscribeResult;
import com.xiaomi.ai.capability.request.model.TransReqResponse;
import com.xiaomi.ai.capability.request.model.TransResResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;


/**
 * Process-wide singleton reached through getInstance; the worker thread, the SDK callback threads
 * and the caller threads all share its mutable fields.
 */
public class NoteFileRecognitionManager {
    private static final String TAG = "NoteAsrFlow";
    /**
     * Both values go unchanged into every getAsrResult call; together they span 200 × 6000 =
     * 1,200,000 ms.
     */
    private static final long RETRY_TIME_INTERVAL = 6000;
    private static final int MAX_RETRIES = 200;
    private static final float START_PROGRESS = 0.0F;
    private static final float COMPLETE_PROGRESS = 1.0F;
    /**
     * Each onStage callback adds this to the task's progress, so progress moves 0 → 0.0025 → 0.005
     * and so on, and stops once it reaches 0.9975.
     */
    private static final float PROGRESS_INCREMENT = 0.0025f;
    private static final float END_DECODE_PROGRESS = 0.1F;
    private static final int EMPTY_RECOGNIZE_TEXT_CODE = 204;
    private static final int HTTP_UNAUTHORIZED = 401;
    private static final int ERROR_CODEC_EXHAUSTED = 1101;
    private static final int ERROR_FILE_TOO_LARGE = 1102;
    /**
     * 200 × 1024 × 1024 = 209,715,200 bytes; only global builds check the upload size against it.
     */
    private static final long MAX_FILE_SIZE_BYTES = 200L * 1024 * 1024;
    private static final int ERROR_CONNECTION_INTERRUPT = 40010008;
    private static final int ERROR_NETWORK_NOT_AVAILABLE = 40010007;
    private static final int MAX_UPLOAD_ATTEMPTS = 3;
    private static final long UPLOAD_RETRY_DELAY_MS = 2000;
    private static final long NETWORK_CHECK_INTERVAL_MS = 500;
    private static final long WAIT_NETWORK_TIMEOUT_MS = 10000;
    private static final String PIPELINE = "AudioPipeline";
    private static final String REENCODE_CACHE_VERSION = "_v5";
    private static final String REENCODE_CACHE_EXTENSION = ".ogg";
    private static final int POST_PCM_BYTE_SIZE = 16000 * 1 * 2;
    /**
     * 13 × 60 × 1000 = 780,000 ms, the longest waitRecognizeResult blocks for a single upload
     * attempt.
     */
    private static final long CLOUD_RECOGNIZE_WAIT_TIMEOUT_MS = 13 * 60 * 1000;
    /**
     * Pending tasks, taken by RecognitionRunnable; both enqueue paths skip entries that duplicate
     * an existing one by sha1 and language.
     */
    private final LinkedBlockingQueue<NoteAsrTask> mBlockingQueue = new LinkedBlockingQueue<>();

    // 存回调对象
    private final CopyOnWriteArraySet<NoteAsrManagerCallback> mCallbacks = new CopyOnWriteArraySet<>();

    /**
     * Five fixed threads serve translation jobs; the queue is bounded at Integer.MAX_VALUE, so
     * AbortPolicy rejects a job only when that many are pending.
     */
    private final ThreadPoolExecutor mExecutorService = new ThreadPoolExecutor(5, 5, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(Integer.MAX_VALUE), NoteFileRecognitionManager::createWorkerThread,
            new ThreadPoolExecutor.AbortPolicy());
    /**
     * The worker waits on this monitor in waitRecognizeResult; notifyResultLock wakes it from SDK
     * callbacks or from notifyOnError.
     */
    private final Object mWaitResultLock = new Object();
    /**
     * Serializes starting the worker in startAsrWorkThread against its field cleanup when run
     * exits.
     */
    private final Object mWorkerLock = new Object();
    private NoteSummaryManager mSummaryManager;
    private Thread mAsrWorkThread;
    private RecognitionRunnable mRecognitionRunnable;

    private Context mContext;
    private NoteAsrTask mCurrentAsrTask;
    /**
     * Timing values for logs: decodeDuration is 0 on a cache hit, and the worker resets it and
     * startPolishTime to -1 before each task.
     */
    private long startAsrTime;
    private long decodeDuration;
    private long startPolishTime;
    /**
     * Written by SDK callback threads and read by the worker; a non-zero code ends
     * waitRecognizeResult and chooses between retrying and failing.
     */
    private volatile int mLastAsrErrorCode;
    private volatile String mLastAsrErrorMessage;
    /**
     * Bumped once per upload attempt; each callback instance stores the value it was created with
     * so that events from older attempts are dropped.
     */
    private volatile int mCloudRequestGeneration;
    private AiCapability mAiCapability;
    private SummaryCallback mSummaryCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Private so that the only instance is the one held by SingleInstance.
     */
    private NoteFileRecognitionManager() {
    }

    public static void stopSummaryTask(String sha1, NoteSummaryManager summaryManager) {
        summaryManager.stopSummary(sha1);
    }

    /**
     * Skips the offer when a queued task already has the same sha1 and language; the same sha1
     * with another language is still queued.
     */
    private void addAsrTaskToBlockingQueue(NoteAsrTask task) {
        for (NoteAsrTask t : mBlockingQueue) {
            if (TextUtils.equals(t.getSha1(), task.getSha1()) && t.getLanguage() == task.getLanguage()) {
                Log.i(TAG, "[addToQueue] 已存在同音频任务，跳过重复入队 sha1=" + task.getSha1());
                return;
            }
        }
        mBlockingQueue.offer(task);
        Log.d(TAG, "[addToQueue] 任务入队成功，当前队列长度=" + mBlockingQueue.size());
    }

    /**
     * Inserts or updates the database row before queuing, then reports the task with status 0 to
     * every callback.
     */
    private void addAsrTaskToDb(NoteAsrTask task) {
        NoteAiRecognizeRecordFileInfo recordFileInfo = convertAsrTaskToRecognizeInfo(task);
        NoteLocalRecognizeDBHelper.insertOrUpdateAiRecognizeQueue(mContext, recordFileInfo);
        task.setStatus(0);
        for (var callback : mCallbacks) {
            callback.onRecognizeStatusChange(task);
        }
    }

    /**
     * Runs on the worker thread for one task: resolves the duration and language, transcodes or
     * reuses the cache, uploads, waits, and retries. Every failure path ends in notifyOnError. Any
     * temporary re-encoded file is deleted when the method returns normally.
     */
    private void asrWithCloud(NoteAsrTask asrTask) throws InterruptedException {
        Log.i(PIPELINE, "│     [SDK] asrWithCloud START sha1=" + asrTask.getSha1() + ", filePath=" + asrTask.getFilePath());
        asrTask.setIntelligentPolishing(false);
        asrTask.setAsrType(1);

        // The sha1 is captured once and keys the cache file, the lost-segment file and the
        // callback's ownership check.
        final String originalSha1 = asrTask.getSha1();
        String asrFilePath = asrTask.getFilePath();
        if (TextUtils.isEmpty(asrFilePath)) {
            Log.e(PIPELINE, "│     [SDK] asrFilePath为空，退出");
            notifyOnError(asrTask);
            return;
        }

        // Falls back to 0 when metadata can't be read, and 0 is still passed to the SDK.
        long voiceDuration = getAudioDurationMs(asrFilePath);
        // Languages without an entry in the map are sent as "zh-CN".
        String languageStr = (String) NoteRecognizeCommonConstants.getLanguageMap()
                .getOrDefault(asrTask.getLanguage(), "zh-CN");

        // 立即设为转码中，让UI显示"转码中"而非"等待转码"（因为即将进入转码阶段）
        asrTask.setStatus(4);
        notifyAsrStatusChanged(asrTask);

        // 删除旧版转码缓存，保留当前 v5 缓存。
        deleteStaleReEncodeCaches(originalSha1);

        // 二次命中检查：完全依赖 v5 缓存文件存在性 + 长度
        File reEncodeFile = findCachedReEncodeFile(originalSha1);
        // A zero-length cache file counts as a miss and is transcoded again.
        if (reEncodeFile != null && reEncodeFile.length() > 0) {
            Log.i(PIPELINE, "│     [SDK] 命中转码缓存: " + reEncodeFile.getAbsolutePath()
                    + ", size=" + reEncodeFile.length() + ", 完整度=100%");
        }

        // ========== 阶段1: 编解码 ==========
        String fileToUpload;
        String reEncodeTempPath = null;
        boolean isReEncoded = false;

        // A cache hit leaves isReEncoded false so that the shared cache file is not deleted at the
        // end like a temporary file.
        if (reEncodeFile != null && reEncodeFile.length() > 0) {
            fileToUpload = reEncodeFile.getAbsolutePath();
            isReEncoded = false;
            decodeDuration = 0L;
        } else {
            Log.i(PIPELINE, "│     [SDK] 编解码 START, fileSize=" + new File(asrFilePath).length());
            long t_decode = System.currentTimeMillis();

            String noteCacheDir = mContext.getFilesDir() + "/asr_temp";
            NoteAudioResampler resample = new NoteAudioResampler(noteCacheDir);

            // getReEncodeOpusFile has three outcomes: null means failure, an empty string means
            // the original file can be uploaded as is, and anything else is the path of a new
            // temporary file.
            boolean reEncodeFail = false;
            try {
                reEncodeTempPath = resample.getReEncodeOpusFile(asrTask.getFilePath(), true);
                if (reEncodeTempPath == null) {
                    reEncodeFail = true;
                }
            } catch (InterruptedException e) {
                if (Thread.currentThread().isInterrupted()) {
                    throw e;
                }
                Log.w(PIPELINE, "│     [SDK] 编解码异常", e);
                reEncodeFail = true;
            }
            decodeDuration = System.currentTimeMillis() - t_decode;
            Log.i(PIPELINE, "│     [SDK] 编解码 END " + decodeDuration + "ms, result=" + reEncodeTempPath);

            // A codec-exhaustion failure records code 1101 so that notifyOnError reports it; other
            // failures fall back to notifyOnError's default code.
            if (reEncodeFail) {
                if (resample.isCodecExhausted()) {
                    mLastAsrErrorCode = ERROR_CODEC_EXHAUSTED;
                    mLastAsrErrorMessage = "codec resource exhausted, device restart required";
                    Log.e(PIPELINE, "│     [SDK] 设备编解码器资源已耗尽，重试无效（需重启设备恢复），code=1101");
                } else {
                    Log.e(PIPELINE, "│     [SDK] 编解码失败(详见上方 Resample 完整度日志)，置ASR错误（不降级用原始文件）");
                }
                notifyOnError(asrTask);
                return;
            }
            // The empty-string result turns into the original path, so isReEncoded comes out false
            // and the user's file is not deleted later.
            if (reEncodeTempPath.isEmpty()) {
                Log.d(PIPELINE, "│     [SDK] 无需重编码，用原始文件");
                reEncodeTempPath = asrFilePath;
            }
            fileToUpload = reEncodeTempPath;
            // True only when the resampler produced a separate file, which this method owns and
            // removes at its end.
            isReEncoded = !reEncodeTempPath.equals(asrFilePath);

            if (isReEncoded) {
                long encodedSize = new File(fileToUpload).length();
                int lastPercent = resample.getLastEncodePercent();
                List<long[]> lostSegments = resample.getLastEncodeLostSegments();

                // A percent from 0 to 99 marks a partial encode; the file is still uploaded, and
                // saveReEncodeCache then declines to cache it.
                if (lastPercent >= 0 && lastPercent < 100) {
                    Log.w(PIPELINE, "│     [SDK] 重编码文件(不完整): size=" + encodedSize
                            + ", 完整度=" + lastPercent + "%, lostSegments=" + lostSegments.size());
                    Log.w(PIPELINE, "│     编码不完整: size=" + encodedSize + ", 完整度="
                            + lastPercent + "%, sha1=" + originalSha1 + ", lostSegments=" + lostSegments.size());
                } else {
                    Log.i(PIPELINE, "│     [SDK] 重编码文件: size=" + encodedSize
                            + ", 完整度=" + lastPercent + "%, lostSegments=" + lostSegments.size());
                }

                // 只写转码编码缓存；不写 OPUS 原始缓存。
                saveReEncodeCache(originalSha1, fileToUpload, lastPercent);
                // Lost segments are stored next to the cache for loadLostSegments; an empty list
                // removes any record left from an earlier encode of the same sha1.
                if (!lostSegments.isEmpty()) {
                    saveLostSegments(originalSha1, lostSegments);
                } else {
                    deleteLostSegments(originalSha1);
                }
            }
        }

        // ========== 阶段2: 上传+转录 ==========
        if (NoteAsrConfig.isGlobal()) {
            // Only global builds enforce the size limit; for example, a 250 MB encoded file fails
            // here with code 1102 before any network work is done.
            long uploadFileSize = new File(fileToUpload).length();
            if (uploadFileSize > MAX_FILE_SIZE_BYTES) {
                mLastAsrErrorCode = ERROR_FILE_TOO_LARGE;
                mLastAsrErrorMessage = "upload file too large for global build, size=" + uploadFileSize;
                Log.e(PIPELINE, "│     [SDK] " + mLastAsrErrorMessage);
                if (isReEncoded) {
                    new File(fileToUpload).delete();
                }
                notifyOnError(asrTask);
                return;
            }
        }

        // Status 1 with progress 0 marks the upload stage; onStage then moves progress forward
        // from this starting value.
        asrTask.setStatus(1);
        asrTask.setProgress(START_PROGRESS);
        notifyAsrStatusChanged(asrTask);

        Log.i(PIPELINE, "│     [SDK] 上传+转录 START");
        // The SDK is created lazily, because release may have destroyed it and set it to null.
        if (mAiCapability == null) {
            Log.i(PIPELINE, "│     [SDK] 上传前初始化 AiCapability");
            initAiCapability();
            if (mAiCapability == null) {
                Log.e(PIPELINE, "│     [SDK] AiCapability 初始化失败，无法上传");
                notifyOnError(asrTask);
                if (isReEncoded) {
                    new File(fileToUpload).delete();
                }
                return;
            }
        }

        if (mAiCapability != null) {
            Log.i(PIPELINE, "│     [SDK] getAsrResult: lang=" + languageStr + ", duration=" + voiceDuration
                    + "ms, file=" + fileToUpload);
            // Attempts are counted from 1, so a retryable error on each of the three attempts
            // gives two 2-second sleeps before the task fails.
            int uploadAttempt = 1;
            while (uploadAttempt <= MAX_UPLOAD_ATTEMPTS) {
                // Clearing the error first matters because waitRecognizeResult treats any non-zero
                // code as an immediate wake-up reason.
                mLastAsrErrorCode = 0;
                mLastAsrErrorMessage = null;
                // Blocks for at most 10 s and then uploads whether or not a network was found.
                awaitNetworkAvailable();
                if (uploadAttempt > 1) {
                    Log.i(PIPELINE, "│     [SDK] 上传重试 attempt=" + uploadAttempt + "/" + MAX_UPLOAD_ATTEMPTS);
                }
                // A fresh callback per attempt carries the new generation, so a late onFail from
                // attempt 1 can't fail or complete attempt 2.
                int requestGeneration = ++mCloudRequestGeneration;
                NoRealTimeAsrRecognizeCallbackImpl callback = new NoRealTimeAsrRecognizeCallbackImpl();
                callback.setFileSha1(originalSha1);
                callback.setRequestGeneration(requestGeneration);

                mAiCapability.getAsrResult("recorder", new ArrayList<>(Collections.singletonList(languageStr)),
                        true, fileToUpload, voiceDuration, asrTask.isIntelligentPolishing(),
                        MAX_RETRIES, RETRY_TIME_INTERVAL, true, callback);

                Log.d(PIPELINE, "│     [SDK] waitRecognizeResult...");
                // Returns false only on the 13-minute timeout; a wake-up because of an error code
                // still returns true.
                boolean result = waitRecognizeResult();

                // Only code 40010008 or 40010007 can retry, and not once a callback has already
                // failed the task (status 3).
                boolean shouldRetry = isRetryableConnectionError(mLastAsrErrorCode)
                        && asrTask.getStatus() != 3;
                // Once the loop stops, these branches report the outcome that no callback reported
                // itself: timeout, 401, or retries exhausted. A success or a failure already
                // reported by a callback falls through with nothing further to do.
                if (!shouldRetry || uploadAttempt >= MAX_UPLOAD_ATTEMPTS) {
                    if (!result && asrTask.getStatus() != 3) {
                        Log.w(PIPELINE, "│     [SDK] waitRecognizeResult timeout, sha1=" + originalSha1);
                        notifyOnError(asrTask);
                    } else if (mLastAsrErrorCode == HTTP_UNAUTHORIZED && asrTask.getStatus() != 3) {
                        Log.w(PIPELINE, "│     [SDK] 云端转录401失败, sha1=" + originalSha1);
                        notifyOnError(asrTask);
                    } else if (shouldRetry && asrTask.getStatus() != 3) {
                        Log.e(PIPELINE, "│     [SDK] 连接中断重试 3 次仍失败, code=" + mLastAsrErrorCode
                                + ", sha1=" + originalSha1);
                        notifyOnError(asrTask);
                    }
                    break;
                }
                // For example, attempt 1 ends with 40010008, the thread sleeps 2000 ms, and
                // attempt 2 starts with the error fields cleared.
                Log.w(PIPELINE, "│     [SDK] 连接中断(code=" + mLastAsrErrorCode + ")，"
                        + UPLOAD_RETRY_DELAY_MS + "ms 后重试上传");
                try {
                    // Sleep 2 s between attempts. An interrupt here fails the task, and the
                    // consumer loop moves on to the next queued task.
                    Thread.sleep(UPLOAD_RETRY_DELAY_MS);
                    uploadAttempt++;
                } catch (InterruptedException ie) {
                    Log.w(PIPELINE, "│     [SDK] 上传重试等待被中断");
                    notifyOnError(asrTask);
                    break;
                }
            }
        } else {
            Log.e(PIPELINE, "│     [SDK] mAiCapability为null，无法发起请求");
            notifyOnError(asrTask);
        }
        Log.i(PIPELINE, "│     [SDK] asrWithCloud END");

        // Deletes only the temporary re-encode; cached and original files stay.
        if (isReEncoded) {
            new File(fileToUpload).delete();
        }
    }

    /**
     * Polls connectivity every 500 ms for up to 10 s, which is about 20 checks, and returns early
     * as soon as isNetworkUsable passes.
     */
    private void awaitNetworkAvailable() {
        long netStart = System.currentTimeMillis();
        long deadline = netStart + WAIT_NETWORK_TIMEOUT_MS;
        boolean isFirst = true;
        while (System.currentTimeMillis() < deadline) {
            if (isNetworkUsable()) {
                if (!isFirst) {
                    long netWait = System.currentTimeMillis() - netStart;
                    Log.i(PIPELINE, "│     [SDK] 网络已可用，等待 " + netWait + "ms");
                }
                return;
            }
            isFirst = false;
            try {
                Thread.sleep(NETWORK_CHECK_INTERVAL_MS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared, so a later blocking call on this
                // thread still sees the interrupt.
                Thread.currentThread().interrupt();
                Log.w(PIPELINE, "│     [SDK] 等待网络被中断");
                return;
            }
        }
        // A timeout is only logged; the caller goes on and the SDK reports any network error.
        Log.w(PIPELINE, "│     [SDK] 等待网络可用超时(" + WAIT_NETWORK_TIMEOUT_MS + "ms)，仍尝试上传");
    }

    /**
     * Thread factory for mExecutorService; every pool thread gets the same name.
     */
    public static Thread createWorkerThread(Runnable runnable) {
        var thread = new Thread(runnable);
        thread.setName("NoteRecognitionManager-mExecutorService");
        return thread;
    }


    /**
     * Copies only the sha1, file path, external URI and language; state and progress are not
     * carried over.
     */
    private NoteAiRecognizeRecordFileInfo convertAsrTaskToRecognizeInfo(NoteAsrTask task) {
        var recordFileInfo = new NoteAiRecognizeRecordFileInfo();
        recordFileInfo.setSha1(task.getSha1());
        recordFileInfo.setFilePath(task.getFilePath());
        recordFileInfo.setExternalUrl(task.getExternalUri());

        recordFileInfo.setLanguageType(task.getLanguage());
        return recordFileInfo;
    }

    /**
     * The status is derived from the stored state through getAsrTaskStatus.
     */
    private static NoteAsrTask convertRecognizeInfoToAsrTask(NoteAiRecognizeRecordFileInfo recordFileInfo) {
        return new NoteAsrTask.Builder()
                .setFilePath(recordFileInfo.getFilePath())
                .setExternalUri(recordFileInfo.getExternalUrl())
                .setLanguage(recordFileInfo.getLanguageType())
                .setSha1(recordFileInfo.getSha1())
                .setStatus(getAsrTaskStatus(recordFileInfo))
                .build();
    }

    public static void requestSummaryTask(String sha1, List<NoteSentence> sentences, String speakerIDMap,
                                          NoteSummaryManager summaryManager) {
        summaryManager.requestSummary(sha1, sentences, speakerIDMap);
    }

    /** 检查是否存在旧版转码缓存。 */
    @Deprecated
    public boolean hasStaleOpusCache(String sha1) {
        return hasStaleReEncodeCache(sha1);
    }

    /** 返回转码缓存完整度，无缓存时返回 -1。 */
    @Deprecated
    public int getCachedOpusPercent(String sha1) {
        return getCachedReEncodePercent(sha1);
    }

    /**
     * True when any cache file other than the current "_v5.ogg" name exists for this sha1.
     */
    public boolean hasStaleReEncodeCache(String sha1) {
        File[] staleFiles = listStaleReEncodeCaches(sha1);
        return staleFiles.length > 0;
    }

    /**
     * Reports 100 whenever the v5 cache file exists, even an empty one, and -1 otherwise; no other
     * percent is produced.
     */
    public int getCachedReEncodePercent(String sha1) {
        File reEncodeFile = findCachedReEncodeFile(sha1);
        if (reEncodeFile != null) {
            return 100;
        }
        return -1;
    }

    /**
     * With no context or an empty sha1 there is nothing to scan, so an empty array is returned
     * rather than null.
     */
    private File[] listStaleReEncodeCaches(String sha1) {
        if (mContext == null || TextUtils.isEmpty(sha1)) {
            return new File[0];
        }
        File cacheDir = new File(mContext.getFilesDir(), "asr_cache");
        String staleOpusName = sha1 + ".opus";
        String staleLegacyReEncodePrefix = sha1 + "_";
        // For sha1 "abc" this matches "abc.opus", "abc_v4.ogg" and "abc_x.m4a", but not
        // "abc_v5.ogg" and not "abc_lost.json", whose extension is not in the list.
        File[] staleFiles = cacheDir.listFiles((dir, name) ->
                (name.equals(staleOpusName) || name.startsWith(staleLegacyReEncodePrefix))
                        && (name.endsWith(".opus") || name.endsWith(".m4a") || name.endsWith(REENCODE_CACHE_EXTENSION))
                        && !name.equals(sha1 + REENCODE_CACHE_VERSION + REENCODE_CACHE_EXTENSION));
        return staleFiles != null ? staleFiles : new File[0];
    }

    /**
     * A delete that fails is only logged; the file is found again and retried on the next
     * transcode of that sha1.
     */
    private void deleteStaleReEncodeCaches(String sha1) {
        for (File staleFile : listStaleReEncodeCaches(sha1)) {
            if (staleFile.delete()) {
                Log.i(PIPELINE, "│     [SDK] 旧版转码缓存已删除，将用流式管线重编: " + staleFile.getName());
            } else {
                Log.w(PIPELINE, "│     [SDK] 旧版转码缓存删除失败: " + staleFile.getAbsolutePath());
            }
        }
    }

    /** 查找 v5 转码缓存文件。 */
    private File findCachedReEncodeFile(String originalSha1) {
        // Returns null when there is no context or no match; listFiles returns null when the
        // asr_cache directory does not exist.
        if (mContext == null) {
            Log.w(PIPELINE, "│     [SDK] mContext 为 null，无法查找转码缓存");
            return null;
        }
        File cacheDir = new File(mContext.getFilesDir(), "asr_cache");
        String versionedName = originalSha1 + REENCODE_CACHE_VERSION + REENCODE_CACHE_EXTENSION;
        // Scans the directory for the exact name instead of building the File directly, so a file
        // that is missing yields null rather than a File object for a path that doesn't exist.
        File[] versionedFiles = cacheDir.listFiles((dir, name) -> matchesCacheName(dir, versionedName, name));
        if (versionedFiles != null && versionedFiles.length > 0) {
            return versionedFiles[0];
        }
        return null;
    }

    /**
     * Exact, case-sensitive comparison; dir is not consulted.
     */
    static boolean matchesCacheName(File dir, String expectedName, String actualName) {
        return actualName.equals(expectedName);
    }

    /**
     * Maps the stored state to a task status: 0→0, 1/2/3→2, 4→3 (the failed status set by
     * notifyOnError), 5→5, and any other value →-1.
     */
    private static int getAsrTaskStatus(NoteAiRecognizeRecordFileInfo recordFileInfo) {
        switch (recordFileInfo.getState()) {
            case 0:
                return 0;

            case 1, 2, 3:
                return 2;

            case 4:
                return 3;

            case 5:
                return 5;

            default:
                return -1;
        }
    }

    /**
     * Returns 0 for an empty path, a missing duration key, or any exception, including a
     * non-numeric duration string; the retriever is released in every case.
     */
    private long getAudioDurationMs(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationMs = durationStr != null ? Long.parseLong(durationStr) : 0;
            Log.d(TAG, "[getAudioDurationMs] filePath=" + filePath + ", duration=" + durationMs + "ms");
            return durationMs;
        } catch (Exception e) {
            Log.w(TAG, "[getAudioDurationMs] 获取音频时长失败，降级返回0: " + filePath, e);
            return 0;
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Builds the row update for a finished recognition. resultFlag cycles 0→1, 1→2, and 2→1, so
     * successive results toggle between 1 and 2.
     */
    private ContentValues getContentValues(String sha1, boolean isIntelligentPolishing) {
        int localResultFlag = NoteLocalRecognizeDBHelper.getAiRecognizeResultFlag(mContext, sha1);
        ContentValues values = new ContentValues();
        values.put("state", isIntelligentPolishing ? 5 : 1);
        values.put("resultFlag", localResultFlag < 2 ? localResultFlag + 1 : 1);
        return values;
    }

    /**
     * Holder-class idiom: the instance is created when SingleInstance is first used.
     */
    public static NoteFileRecognitionManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    /**
     * Creates the SDK client at most once while the field is non-null. Configuration comes from
     * NoteAsrConfig, and its general error listener is routed into onCloudRecognizeError.
     */
    private void initAiCapability() {
        Log.i(TAG, "[initAiCapability] aiCapability=" + (mAiCapability != null));
        if (mAiCapability == null) {
            int env = NoteAsrConfig.getEnv();
            boolean isFgVersion = NoteAsrConfig.isGlobal();
            AiConfig aiConfig = new AiConfig(isFgVersion, env, false, NoteAsrConfig.getClientId(),
                    NoteAsrConfig.getSignSecret(), NoteAsrConfig.getApiKey(),
                    NoteAsrConfig.getUserAgent(), 5, 14400,
                    true, true);
            // The listener lambda has to return a value, and it returns null once the error has
            // been forwarded.
            mAiCapability = new AiCapability(mContext, aiConfig, new NoteAiCapabilityLog(), null,
                    (code, msg) -> {
                        onCloudRecognizeError(code, msg);
                        return null;
                    });
        }
    }

    /**
     * The worker thread is read into a local so that a concurrent reset of the field between the
     * check and interrupt() can't cause a null dereference.
     */
    private void interruptRecognizeThread() {
        Thread workThread = mAsrWorkThread;
        if (workThread != null) {
            workThread.interrupt();
        }
    }

    /**
     * With no current task it reports finished, so waitRecognizeResult does not block. Statuses 2,
     * 3 and 5 are the terminal ones.
     */
    private boolean isCurrentTaskFinished() {
        NoteAsrTask currentTask = mCurrentAsrTask;
        if (currentTask == null) {
            return true;
        }
        int status = currentTask.getStatus();
        return status == 2
                || status == 3
                || status == 5;
    }

    /**
     * Needs an active network that has both the INTERNET and VALIDATED capabilities; a connected
     * network that is not yet validated counts as unusable.
     */
    private boolean isNetworkUsable() {
        if (mContext == null) {
            Log.w(PIPELINE, "│     [SDK] mContext 为 null，跳过网络检查");
            // Any lookup that can't be completed (no context, no service, an exception) answers
            // true, so the network wait never blocks uploads on that account.
            return true;
        }
        try {
            var cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return true;
            }
            var network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }
            var capabilities = cm.getNetworkCapabilities(network);
            return capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } catch (Exception e) {
            Log.v(PIPELINE, "│     [SDK] 查询网络状态失败，保守视为可用: ", e);
            return true;
        }
    }

    /**
     * These two codes are the only ones that send asrWithCloud around its upload loop again.
     */
    private static boolean isRetryableConnectionError(int code) {
        return code == ERROR_CONNECTION_INTERRUPT
                || code == ERROR_NETWORK_NOT_AVAILABLE;
    }

    /**
     * Matches only a live duplicate: same sha1 and language, and a status that is not one of the
     * terminal 2, 3 or 5.
     */
    private boolean isSameActiveTask(NoteAsrTask newTask) {
        return mCurrentAsrTask != null
                && TextUtils.equals(mCurrentAsrTask.getSha1(), newTask.getSha1())
                && mCurrentAsrTask.getLanguage() == newTask.getLanguage()
                && mCurrentAsrTask.getStatus() != 3
                && mCurrentAsrTask.getStatus() != 2
                && mCurrentAsrTask.getStatus() != 5;
    }

    /**
     * Matches either the code or a message containing "401", so code 500 with message "HTTP 401"
     * also counts.
     */
    private boolean isUnauthorizedError(int errorCode, String errorMessage) {
        return errorCode == HTTP_UNAUTHORIZED
                || errorMessage != null && errorMessage.contains("401");
    }

    /**
     * Both checks are needed: release sets isDone before the thread dies, and a finished thread
     * can still be referenced before run's cleanup clears it.
     */
    private boolean isWorkerAlive() {
        RecognitionRunnable runnable = mRecognitionRunnable;
        if (runnable == null || runnable.isDone) {
            return false;
        }
        Thread workThread = mAsrWorkThread;
        return workThread != null && workThread.isAlive();
    }

    /**
     * Receives errors from the SDK's general listener, which are not tied to any attempt
     * generation; it acts only while a cloud task (asrType 1) is current.
     */
    private void onCloudRecognizeError(Integer code, String msg) {
        Log.w(TAG, "[RecognitionManager] 云侧转录失败, error code: " + code + ", error msg: " + msg);
        NoteAsrTask currentTask = mCurrentAsrTask;
        // 401 and retryable codes only record the error and wake the worker, leaving asrWithCloud
        // to decide between retry and failure; any other code fails the task at once.
        if (currentTask != null && currentTask.getAsrType() == 1) {
            if (isUnauthorizedError(code, msg)) {
                mLastAsrErrorCode = HTTP_UNAUTHORIZED;
                mLastAsrErrorMessage = msg;
                notifyResultLock();
            } else if (isRetryableConnectionError(code)) {
                mLastAsrErrorCode = code;
                mLastAsrErrorMessage = msg;
                notifyResultLock();
            } else {
                mLastAsrErrorCode = code;
                mLastAsrErrorMessage = msg;
                notifyOnError(mCurrentAsrTask);
            }
        }
    }

    /**
     * Rebuilds the queue from the database; tasks whose file path is empty can't be processed, so
     * they are marked state 4 in the database and not queued.
     */
    private void loadAsrTaskToQueueFromDb() {
        mBlockingQueue.clear();
        List<NoteAsrTask> dbTasks = new ArrayList<>();
        int skippedCount = 0;
        for (NoteAiRecognizeRecordFileInfo info : NoteLocalRecognizeDBHelper.getAllAiRecognizingFile(mContext)) {
            NoteAsrTask task = convertRecognizeInfoToAsrTask(info);
            if (TextUtils.isEmpty(task.getFilePath())) {
                skippedCount++;
                Log.w(PIPELINE, "│     [SDK] 恢复任务缺少filePath，标记失败 sha1=" + task.getSha1());
                ContentValues values = new ContentValues();
                values.put("state", 4);
                NoteLocalRecognizeDBHelper.updateAiRecognizeQueue(mContext, task.getSha1(), values);
                continue;
            }
            dbTasks.add(task);
        }
        // Rows are added directly, without the duplicate check in addAsrTaskToBlockingQueue.
        mBlockingQueue.addAll(dbTasks);
        Log.i(PIPELINE, "│     [SDK] 从DB恢复任务: loaded=" + dbTasks.size() + ", skipped=" + skippedCount);
    }

    /**
     * Reads asr_cache/<sha1>_lost.json, a JSON array of two-number arrays. For example,
     * [[100,200],[500]] yields one pair {100,200}, because shorter items are skipped.
     */
    public static List<long[]> loadLostSegments(Context context, String sha1) {
        List<long[]> lostSegments = new ArrayList<>();
        if (context == null || sha1 == null || sha1.isEmpty()) {
            return lostSegments;
        }
        try {
            File lostFile = new File(context.getFilesDir(), "asr_cache/" + sha1 + "_lost.json");
            if (lostFile.exists()) {
                StringBuilder content = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new FileReader(lostFile))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        content.append(line);
                    }
                }
                JSONArray json = new JSONArray(content.toString());
                for (int i = 0; i < json.length(); i++) {
                    JSONArray item = json.getJSONArray(i);
                    if (item.length() >= 2) {
                        lostSegments.add(new long[]{item.getLong(0), item.getLong(1)});
                    }
                }
            }
        } catch (Exception e) {
            // Parse or I/O errors are logged, and the pairs read before the error are still
            // returned.
            Log.w(TAG, "[SDK] loadLostSegments failed: " + e.getMessage());
        }
        return lostSegments;
    }

    /**
     * Progress and status notifications go to the same callback set through different methods.
     */
    private void notifyAsrProgressChanged(NoteAsrTask asrTask) {
        for (var callback : mCallbacks) {
            callback.onRecognizeProgressChanged(asrTask);
        }
    }

    private void notifyAsrStatusChanged(NoteAsrTask asrTask) {
        for (var callback : mCallbacks) {
            callback.onRecognizeStatusChange(asrTask);
        }
    }

    /**
     * Marks the task failed in memory (status 3) and in the database (state 4), reports it, and
     * wakes the waiting worker. A recorded error code of 0 or a null message falls back to code
     * 1004 and a generic message.
     */
    private void notifyOnError(NoteAsrTask asrTask) {
        asrTask.setStatus(3);
        String sha1 = asrTask.getSha1();
        int errorCode = mLastAsrErrorCode != 0 ? mLastAsrErrorCode : 1004;
        String errorMsg = mLastAsrErrorMessage != null ? mLastAsrErrorMessage : "recognize file failed";
        Log.e(TAG, "[notifyOnError] 转录失败 sha1=" + sha1 + ", code=" + errorCode + ", msg=" + errorMsg);
        ContentValues dbValues = new ContentValues();
        dbValues.put("state", 4);
        NoteLocalRecognizeDBHelper.updateAiRecognizeQueue(mContext, sha1, dbValues);
        for (var callback : mCallbacks) {
            callback.onError(asrTask, errorCode, errorMsg);
        }
        notifyResultLock();
    }

    /**
     * notifyAll wakes whichever thread is in waitRecognizeResult; the waiter rechecks its own
     * conditions, so an extra wake-up is harmless.
     */
    private void notifyResultLock() {
        Log.d(TAG, "[notifyResultLock] 唤醒等待线程");
        synchronized (mWaitResultLock) {
            mWaitResultLock.notifyAll();
        }
    }

    /**
     * Writes the format that loadLostSegments reads; null or short entries are dropped, and an
     * empty list writes nothing.
     */
    private void saveLostSegments(String sha1, List<long[]> lostSegments) {
        if (mContext == null || lostSegments == null || lostSegments.isEmpty()) {
            return;
        }
        try {
            JSONArray json = new JSONArray();
            for (long[] seg : lostSegments) {
                if (seg != null && seg.length >= 2) {
                    JSONArray item = new JSONArray();
                    item.put(seg[0]);
                    item.put(seg[1]);
                    json.put(item);
                }
            }
            File cacheDir = new File(mContext.getFilesDir(), "asr_cache");
            cacheDir.mkdirs();
            File lostFile = new File(cacheDir, sha1 + "_lost.json");
            try (FileWriter writer = new FileWriter(lostFile)) {
                writer.write(json.toString());
            }
            Log.i(PIPELINE, "│     [SDK] 编码残余丢失记录已保存: " + lostSegments.size()
                    + " 段, file=" + lostFile.getName());
        } catch (Exception e) {
            Log.w(PIPELINE, "│     [SDK] 编码残余丢失记录保存失败: " + e);
        }
    }

    /**
     * Removes the lost-segment record so that a clean encode does not leave stale gaps from an
     * earlier run; a missing file is not an error.
     */
    private void deleteLostSegments(String sha1) {
        if (mContext == null || sha1 == null || sha1.isEmpty()) {
            return;
        }
        try {
            File lostFile = new File(mContext.getFilesDir(), "asr_cache/" + sha1 + "_lost.json");
            if (lostFile.exists() && !lostFile.delete()) {
                Log.w(PIPELINE, "│     [SDK] 旧编码残余丢失记录删除失败: " + lostFile.getName());
            }
        } catch (Exception e) {
            Log.w(PIPELINE, "│     [SDK] 旧编码残余丢失记录删除异常: " + e);
        }
    }

    /** 保存转码编码缓存，仅在编码完整时写入。 */
    private void saveReEncodeCache(String originalSha1, String tempPath, int percent) {
        if (mContext == null) {
            Log.w(PIPELINE, "│     [SDK] mContext 为 null，无法保存转码缓存");
            return;
        }
        // A negative percent, meaning the resampler gave none, is treated as complete, so -1
        // writes the cache while 99 does not.
        int filePercent = percent >= 0 ? percent : 100;
        if (filePercent < 100) {
            Log.w(PIPELINE, "│     [SDK] 转码未完整，不写缓存: 完整度=" + filePercent + "%");
            return;
        }
        String cacheFileName = originalSha1 + REENCODE_CACHE_VERSION + REENCODE_CACHE_EXTENSION;
        File cacheFile = new File(mContext.getFilesDir(), "asr_cache/" + cacheFileName);
        cacheFile.getParentFile().mkdirs();
        try {
            // Copies rather than moves, because asrWithCloud still uploads and then deletes the
            // temporary file.
            Files.copy(new File(tempPath).toPath(), cacheFile.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            Log.i(PIPELINE, "│     [SDK] 转码缓存已保存: size=" + cacheFile.length()
                    + ", 完整度=" + filePercent + "%");
            // After the new v5 cache is in place, older-format files for the same sha1 are
            // removed.
            deleteStaleReEncodeCaches(originalSha1);
        } catch (Exception e) {
            Log.w(PIPELINE, "│     [SDK] 转码缓存保存失败: " + e);
        }
    }

    /**
     * Starts a consumer only when work is queued and no live worker exists; holding mWorkerLock
     * keeps two callers from each starting one.
     */
    private void startAsrWorkThread() {
        synchronized (mWorkerLock) {
            Log.d(TAG, "[startAsrWorkThread] 队列空=" + mBlockingQueue.isEmpty()
                    + ", runnable=" + (mRecognitionRunnable != null ? "存在" : "null")
                    + ", workerAlive=" + isWorkerAlive());
            if (!mBlockingQueue.isEmpty() && !isWorkerAlive()) {
                Log.i(TAG, "[startAsrWorkThread] 启动转录消费者线程");
                mRecognitionRunnable = new RecognitionRunnable();
                mAsrWorkThread = new Thread(mRecognitionRunnable, "NoteAsrWorker");
                mAsrWorkThread.start();
            }
        }
    }

    /**
     * The loop rechecks its condition after every wake-up and recomputes the remaining time, so
     * spurious or unrelated notifications can't end the wait early.
     */
    private boolean waitRecognizeResult() throws InterruptedException {
        Log.d(TAG, "[waitRecognizeResult] 开始等待 mWaitResultLock...");
        long deadline = System.currentTimeMillis() + CLOUD_RECOGNIZE_WAIT_TIMEOUT_MS;
        synchronized (mWaitResultLock) {
            // Exits when the current task reaches a terminal status or any error code is recorded,
            // whichever comes first.
            while (!isCurrentTaskFinished() && mLastAsrErrorCode == 0) {
                long remainingMs = deadline - System.currentTimeMillis();
                if (remainingMs <= 0) {
                    Log.w(TAG, "[waitRecognizeResult] 等待超时");
                    return false;
                }
                // Throws InterruptedException when the worker is interrupted, which
                // stopAsrIfNeeded uses to abandon the task being processed.
                mWaitResultLock.wait(remainingMs);
            }
        }
        Log.i(TAG, "[waitRecognizeResult] 等待结束，被唤醒, errorCode=" + mLastAsrErrorCode);
        return true;
    }

    /**
     * The in-memory task is preferred because it carries live status and progress that the
     * database row does not.
     */
    public NoteAsrTask getAsrTaskBySha1(String sha1) {
        if ((mCurrentAsrTask != null) && (Objects.equals(mCurrentAsrTask.getSha1(), sha1))) {
            return mCurrentAsrTask;
        }
        NoteAiRecognizeRecordFileInfo context = NoteLocalRecognizeDBHelper.getAiRecognizeFileBySha1(mContext, sha1);
        if (context == null) {
            return null;
        }
        return convertRecognizeInfoToAsrTask(context);
    }

    public String getCurrentRecognizeFileSha() {
        return Optional.ofNullable(mCurrentAsrTask)
                .map(NoteAsrTask::getSha1)
                .orElse(null);
    }

    /**
     * Stores the application context, so the singleton does not hold on to the caller's context.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        NoteAsrConfig.init(mContext, false);
        NoteRecordDatabaseHelper.init(mContext);
        Log.d(TAG, "[init] 开始初始化 NoteFileRecognitionManager");
        // Reloading while a worker runs would clear the queue under it, so the database is read
        // only when no worker is alive.
        if (!isWorkerAlive()) {
            loadAsrTaskToQueueFromDb();
            Log.d(TAG, "[init] 队列中待处理任务数: " + mBlockingQueue.size());
            startAsrWorkThread();
        } else {
            Log.d(TAG, "[init] 消费者线程已在运行，跳过重新加载");
        }
        Log.d(TAG, "[init] 初始化完成");
    }

    /**
     * The manager and its callback are created once, but initAbility runs on every call.
     */
    public void initSummaryAbility() {
        if (mSummaryManager == null) {
            mSummaryManager = new NoteSummaryManager(mContext);
            mSummaryCallback = new SummaryCallback();
            mSummaryManager.registerCallback(mSummaryCallback);
        }
        mSummaryManager.initAbility();
    }

    /**
     * Lists every stored recognition; the row for the current task is replaced by the live task
     * object.
     */
    public List<NoteAsrTask> loadAsrTasks() {
        Log.d(TAG, "[RecognitionManager] 加载所有的转录记录");
        ArrayList<NoteAsrTask> asrTasks = new ArrayList<>();
        for (NoteAiRecognizeRecordFileInfo recognizeFile : NoteLocalRecognizeDBHelper.getAllAiRecognizeFile(mContext)) {
            if ((mCurrentAsrTask != null) && Objects.equals(recognizeFile.getSha1(), mCurrentAsrTask.getSha1())) {
                asrTasks.add(mCurrentAsrTask);
            } else {
                asrTasks.add(convertRecognizeInfoToAsrTask(recognizeFile));
            }
        }
        return asrTasks;
    }

    public void registerRecognizeCallback(NoteAsrManagerCallback noteAsrManagerCallback) {
        mCallbacks.add(noteAsrManagerCallback);
    }

    /**
     * The worker and the SDK are torn down only while a task is current; the summary manager is
     * released in every case.
     */
    public void release() {
        Log.i(TAG, "[RecognitionManager] release asr engine");
        if (mCurrentAsrTask != null) {
            RecognitionRunnable runnable = mRecognitionRunnable;
            if (runnable != null) {
                // isDone is set before the interrupt, so the worker's catch sees it, does not mark
                // the task failed, and leaves its loop.
                runnable.isDone = true;
            }
            interruptRecognizeThread();
            if (mAiCapability != null) {
                mAiCapability.destroy();
                mAiCapability = null;
            }
        }

        if (mSummaryManager != null) {
            mSummaryManager.unregisterCallback();
            mSummaryManager.releaseAbility();
            mSummaryCallback = null;
            mSummaryManager = null;
        }
    }

    /**
     * Ensures the summary ability is ready before each request; the Optional guard skips the
     * request if the manager is absent.
     */
    public void requestSummary(String sha1, List<NoteSentence> sentenceList,
                               String speakerIDMap) {
        Log.d(TAG, "[requestSummary] sha1=" + sha1);
        initSummaryAbility();
        Optional.ofNullable(mSummaryManager)
                .ifPresent((summaryManager) -> requestSummaryTask(sha1, sentenceList, speakerIDMap, summaryManager));
    }

    /**
     * Stored translations for this sha1 are deleted first, so a result with no lines leaves none
     * behind.
     */
    public void requestTranslationResult(String sha1, List<NoteSentence> sentenceList, int destLang) {
        NoteLocalRecognizeDBHelper.deleteTranslateResult(mContext, sha1);
        // An empty input still answers callbacks, with a null list.
        if (sentenceList == null || sentenceList.isEmpty()) {
            for (var callback : mCallbacks) {
                callback.onTranslateResult(sha1, null);
            }
            return;
        }
        if (mAiCapability == null) {
            initAiCapability();
            if (mAiCapability == null) {
                Log.e(TAG, "[requestTranslationResult] AiCapability 初始化失败，无法翻译");
                for (var callback : mCallbacks) {
                    callback.onTranslateResult(sha1, null);
                }
                return;
            }
        }
        // Sentences are joined with "\r\n", and line breaks inside a sentence become spaces, so
        // that TranslateCallback can split the result back into one piece per id. For example,
        // ["a\nb","c"] is sent as "a b\r\nc" with ids [1,2].
        StringJoiner joiner = new StringJoiner("\r\n");
        NoteSentence sentence = sentenceList.get(0);
        // Only the first sentence is checked; its language and record sha1 stand for the whole
        // list.
        if (sentence == null) {
            return;
        }
        int srcLang = sentence.getLanguageType();
        String recordSha1 = sentence.getRecordSha1();
        List<Long> idsList = new ArrayList<>();
        for (NoteSentence note2textSentence : sentenceList) {
            String content = note2textSentence.getContent();
            if (content != null) {
                content = content.replace("\r\n", " ");
                content = content.replace("\r", " ");
                content = content.replace("\n", " ");
            }
            if (null == content) {
                content = "";
            }
            joiner.add(content);
            idsList.add(note2textSentence.getId());
        }
        // The request carries the SDK client and the joined text; NoteTranslateRunnable executes
        // it on the pool, and TranslateCallback maps the reply to idsList.
        NoteTranslateRequest translateRequest = new NoteTranslateRequest();
        translateRequest.setContent(joiner.toString());
        translateRequest.setAiCapability(mAiCapability);
        translateRequest.setDestLang(destLang);
        translateRequest.setSrcLang(srcLang);
        translateRequest.setRecordSha1(recordSha1);
        NoteTranslateRunnable runnable = new NoteTranslateRunnable();
        runnable.setTranslateRequest(translateRequest);
        TranslateCallback textTranslateCallback = new TranslateCallback(translateRequest, idsList);
        runnable.setTextTranslateCallback(textTranslateCallback);
        mExecutorService.execute(runnable);
    }

    /**
     * The database insert and status broadcast run even when the queue check then finds a queued
     * duplicate; only a currently active duplicate is rejected up front.
     */
    public void startAsr(NoteAsrTask asrTask) {
        Log.i(TAG, "[startAsr] 新增转录任务 sha1=" + asrTask.getSha1() + ", filePath=" + asrTask.getFilePath() + ", language=" + asrTask.getLanguage());

        // 同一音频任务正在执行中时不重复入队
        if (isSameActiveTask(asrTask)) {
            Log.i(TAG, "[startAsr] 当前已有同音频任务在执行，跳过重复入队 sha1=" + asrTask.getSha1());
            notifyAsrStatusChanged(mCurrentAsrTask);
            return;
        }

        addAsrTaskToDb(asrTask);
        addAsrTaskToBlockingQueue(asrTask);
        startAsrWorkThread();
    }

    /**
     * Has no separate path; it logs and delegates to startAsr.
     */
    public void startAsrImmediately(NoteAsrTask asrTask) {
        Log.i(TAG, "[startAsrImmediately] sha1=" + asrTask.getSha1() + ", filePath=" + asrTask.getFilePath());
        startAsr(asrTask);
    }

    /**
     * The matching summary is stopped first. A current task is cancelled by interrupting the
     * worker, which fails it and moves on; a queued task is removed and marked state 4 in the
     * database.
     */
    public void stopAsrIfNeeded(String fileSha) {
        Log.i(TAG, "[RecognitionManager] 停止转录任务 sha1: " + fileSha);
        Optional.ofNullable(mSummaryManager).ifPresent((summaryManager) -> stopSummaryTask(fileSha, summaryManager));
        if ((mCurrentAsrTask != null) && fileSha.equals(mCurrentAsrTask.getSha1())) {
            interruptRecognizeThread();
            return;
        }

        // Only the first queued entry with this sha1 is removed, whatever its language.
        for (NoteAsrTask it : mBlockingQueue) {
            if (it.getSha1().equals(fileSha)) {
                mBlockingQueue.remove(it);
                ContentValues values = new ContentValues();
                values.put("state", 4);
                NoteLocalRecognizeDBHelper.updateAiRecognizeQueue(mContext, fileSha, values);
                break;
            }
        }
    }

    public void unregisterRecognizeCallback(NoteAsrManagerCallback noteAsrManagerCallback) {
        mCallbacks.remove(noteAsrManagerCallback);
    }

    /**
     * Holder for the lazily created singleton.
     */
    public static class SingleInstance {
        private static final NoteFileRecognitionManager INSTANCE = new NoteFileRecognitionManager();

        private SingleInstance() {
        }
    }

    /**
     * Relays summary events from NoteSummaryManager to every registered callback; a success is
     * delivered as two calls, one with the content and one with the topic.
     */
    public class SummaryCallback implements NoteSummaryManager.InnerCallback {
        private SummaryCallback() {
        }

        @Override
        public void onStreamSummary(String recordId, String content) {
            for (var callback : mCallbacks) {
                Optional.ofNullable(callback)
                        .ifPresent((noteAsrManagerCallback -> noteAsrManagerCallback
                                .onStreamSummary(recordId, content)));
            }
        }

        @Override
        public void onSummarySuccess(String recordId, String content, String topic) {
            for (var callback : mCallbacks) {
                Optional.ofNullable(callback)
                        .ifPresent(noteAsrManagerCallback -> {
                            noteAsrManagerCallback.onSummarySuccess(recordId, content);
                            noteAsrManagerCallback.onSummaryResult(recordId, topic);
                        });
            }
        }
    }

    /**
     * One instance per upload attempt. fileSha1 and requestGeneration bind it to that attempt, so
     * events for a different task or an older attempt are ignored.
     */
    public class NoRealTimeAsrRecognizeCallbackImpl implements TransCallback {
        private String fileSha1;
        private int requestGeneration;
        /**
         * Holds the plain transcript while a polished result is awaited, so onFail can fall back
         * to it.
         */
        private TransResResponse cachedResponse;

        private NoRealTimeAsrRecognizeCallbackImpl() {
        }

        public void setFileSha1(String fileSha1) {
            this.fileSha1 = fileSha1;
        }

        public void setRequestGeneration(int requestGeneration) {
            this.requestGeneration = requestGeneration;
        }

        /**
         * Completes the current task: status 5 if polishing failed, otherwise 2. It then updates
         * the database state and resultFlag, resets the stored recognize data, stores the
         * sentences, notifies callbacks and wakes the worker.
         */
        private void handleRecognizeResult(TransResResponse response, boolean polishingFailed) {
            Log.i(TAG, "[handleRecognizeResult] polishFailed=" + polishingFailed + ", hasResponse=" + (response != null));
            mCurrentAsrTask.setStatus(polishingFailed ? 5 : 2);
            String sha1 = mCurrentAsrTask.getSha1();

            ContentValues values = NoteFileRecognitionManager.this.getContentValues(sha1, polishingFailed);
            NoteLocalRecognizeDBHelper.updateAiRecognizeQueue(mContext, sha1, values);
            // Runs before the inserts so that a repeated recognition replaces the earlier
            // sentences rather than adding to them.
            NoteLocalRecognizeDBHelper.resetRecognizeData(mContext, sha1);

            // A null response, as in the 204 path, completes the task with no sentences.
            FastTranscribeResult fastTranscribeResult = response != null ? response.getResult() : null;
            if (fastTranscribeResult != null) {
                List<NoteSentence> recognizeResult = NoteRecognizeDataUtil.buildNrtAsrResult(
                        fastTranscribeResult, convertAsrTaskToRecognizeInfo(mCurrentAsrTask)).getRecognizeResult();
                Log.i(TAG, "[handleRecognizeResult] 识别到 " + recognizeResult.size() + " 条句子");
                int totalContentLen = 0;
                for (int i = 0; i < recognizeResult.size(); i++) {
                    NoteSentence s = recognizeResult.get(i);
                    int len = s.getContent() != null ? s.getContent().length() : 0;
                    totalContentLen += len;
                    // The preview is at most 80 characters; a 200-character sentence logs its
                    // first 80.
                    String preview = s.getContent() != null ? s.getContent().substring(0, Math.min(len, 80)) : "(null)";
                    Log.i(TAG, "[handleRecognizeResult] sentence[" + i + "] speaker=" + s.getSpeaker()
                            + ", speakerId=" + s.getSpeakerId() + ", contentLen=" + len
                            + ", preview=" + preview);
                    NoteLocalRecognizeDBHelper.insertSentenceResult(mContext, s);
                }
                Log.i(TAG, "[handleRecognizeResult] 写入DB完成: 总句子=" + recognizeResult.size()
                        + ", 总字符=" + totalContentLen);
                for (var callback : mCallbacks) {
                    callback.onRecognizeStatusChange(mCurrentAsrTask);
                }
            } else {
                // With no sentences, any summary stored for this sha1 is deleted.
                Log.w(TAG, "[handleRecognizeResult] 无识别结果，删除摘要");
                NoteLocalRecognizeDBHelper.deleteSummary(mContext, sha1);
                for (var callback : mCallbacks) {
                    callback.onRecognizeStatusChange(mCurrentAsrTask);
                }
            }
            // Wakes waitRecognizeResult, which then sees the terminal status set above.
            notifyResultLock();
        }

        /**
         * A newer attempt has bumped the shared counter, so this callback belongs to an abandoned
         * request.
         */
        private boolean isStaleCallback() {
            return requestGeneration != mCloudRequestGeneration;
        }

        /**
         * Failure handling order matters: a cached transcript wins, then an empty result (204)
         * counts as success, then 401 is left to the worker, and anything else fails the task
         * here.
         */
        @Override
        public void onFail(String requestId, int errCode, String errMsg, int stage) {
            Log.e(PIPELINE, "│     [SDK] onFail: code=" + errCode + ", msg=" + errMsg + ", stage=" + stage);
            if (isStaleCallback() || mCurrentAsrTask == null) {
                return;
            }
            if (!TextUtils.equals(mCurrentAsrTask.getSha1(), fileSha1)) {
                return;
            }

            // When polishing fails after the transcript arrived, the transcript is used and the
            // task ends with status 5 instead of failing.
            if (cachedResponse != null && mCurrentAsrTask.isIntelligentPolishing()) {
                Log.w(PIPELINE, "│     [SDK] onFail: 有缓存结果，降级使用非润色结果");
                handleRecognizeResult(cachedResponse, true);
                cachedResponse = null;
                return;
            }
            if (errCode == EMPTY_RECOGNIZE_TEXT_CODE) {
                Log.w(PIPELINE, "│     [SDK] onFail: 空识别结果(204)");
                handleRecognizeResult(null, false);
                return;
            }
            // Only records the error and wakes the worker; asrWithCloud sees 401 and calls
            // notifyOnError, so the failure is reported once.
            if (isUnauthorizedError(errCode, errMsg)) {
                Log.w(PIPELINE, "│     [SDK] onFail: 401 Unauthorized，通知等待线程失败收敛");
                mLastAsrErrorCode = HTTP_UNAUTHORIZED;
                mLastAsrErrorMessage = errMsg;
                notifyResultLock();
                return;
            }

            Log.e(PIPELINE, "│     [SDK] onFail: 转录失败");
            mLastAsrErrorCode = errCode;
            mLastAsrErrorMessage = errMsg;
            // notifyOnError already wakes the waiter; the second notify has no further effect.
            notifyOnError(mCurrentAsrTask);
            notifyResultLock();
        }

        /**
         * Polished results are accepted only for polishing tasks of the matching sha1; the cached
         * transcript is dropped in favour of this response.
         */
        @Override
        public void onFetchPolishResultSuccess(long span, TransResResponse transResResponse) {
            Log.i(PIPELINE, "│     [SDK] onFetchPolishResultSuccess: " + span + "ms");
            if (isStaleCallback() || mCurrentAsrTask == null) {
                return;
            }
            if (!TextUtils.equals(mCurrentAsrTask.getSha1(), fileSha1) || !mCurrentAsrTask.isIntelligentPolishing()) {
                return;
            }

            cachedResponse = null;
            handleRecognizeResult(transResResponse, false);
        }

        /**
         * asrWithCloud sets polishing off, which sends transcripts straight to
         * handleRecognizeResult; with polishing on, the transcript is only cached and the task
         * waits for the polish callback.
         */
        @Override
        public void onFetchTranscribeResultSuccess(long duration, TransResResponse response) {
            Log.i(PIPELINE, "│     [SDK] onFetchTranscribeResultSuccess: " + duration + "ms");
            if (isStaleCallback() || mCurrentAsrTask == null) {
                return;
            }
            if (!TextUtils.equals(mCurrentAsrTask.getSha1(), fileSha1)) {
                return;
            }

            if (mCurrentAsrTask.isIntelligentPolishing()) {
                cachedResponse = response;
                startPolishTime = System.currentTimeMillis();
            } else {
                handleRecognizeResult(response, false);
            }
        }

        /**
         * Each stage event bumps progress by 0.0025 and notifies listeners; values are capped just
         * below 1.0, so a task at 0.9975 keeps reporting 0.9975.
         */
        @Override
        public void onStage(String requestId, int stage, String stageMsg) {
            Log.d(TAG, String.format("[CloudCallback.onStage] requestId=%s, stage=%d, msg=%s", requestId, stage, stageMsg));
            if (isStaleCallback() || mCurrentAsrTask == null) {
                return;
            }
            if (!TextUtils.equals(mCurrentAsrTask.getSha1(), fileSha1)) {
                return;
            }
            float progress = mCurrentAsrTask.getProgress();
            if (Float.compare(progress, COMPLETE_PROGRESS) != 0) {
                if (progress < COMPLETE_PROGRESS - PROGRESS_INCREMENT) {
                    progress += PROGRESS_INCREMENT;
                    mCurrentAsrTask.setProgress(progress);
                }
                notifyAsrProgressChanged(mCurrentAsrTask);
            }
        }

        /**
         * Tracking data from the SDK is ignored.
         */
        @Override
        public void onTrackRecord(Map<String, String> map) {
        }

        /**
         * Upload success is only logged; progress and completion come from the other callbacks.
         */
        @Override
        public void onUploadFileSuccess(long span, TransReqResponse transReqResponse) {
            Log.i(PIPELINE, "│     [SDK] onUploadFileSuccess: " + span + "ms");
        }
    }

    /**
     * Consumer loop of the single worker thread: it takes one task, runs asrWithCloud to
     * completion, and repeats until interrupted with isDone set, or until isDone is set.
     */
    public class RecognitionRunnable implements Runnable {
        /**
         * Volatile so that release on another thread stops the loop; isWorkerAlive also treats a
         * done runnable as dead.
         */
        private volatile boolean isDone = false;

        private RecognitionRunnable() {
        }

        @Override
        public void run() {
            Log.i(TAG, "[RecognitionRunnable] 消费者线程已启动");
            try {
                while (!Thread.currentThread().isInterrupted() && !isDone) {
                    try {
                        // An empty queue means the previous batch is finished, so callbacks get
                        // onRecognizeStop with mCurrentAsrTask, which the previous iteration's
                        // finally has already cleared.
                        if (mBlockingQueue.peek() == null) {
                            Log.i(TAG, "[RecognitionRunnable] 转录队列为空，等待新任务...");
                            for (var callback : mCallbacks) {
                                Optional.ofNullable(callback).ifPresent((noteAsrManagerCallback) -> noteAsrManagerCallback.onRecognizeStop(mCurrentAsrTask));
                            }
                        }
                        // Per-task state is reset before blocking, so status checks and error
                        // codes from one task can't leak into the next.
                        mCurrentAsrTask = null;
                        decodeDuration = -1L;
                        startPolishTime = -1L;

                        // 重置错误标志，避免跨任务残留
                        mLastAsrErrorCode = 0;
                        mLastAsrErrorMessage = null;

                        // take() blocks until a task arrives; an interrupt here throws with no
                        // current task, so nothing is marked failed.
                        Log.d(TAG, "[RecognitionRunnable] 调用 take() 等待任务...");
                        mCurrentAsrTask = mBlockingQueue.take();
                        Log.i(TAG, "[RecognitionRunnable] 取到任务 sha1=" + mCurrentAsrTask.getSha1()
                                + ", filePath=" + mCurrentAsrTask.getFilePath());
                        Log.i(PIPELINE, "│     [SDK] 消费者线程取到任务 sha1=" + mCurrentAsrTask.getSha1());
                        startAsrTime = System.currentTimeMillis();

                        Log.i(TAG, "[RecognitionRunnable] 使用云侧转录");
                        asrWithCloud(mCurrentAsrTask);
                        Log.i(TAG, "[RecognitionRunnable] 转录方法返回，耗时="
                                + (System.currentTimeMillis() - startAsrTime) + "ms");
                    } catch (InterruptedException e) {
                        // Throwing InterruptedException clears the thread's interrupt flag, so
                        // after a plain stopAsrIfNeeded the loop continues with the next task.
                        // Only when isDone is set is the flag restored so that the loop ends.
                        Log.e(TAG, "[RecognitionRunnable] 转录线程被中断", e);
                        if (mCurrentAsrTask != null && !isDone) {
                            notifyOnError(mCurrentAsrTask);
                        }
                        if (isDone) {
                            Thread.currentThread().interrupt();
                        }
                    } catch (Exception e) {
                        // Any other exception fails only the task in hand; the worker keeps
                        // running.
                        Log.e(TAG, "[RecognitionRunnable] 转录过程发生异常", e);
                        if (mCurrentAsrTask != null) {
                            notifyOnError(mCurrentAsrTask);
                        }
                    } finally {
                        // Cleared after every task, so getAsrTaskBySha1 and loadAsrTasks fall back
                        // to database rows between tasks.
                        mCurrentAsrTask = null;
                    }
                }
            } finally {
                Log.i(TAG, "[RecognitionRunnable] 消费者线程退出");
                // Only the runnable that is still registered clears the shared fields; an older
                // worker exiting late must not erase a newer worker started by startAsrWorkThread.
                synchronized (mWorkerLock) {
                    if (mRecognitionRunnable == this) {
                        mCurrentAsrTask = null;
                        mRecognitionRunnable = null;
                        mAsrWorkThread = null;
                    }
                }
            }
        }
    }

    /**
     * Maps a translation reply back to sentence ids, stores each line in the database, and reports
     * the list to every callback.
     */
    public class TranslateCallback implements TextTranslateCallback {
        private final List<Long> idsList;
        private final int destLang;
        private final String recordSha1;
        private final NoteTranslateRequest translateRequest;

        public TranslateCallback(NoteTranslateRequest translateRequest, List<Long> idsList) {
            this.translateRequest = translateRequest;
            this.idsList = idsList;
            this.destLang = translateRequest.getDestLang();
            this.recordSha1 = translateRequest.getRecordSha1();
        }

        @Override
        public void onResult(TranslateResult translateResult) {
            // Only the first reply for a request is processed; the finish flag makes any later
            // call do nothing.
            if (!translateRequest.isFinish()) {
                CountDownLatch countDownLatch = translateRequest.getCountDownLatch();
                // The latch is counted down only while its count is above zero.
                if (countDownLatch.getCount() > 0L) {
                    countDownLatch.countDown();
                }
                translateRequest.setFinish(true);
                String results = translateResult.getDestText();

                ArrayList<NoteTranslateSentence> translateSentences = new ArrayList<>();
                // A null or empty translation stores nothing and reports an empty list, unlike the
                // null list used for empty input in requestTranslationResult.
                if (TextUtils.isEmpty(results)) {
                    for (var callback : mCallbacks) {
                        Optional.ofNullable(callback)
                                .ifPresent((noteAsrManagerCallback)
                                        -> noteAsrManagerCallback.onTranslateResult(recordSha1, translateSentences));
                    }
                } else {
                    final String SPLIT_STR = "\r\n";
                    // String.split drops trailing empty pieces, so "x\r\n\r\n" gives one line, not
                    // three.
                    String[] resultsArray = results.split(SPLIT_STR);
                    // The line count can differ from the id count. With fewer lines the missing
                    // ones become ""; for example, ids [7,8,9] with "x\r\ny" store "x", "y" and ""
                    // in that order.
                    if (resultsArray.length == idsList.size()) {
                        for (int i = 0; i < resultsArray.length; i++) {
                            NoteTranslateSentence sentence = new NoteTranslateSentence();
                            sentence.setFileSha1(this.recordSha1);
                            sentence.setTranslationResult(resultsArray[i]);
                            long sentenceId = idsList.get(i);
                            sentence.setSentenceId(sentenceId);
                            sentence.setLanguage(this.destLang);
                            NoteLocalRecognizeDBHelper.insertTranslateSentence(mContext, sentence);
                            translateSentences.add(sentence);
                        }
                    } else if (resultsArray.length < idsList.size()) {
                        for (int i = 0; i < idsList.size(); i++) {
                            NoteTranslateSentence sentence = new NoteTranslateSentence();
                            sentence.setFileSha1(this.recordSha1);
                            sentence.setTranslationResult(i < resultsArray.length ? resultsArray[i] : "");
                            long sentenceId = idsList.get(i);
                            sentence.setSentenceId(sentenceId);
                            sentence.setLanguage(this.destLang);
                            NoteLocalRecognizeDBHelper.insertTranslateSentence(mContext, sentence);
                            translateSentences.add(sentence);
                        }
                    } else {
                        // With extra lines, the surplus is merged into the last sentence. For
                        // example, ids [7,8] with "x\r\ny\r\nz" store 7:"x" and 8:"y z".
                        for (int i = 0; i < idsList.size(); i++) {
                            NoteTranslateSentence sentence = new NoteTranslateSentence();
                            sentence.setFileSha1(this.recordSha1);
                            if (i < idsList.size() - 1) {
                                sentence.setTranslationResult(resultsArray[i]);
                            } else {
                                StringBuilder remainingTranslation = new StringBuilder();
                                // Joins lines from index i to the end with single spaces; i here
                                // is the last id's index.
                                for (int j = i; j < resultsArray.length; j++) {
                                    if (remainingTranslation.length() > 0) {
                                        remainingTranslation.append(" ");
                                    }
                                    remainingTranslation.append(resultsArray[j]);
                                }
                                sentence.setTranslationResult(remainingTranslation.toString());
                            }
                            long sentenceId = idsList.get(i);
                            sentence.setSentenceId(sentenceId);
                            sentence.setLanguage(this.destLang);
                            NoteLocalRecognizeDBHelper.insertTranslateSentence(mContext, sentence);
                            translateSentences.add(sentence);
                        }
                    }
                    for (var callback : mCallbacks) {
                        Optional.ofNullable(callback)
                                .ifPresent((noteAsrManagerCallback)
                                        -> noteAsrManagerCallback.onTranslateResult(recordSha1, translateSentences));
                    }
                }
            }
        }
    }
}
