/*
 * Streams microphone PCM to a cloud speech recognizer and keeps a running list of recognized
 * sentences. The singleton builds the cloud engine on the first startRecognize after init. The
 * engine reports back through the inner callback class, whose onRecognizeStart stores the session
 * id and sets the active flag that sendData and sendLastFrame both require. Each audio chunk is
 * reduced to 16 kHz 16-bit mono by convertPcm before posting. Results replace or append entries in
 * a shared copy-on-write list by segment id and are forwarded to one registered listener; the
 * stop, error and release paths clear the active flag.
 */
package com.android.noteasr.realtime;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.noteasr.base.NoteAiCapabilityLog;
import com.android.noteasr.base.NoteAsrConfig;
import com.android.noteasr.base.NoteSentence;
import com.google.gson.JsonArray;
import com.xiaomi.ai.capability.AiCapability;
import com.xiaomi.ai.capability.AiConfig;
import com.xiaomi.ai.capability.callback.SpeechRecognizeCallback;
import com.xiaomi.ai.capability.model.RecognizeResult;
import com.xiaomi.ai.capability.model.WordTimestamp;

import kotlin.Unit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 笔记实时转写管理类
 * PCM 数据处理规则：
 * 输入格式：任意采样率、位深、通道数
 * 输出格式：16000Hz 16bit 单通道
 * 使用方式
 * 1. init(Context) 初始化
 * 2. registerCallback(listener) 注册实时转写结果回调
 * 3. startRecognize(recordId) 开始实时转写
 * 4. sendData(data, sampleRate, channels, bitDepth) 持续发送 PCM 数据
 * 5. sendLastFrame() 发送结束帧并标记结束
 * 6. stopRecognize() 停止实时转写
 * 7. unregisterCallback() 注销回调
 * 8. release() 释放资源
 */
public class NoteRealTimeRecognizeManager {

    private static final String TAG = "NoteAsrFlow";
    private static final int TARGET_SAMPLE_RATE = 16000;  // 目标采样率
    private static final int TARGET_CHANNEL_COUNT = 1;    // 目标通道数
    private static final int TARGET_BIT_DEPTH = 16;       // 目标位深
    /**
     * Shared zero-length payload that sendLastFrame posts with the end flag set; nothing writes
     * into it.
     */
    private static final byte[] EMPTY_PCM = new byte[0];

    /**
     * True only from the cloud's onRecognizeStart until onRecognizeStop, a cloud or start error,
     * clearResult or release; sendData and sendLastFrame do nothing while it is false, and late
     * results are dropped.
     */
    private final AtomicBoolean isInRealTimeAsr = new AtomicBoolean(false);

    // 实时转写结果回调
    private NoteRealTimeCallback mCallback;

    /**
     * Application context kept from init; startCloudRecognize needs it non-null to build the
     * engine lazily.
     */
    private Context mContext;
    /**
     * Null until the first startRecognize after init, and again after release; callers copy it
     * into a local first, so the reference they null-check is the one they use.
     */
    private AiCapability mAiCapability;
    /**
     * Created once per engine and reused for each start; release drops it, so the next engine gets
     * a new instance.
     */
    private SpeechRecognizeCallback mCloudCallbackInner;
    /**
     * Recognized sentences in arrival order, at most one per segId; the copy-on-write list lets
     * readers iterate while callbacks modify it.
     */
    private final CopyOnWriteArrayList<NoteSentence> mSentenceList = new CopyOnWriteArrayList<>();
    /**
     * Id of the current cloud session, set by onRecognizeStart and cleared both on each start and
     * by a matching onRecognizeStop; callbacks carrying any other id are ignored.
     */
    private volatile String mRecognizeDialogId;
    /**
     * Guards mReleased, mContext, mAiCapability and mCloudCallbackInner across init, start and
     * release.
     */
    private final Object mLifecycleLock = new Object();
    /**
     * Set by release and cleared by init, so startRecognize after a release is refused until init
     * runs again.
     */
    private volatile boolean mReleased = false;

    private NoteRealTimeRecognizeManager() {
    }

    /**
     * Holder-class singleton: INSTANCE is built by the class loader when SingleInstance is first
     * touched.
     */
    public static NoteRealTimeRecognizeManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    public static class SingleInstance {
        private static final NoteRealTimeRecognizeManager INSTANCE = new NoteRealTimeRecognizeManager();

        private SingleInstance() {
        }
    }

    /**
     * Builds the engine from NoteAsrConfig values and routes engine-level errors to onCloudError;
     * it must run with mContext set, which startCloudRecognize checks.
     */
    private void initCloudCapability() {
        int env = NoteAsrConfig.getEnv();
        boolean isGlobal = NoteAsrConfig.isGlobal();
        final AiConfig aiConfig = new AiConfig(isGlobal, env, false,
                NoteAsrConfig.getClientId(), NoteAsrConfig.getSignSecret(),
                NoteAsrConfig.getApiKey(), NoteAsrConfig.getUserAgent(),
                5, 60 * 60 * 4, true, true);
        mAiCapability = new AiCapability(mContext, aiConfig, new NoteAiCapabilityLog(), null,
                (code, info) -> onCloudError(code, info));
    }

    /**
     * 初始化笔记转写管理类
     */
    public void init(Context context) {
        // A null context returns before the lock, leaving all state, including mReleased,
        // unchanged.
        if (context == null) {
            Log.w(TAG, "[RealTimeRecognize] init context is null");
            return;
        }
        synchronized (mLifecycleLock) {
            // Reopens the manager after a release.
            mReleased = false;
            mContext = context.getApplicationContext();
            NoteAsrConfig.init(mContext, false);
            Log.i(TAG, "[RealTimeRecognize] init done, 云侧延迟初始化");
        }
    }

    /**
     * 是否处于实时转写状态
     */
    public boolean isInRealTimeAsr() {
        return isInRealTimeAsr.get();
    }

    /**
     * 注册实时转写结果回调
     */
    public void registerCallback(NoteRealTimeCallback callback) {
        // Only one listener is kept, so a second call replaces the first; callbacks read this
        // field without the lock.
        this.mCallback = callback;
    }

    /**
     * Drops stored sentences and the active flag without stopping the cloud session, so results
     * still arriving are ignored by onRecognizeResult.
     */
    public void clearResult() {
        mSentenceList.clear();
        isInRealTimeAsr.set(false);
    }

    /**
     * 释放所有资源
     */
    public void release() {
        Log.i(TAG, "[RealTimeRecognize] release");
        final AiCapability aiCapability;
        final String dialogId;
        // The engine and dialog id are taken and cleared under the lock, and the cloud calls are
        // made outside it; a second release returns here.
        synchronized (mLifecycleLock) {
            if (mReleased) {
                Log.w(TAG, "[RealTimeRecognize] 已 release，忽略");
                return;
            }
            mReleased = true;
            aiCapability = mAiCapability;
            dialogId = mRecognizeDialogId;
            mAiCapability = null;
            mCloudCallbackInner = null;
        }
        isInRealTimeAsr.set(false);
        mSentenceList.clear();

        if (aiCapability != null) {
            // stopRecognize is only tried when a session id exists, while destroy runs either way;
            // each failure is logged separately so one does not skip the other.
            if (!TextUtils.isEmpty(dialogId)) {
                try {
                    aiCapability.stopRecognize(dialogId);
                } catch (Exception e) {
                    Log.e(TAG, "[RealTimeRecognize] stopRecognize 异常", e);
                }
            }
            try {
                aiCapability.destroy();
            } catch (Exception e) {
                Log.e(TAG, "[RealTimeRecognize] release 异常", e);
            }
        }
    }

    /**
     * 发送 PCM 数据给云侧实时识别
     */
    public void sendData(byte[] rawData, int sampleRate, int channelCount, int bitDepth) {
        // Chunks arriving before onRecognizeStart or after the session ends are dropped, not
        // buffered.
        if (!isInRealTimeAsr() || (rawData == null) || (rawData.length == 0)) {
            return;
        }
        if (TextUtils.isEmpty(mRecognizeDialogId)) {
            Log.w(TAG, "[RealTimeRecognize] dialogId 为空，跳过 sendData");
            return;
        }
        // Example: a 1920-byte chunk of 48 kHz stereo 16-bit audio is 480 frames of 4 bytes,
        // resampled to 160 frames and returned as 320 bytes.
        byte[] pcmData = convertPcm(rawData, sampleRate, channelCount, bitDepth,
                TARGET_SAMPLE_RATE, TARGET_CHANNEL_COUNT, TARGET_BIT_DEPTH);
        // Engine exceptions are logged and swallowed so the audio producer keeps running.
        try {
            sendCloudData(pcmData);
        } catch (Exception e) {
            Log.e(TAG, "[RealTimeRecognize] sendData 异常", e);
        }
    }

    /**
     * 发送空的结束帧并标记结束，让云侧返回末尾结果
     */
    public boolean sendLastFrame() {
        if (!isInRealTimeAsr()) {
            Log.w(TAG, "[RealTimeRecognize] 当前未在识别中，跳过 sendLastFrame");
            return false;
        }
        if (TextUtils.isEmpty(mRecognizeDialogId)) {
            Log.w(TAG, "[RealTimeRecognize] dialogId 为空，跳过 sendLastFrame");
            return false;
        }
        final AiCapability aiCapability = mAiCapability;
        if (aiCapability == null) {
            Log.w(TAG, "[RealTimeRecognize] 云侧引擎为空，跳过 sendLastFrame");
            return false;
        }
        try {
            // An empty payload with the end flag tells the engine no more audio follows; the
            // active flag stays set until onRecognizeStop arrives.
            final boolean postSuccess = aiCapability.postData(EMPTY_PCM, true, mRecognizeDialogId);
            Log.i(TAG, "[RealTimeRecognize] sendLastFrame success=" + postSuccess);
            return postSuccess;
        } catch (Exception e) {
            Log.e(TAG, "[RealTimeRecognize] sendLastFrame 异常", e);
            return false;
        }
    }

    /**
     * recordId is passed to the engine unchanged; the call returns before the session starts,
     * which is later signalled by onRecognizeStart or onStartError.
     */
    public void startRecognize(String recordId) {
        Log.i(TAG, "[RealTimeRecognize] startRecognize language=" + recordId);
        startCloudRecognize(recordId);
    }

    /**
     * Only asks the engine to end the session; the flag and id are reset when the matching
     * onRecognizeStop arrives.
     */
    public void stopRecognize() {
        Log.i(TAG, "[RealTimeRecognize] stopRecognize");
        try {
            final AiCapability aiCapability = mAiCapability;
            if (!TextUtils.isEmpty(mRecognizeDialogId) && (aiCapability != null)) {
                aiCapability.stopRecognize(mRecognizeDialogId);
            } else {
                Log.w(TAG, "[RealTimeRecognize] 当前未在识别中，忽略 stopRecognize");
            }
        } catch (Exception e) {
            Log.e(TAG, "[RealTimeRecognize] stopRecognize 异常", e);
        }
    }

    public boolean hasRecognizeResult() {
        return !mSentenceList.isEmpty();
    }

    /**
     * Returns the stored list itself, so callers see later updates and any change they make alters
     * the stored results.
     */
    public CopyOnWriteArrayList<NoteSentence> getSentenceList() {
        return mSentenceList;
    }

    public void unregisterCallback() {
        this.mCallback = null;
    }

    /**
     * Engine callbacks shared by every start on one engine; they compare the event's dialog id
     * with mRecognizeDialogId to drop events from an earlier session.
     */
    public class CloudSpeechRecognizeCallbackInner implements SpeechRecognizeCallback {
        private CloudSpeechRecognizeCallbackInner() {
        }

        @Override
        public void onRecognizeStart(String dialogId) {
            Log.i(TAG, "[RealTimeRecognize] 云侧 onRecognizeStart dialogId=" + dialogId);
            isInRealTimeAsr.set(true);
            mRecognizeDialogId = dialogId;
            // A new session first drops the trailing sentence if it has no timeline, meaning no
            // word timestamps were attached to it.
            removeLastNonSteadySentence();
            if (mCallback != null) {
                mCallback.onRecognizeStart(dialogId);
            }
        }

        @Override
        public void onRecognizeResult(String dialogId, RecognizeResult recognizeResult) {
            Log.i(TAG, "[RealTimeRecognize] 云侧 onRecognizeResult" +
                    " dialogId=" + dialogId + ",recognizeResult:" + recognizeResult);
            // Results after a stop, an error or clearResult are dropped even when the id matches.
            if (!isInRealTimeAsr()) {
                Log.w(TAG, "[RealTimeRecognize] 已停止转录，忽略结果");
                return;
            }
            // mRecognizeDialogId is null between startRecognize and onRecognizeStart, so results
            // in that window are dropped as well.
            if (!TextUtils.equals(mRecognizeDialogId, dialogId)) {
                Log.w(TAG, "[RealTimeRecognize] dialogId 不匹配，忽略结果");
                return;
            }
            // Results with empty text give null and reach neither the list nor the listener.
            final NoteSentence realTimeResult = translateCloudResult(recognizeResult);
            if (realTimeResult != null) {
                modifySentenceList(mSentenceList, realTimeResult);
                if (mCallback != null) {
                    mCallback.onRecognizeResultUpdate(realTimeResult);
                }
            }
        }

        @Override
        public void onRecognizeStop(String dialogId, int code, String reason) {
            Log.i(TAG, "[RealTimeRecognize] 云侧 onRecognizeStop" +
                    " dialogId=" + dialogId + ", code=" + code + ", reason=" + reason);
            // A stop for an older session must not clear the flag or id of the current one.
            if (!TextUtils.equals(mRecognizeDialogId, dialogId)) {
                Log.w(TAG, "[RealTimeRecognize]"
                        + " 忽略旧会话 onRecognizeStop dialogId=" + dialogId
                        + ", currentDialogId=" + mRecognizeDialogId);
                return;
            }
            isInRealTimeAsr.set(false);
            mRecognizeDialogId = null;
            if (mCallback != null) {
                mCallback.onRecognizeStop(dialogId);
            }
        }
    }

    /**
     * Passed to the engine as a Kotlin function, hence the Unit return type; null is returned.
     * Clearing the flag here means the listener hears only the first error of an active session.
     */
    private Unit onCloudError(Integer code, String info) {
        Log.w(TAG, "[RealTimeRecognize] 云侧实时转录错误 code=" + code + ", msg=" + info);
        if (isInRealTimeAsr.get()) {
            isInRealTimeAsr.set(false);
            final NoteRealTimeCallback callback = mCallback;
            if (callback != null) {
                callback.onRecognizeError(code, info);
            }
        }
        return null;
    }

    private void onStartError(String dialogId, int code, String reason) {
        Log.w(TAG, "[RealTimeRecognize]"
                + " 云侧 startMultichannelRecognize 错误 code=" + code
                + ", msg=" + reason + ", dialogId=" + dialogId);
        // Unlike the result checks, an empty current id does not filter, so an error arriving
        // right after startRecognize, before onRecognizeStart, is reported.
        if (!TextUtils.isEmpty(mRecognizeDialogId) && !TextUtils.equals(mRecognizeDialogId, dialogId)) {
            Log.w(TAG, "[RealTimeRecognize]"
                    + " 忽略旧会话 start error dialogId=" + dialogId
                    + ", currentDialogId=" + mRecognizeDialogId);
            return;
        }
        isInRealTimeAsr.set(false);
        final NoteRealTimeCallback callback = mCallback;
        if (callback != null) {
            callback.onRecognizeError(code, reason);
        }
    }

    /**
     * Keeps only the first channel of each frame, turns it into a signed 16-bit sample, resamples
     * by linear interpolation and writes little-endian bytes, giving mono 16-bit output.
     */
    public static byte[] convertPcm(byte[] rawData, int sampleRate, int channelCount,
                                    int bitDepth, int targetRate, int targetChannel, int targetBitDepth) {
        if ((rawData == null) || (rawData.length == 0)) {
            return new byte[0];
        }
        // Trailing bytes that do not fill a whole frame are ignored; for example, 10 bytes of
        // 16-bit stereo make 2 frames of 4 bytes, with 2 bytes left over.
        final int bytesPerFrame = (bitDepth / 8) * channelCount;
        final int inputFrameCount = rawData.length / bytesPerFrame;
        if (inputFrameCount == 0) {
            return new byte[0];
        }

        // 只取每帧第一个通道，转换为 16bit
        short[] pcm16 = new short[inputFrameCount];
        for (int i = 0; i < inputFrameCount; i++) {
            int pos = i * bytesPerFrame;
            // Little-endian: the bytes 0x34 then 0x12 give the sample 0x1234.
            if (bitDepth == TARGET_BIT_DEPTH) {
                int lo = rawData[pos++] & 0xFF;
                int hi = rawData[pos] & 0xFF;
                pcm16[i] = (short) ((hi << 8) | lo);
            } else if (bitDepth == 8) {
                // 8-bit input is unsigned with 128 as zero. The short cast wraps, so a stored 200
                // (read as −56) gives (−56−128)<<8 = −47104, which wraps to 18432, the same as
                // (200−128)<<8.
                pcm16[i] = (short) ((rawData[pos] - 128) << 8);
            } else if (bitDepth == 32) {
                // For 32-bit input, bytes 2 and 3 of the little-endian sample are kept, which are
                // its top 16 bits.
                int lo = rawData[pos + 2] & 0xFF;
                int hi = rawData[pos + 3] & 0xFF;
                pcm16[i] = (short) ((hi << 8) | lo);
            } else {
                // Remaining depths, such as 24-bit with 3-byte frames per channel, keep bytes 1
                // and 2 as the top 16 bits.
                int lo = rawData[pos + 1] & 0xFF;
                int hi = rawData[pos + 2] & 0xFF;
                pcm16[i] = (short) ((hi << 8) | lo);
            }
        }

        // 采样率转换（线性插值）
        if (sampleRate != targetRate) {
            // Long arithmetic keeps frames times rate from overflowing. Example: 4800 frames at
            // 48000 Hz give 4800*16000/48000 = 1600 output frames.
            int outputFrameCount = (int) ((long) inputFrameCount * targetRate / sampleRate);
            short[] resampled = new short[outputFrameCount];
            // The ratio maps the first and last output frames onto the first and last input
            // frames; for 4800 to 1600 it is 4799/1599 ≈ 3.0013, so output 1 reads input 3 blended
            // 0.13% toward input 4.
            double ratio = (double) (inputFrameCount - 1) / (outputFrameCount - 1);
            for (int i = 0; i < outputFrameCount; i++) {
                double srcPos = i * ratio;
                int idx = (int) srcPos;
                double frac = srcPos - idx;
                // When no next input sample exists, the sample at idx is copied instead of
                // interpolated.
                if (idx + 1 < inputFrameCount) {
                    double s1 = pcm16[idx];
                    double s2 = pcm16[idx + 1];
                    resampled[i] = (short) (s1 * (1 - frac) + s2 * frac);
                } else {
                    resampled[i] = pcm16[idx];
                }
            }
            pcm16 = resampled;
        }

        byte[] outputBytes = new byte[pcm16.length * 2];
        for (int i = 0; i < pcm16.length; i++) {
            // Low byte first, matching the little-endian layout of the input.
            outputBytes[i * 2] = (byte) (pcm16[i] & 0xFF);
            outputBytes[i * 2 + 1] = (byte) ((pcm16[i] >> 8) & 0xFF);
        }
        return outputBytes;
    }

    private void sendCloudData(byte[] pcmData) {
        final AiCapability aiCapability = mAiCapability;
        if (aiCapability == null) {
            Log.w(TAG, "[RealTimeRecognize] 云侧引擎为空，跳过 sendData");
            return;
        }
        // Audio frames go out with the end flag false; a false return is only logged.
        final boolean postSuccess = aiCapability.postData(pcmData, false, mRecognizeDialogId);
        if (!postSuccess) {
            Log.w(TAG, "[RealTimeRecognize] 云侧 postData 失败");
        }
    }

    private void startCloudRecognize(String recordId) {
        final AiCapability aiCapability;
        final SpeechRecognizeCallback callback;
        // The lock makes start wait for any init or release in progress and refuses to start after
        // release.
        synchronized (mLifecycleLock) {
            if (mReleased) {
                Log.w(TAG, "[RealTimeRecognize] 已 release，忽略 startRecognize");
                return;
            }
            // 懒加载初始化：start 时如果还没初始化，立即执行
            if (mAiCapability == null && (mContext != null)) {
                NoteAsrConfig.init(mContext, false);
                initCloudCapability();
            }
            if (mAiCapability == null) {
                Log.w(TAG, "[RealTimeRecognize] 云侧引擎未初始化，请先调用 init()");
                return;
            }
            // Clearing the id before starting makes events from the previous session fail the id
            // checks until onRecognizeStart stores the new one.
            mRecognizeDialogId = null;
            if (mCloudCallbackInner == null) {
                mCloudCallbackInner = new CloudSpeechRecognizeCallbackInner();
            }
            aiCapability = mAiCapability;
            callback = mCloudCallbackInner;
        }
        try {
            // Called outside the lock; the outcome arrives later through onRecognizeStart or
            // onStartError.
            aiCapability.startMultichannelRecognize(3, "",
                    0, true, recordId, "",
                    false, false, true,
                    callback, null,
                    NoteRealTimeRecognizeManager.this::onStartError
            );
        } catch (Exception e) {
            Log.e(TAG, "[RealTimeRecognize] startRecognize 异常", e);
        }
    }

    /**
     * 将云侧识别结果转换为 NoteSentence
     */
    private NoteSentence translateCloudResult(RecognizeResult recognizeResult) {
        if (TextUtils.isEmpty(recognizeResult.getSrcStr())) {
            return null;
        }
        final NoteSentence item = new NoteSentence();
        item.setSegId(recognizeResult.getSegId());
        item.setLanguage(recognizeResult.getSrcLang());
        item.setSpeakerId(recognizeResult.getSpeakId());
        // The speaker label is built from the id; for example, id 2 gives Speaker2.
        item.setSpeaker("Speaker" + recognizeResult.getSpeakId());
        item.setContent(recognizeResult.getSrcStr());
        assembleCloudTimestamp(item, recognizeResult.getTimestamp());
        return item;
    }

    private void assembleCloudTimestamp(NoteSentence realTimeResult, List<WordTimestamp> timestamps) {
        if ((timestamps == null) || timestamps.isEmpty()) {
            return;
        }
        // Words and times go into two parallel JSON arrays, where index i in one matches index i
        // in the other; a result without timestamps leaves the lyric and timeline unset, and
        // removeLastNonSteadySentence checks the timeline.
        final JsonArray lyricArray = new JsonArray();
        final JsonArray timeArray = new JsonArray();
        for (WordTimestamp ts : timestamps) {
            timeArray.add(ts.getTimestamp());
            lyricArray.add(ts.getWord());
        }
        realTimeResult.setLyric(lyricArray.toString());
        realTimeResult.setTimeLine(timeArray.toString());
    }

    /**
     * 更新或追加识别结果，相同 segId 替换旧结果，不同 segId 追加；
     */
    private void modifySentenceList(List<NoteSentence> sentenceList, NoteSentence incomingItem) {
        if (incomingItem == null) {
            return;
        }
        // The last entry with this segId is replaced. Example: with segIds [1,2,3], an incoming 3
        // replaces the final entry, while an incoming 4 is appended to give [1,2,3,4].
        final int segId = incomingItem.getSegId();
        // 从后向前查找相同 segId
        for (int i = sentenceList.size() - 1; i >= 0; i--) {
            if (sentenceList.get(i).getSegId() == segId) {
                sentenceList.set(i, incomingItem);
                return;
            }
        }
        sentenceList.add(incomingItem);
    }

    private void removeLastNonSteadySentence() {
        if (mSentenceList.isEmpty()) {
            return;
        }
        // Only the final entry is examined; earlier entries without a timeline are kept.
        final NoteSentence lastSentence = mSentenceList.get(mSentenceList.size() - 1);
        if (TextUtils.isEmpty(lastSentence.getTimeLine())) {
            Log.i(TAG, "[RealTimeRecognize] 移除最后一个非稳态句子");
            mSentenceList.remove(lastSentence);
        }
    }
}
