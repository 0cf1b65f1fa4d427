/*
 * Records meeting audio on two threads: a producer reads PCM from a Recorder, encodes it into an
 * MP3 file and passes each chunk to onBufferSend, while a consumer drains a blocking queue into
 * the same callback. Subclasses supply the engine and the buffer, amplitude and rename callbacks.
 * When speech recognition is skipped, the consumer is never started and the producer only writes
 * the MP3. When recording ends, the file is renamed and reported and the recorder is released;
 * shutdownNow stops both threads so a later start creates new ones.
 */
package com.miui.pad.feature.notes.meeting

import android.content.Context
import android.util.Log
import com.miui.common.record.Recorder
import com.miui.common.tool.AudioUtils
import com.miui.common.tool.RomUtils
import com.miui.notes.NoteApp
import com.miui.notes.tool.PreferenceUtils
import com.xiaomi.ai.mibrain.MibrainException
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque

abstract class MeetingRecognitionTask(
    protected var mContext: Context,
    protected var mMp3DirName: String,
    protected var mMeetingRecognitionListener: MeetingRecognitionListener) :
    WebSocketThread.OnMessageReceiveListener {
    protected val TAG = "MeetingRecognitionTask"
    /**
     * Gates the diagnostic logs inside the recording loop.
     */
    protected var isDebug = true

    /**
     * Held by the producer across recorder creation and the whole recording, so two producers
     * never use mRecorder at the same time.
     */
    private val mSync = Any()
    @JvmField
    @Volatile
    protected var mNetWorkValid = false

    fun setNetWorkValid(isValid: Boolean) {
        this.mNetWorkValid = isValid
    }

    private var mRecorder: Recorder? = null

    /**
     * Has no capacity limit, so add never fails; isConsumerAvailable reports false once 1024
     * chunks are waiting.
     */
    private val mBlockingQueue: BlockingQueue<ByteArray> = LinkedBlockingDeque()
    private var audioConsumerThread: AudioConsumerThread? = null
    private var audioProducerThread: AudioProducerThread? = null

    /**
     * @param isSingle      是否一句一翻
     * @param isTrans       是否显示翻译栏
     * @param isFold        是否折叠
     */
    open fun start(isSingle: Boolean, isTrans: Boolean, isFold: Boolean) {
        // A thread is created only if none exists or the old one has finished; isStart is set
        // before start() so a repeat call arriving before run() begins treats it as live.
        if (!isSkipSpeechRecognition() && (audioConsumerThread == null || !audioConsumerThread!!.isStart)) {
            audioConsumerThread = AudioConsumerThread()
            audioConsumerThread!!.isStart = true
            audioConsumerThread!!.start()
        }
        if (audioProducerThread == null || !audioProducerThread!!.isStart) {
            audioProducerThread = AudioProducerThread()
            audioProducerThread!!.isStart = true
            audioProducerThread!!.start()
        }
    }

    /**
     * 更新一些语音识别的相关参数
     * @param isSingle 是否一句一翻
     * @param needTranslate 是否需要翻译
     * @param isFold 是否折叠
     */
    abstract fun updateAsrInfo(isSingle: Boolean, needTranslate: Boolean, isFold: Boolean)

    /**
     * isStart doubles as the stop signal: shutdownNow clears it and interrupts, and run clears it
     * in finally whether runInternal returns or throws.
     */
    private abstract inner class LocalThread : Thread() {
        @Volatile
        var isStart = false

        override fun run() {
            super.run()
            if (isInterrupted) {
                return
            }
            isStart = true
            try {
                runInternal()
            } finally {
                isStart = false
            }
        }

        protected open fun isLoop() : Boolean {
            return isStart && !isInterrupted
        }
        protected abstract fun runInternal()
    }

    private inner class AudioProducerThread : LocalThread() {
        override fun runInternal() {
            synchronized(mSync) {
                if (mRecorder == null) {
                    // stopRecord nulls mRecorder, so each recording run creates its own.
                    mRecorder = Recorder.getRecorder(3)
                }
                // A non-zero error code means nothing is recorded and no MP3 file is touched.
                if (mRecorder!!.errorCode == 0) {
                    mRecorder!!.startRecording()
                    try {
                        recordingToBuffer()
                    } catch (e: MibrainException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        override fun isLoop(): Boolean {
            return (if (!isSkipSpeechRecognition()) super.isLoop() else super.isLoop())
        }

        private fun recordingToBuffer() {

            Log.i(TAG,"recordingToBuffer")
            var bufferSize = mRecorder!!.minPCMBufferSize
            // Small minimum sizes are doubled: a minimum of 1280 samples becomes 2560, while 2400
            // stays 2400.
            if (bufferSize < BORDER_PCM_SHORT_BUFFER) {
                bufferSize *= 2
            }

            if (isDebug) {
                Log.e(TAG, "recordingToBuffer: $bufferSize")
            }
            val pcmShortBuffer = ShortArray(bufferSize)
            if (isDebug) {
                Log.e(TAG, "pcmShortBuffer: $bufferSize")
            }

            val estimatedMaxOutBufferLength = mRecorder!!.getMP3BufferSize(bufferSize)
            val mp3OutBuf = ByteArray(estimatedMaxOutBufferLength)
            mRecorder!!.setOutputFile(AudioUtils.obtainMp3FilePath(mMp3DirName))
            try {
            while (isLoop()) {
                val bufferCount = mRecorder!!.read(pcmShortBuffer, 0, bufferSize)
                // Amplitude is updated before the count is checked, so a non-positive count is
                // passed through too.
                updateMaxAmplitude(pcmShortBuffer, bufferCount)
                // A zero or negative read ends recording; the finally block still finishes the
                // file.
                if (bufferCount <= 0) {
                    if (isDebug) {
                        Log.e(TAG, "Audiorecord read error: $bufferCount")
                    }
                    break
                }

                val pcmByteBuffer = AudioUtils.shortToByte(pcmShortBuffer, bufferCount)
                val length = pcmByteBuffer.size

                val encodeStatusCode = mRecorder!!.startMP3Encode(
                    pcmShortBuffer,
                    pcmShortBuffer,
                    bufferCount,
                    mp3OutBuf,
                    estimatedMaxOutBufferLength
                )
                // A negative encoder status also ends recording through the finally block.
                if (encodeStatusCode < 0) {
                    if (isDebug) {
                        Log.d(TAG, "MP3 encode error: $encodeStatusCode")
                    }
                    break
                }

                // isSkipSpeechRecognition is re-read every pass, so if the preference is turned
                // off mid-recording, audio from then on goes only to the MP3.
                if (isSkipSpeechRecognition()) {
                    continue
                }

                // onBufferSend receives its own array of exactly length bytes.
                val pcm = ByteArray(length)
                System.arraycopy(pcmByteBuffer, 0, pcm, 0, length)
                onBufferSend(pcm)
            }
            } finally {
                // However the loop ends, the encoder is closed and the output file is renamed and
                // reported before the recorder is released.
                mRecorder!!.stopMP3Encode()
                val mp3FilePath = AudioUtils.renameMp3FileToSha1(mMp3DirName, mRecorder!!.outputFilePath)

                onRenameMp3File(mp3FilePath)
                stopRecord()
            }
        }
    }

    private inner class AudioConsumerThread : LocalThread() {
        public override fun runInternal() {
            // Chunks left from a previous run are dropped before draining starts.
            mBlockingQueue.clear()
            while (isLoop()) {
                try {
                    // take blocks until a chunk arrives; an interrupt from shutdownNow is caught
                    // here, and the loop then exits because isStart is already false.
                    val pcm = mBlockingQueue.take()
                    onBufferSend(pcm)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Nulls both references so a later start builds fresh threads; the producer still runs its
     * finally block once its loop sees the stop.
     */
    open fun shutdownNow() {
        if (audioProducerThread != null) {
            audioProducerThread!!.isStart = false
            audioProducerThread!!.interrupt()
            audioProducerThread = null
        }
        if (audioConsumerThread != null) {
            // Queued chunks are discarded rather than delivered.
            mBlockingQueue.clear()
            audioConsumerThread!!.isStart = false
            audioConsumerThread!!.interrupt()
            audioConsumerThread = null
        }
    }

    open fun destroy() {
        shutdownNow()
    }

    abstract fun addEnterFlag()

    private fun appendFlag(value: Byte) {
        val flag = byteArrayOf(value)
        mBlockingQueue.add(flag)
    }

    private fun stopRecord() {
        Log.e(TAG, "stopRecord: ")
        mRecorder!!.stopRecord()
        mRecorder!!.release()
        mRecorder = null
    }

    private fun isBlockingQueueAvailable(): Boolean {
        // True while fewer than 1024 chunks are waiting.
        return mBlockingQueue.size < MAX_BLOCKING_QUEUE
    }

    fun isConsumerAvailable(): Boolean {
        // Needs both room in the queue and a live consumer thread.
        return isBlockingQueueAvailable() && audioConsumerThread != null && audioConsumerThread!!.isStart
    }

    fun isSkipSpeechRecognition(): Boolean {
        // Skipped on international builds or when the getAllowXiaoai preference is off; it is
        // evaluated on every call rather than cached.
        return RomUtils.isInternationalBuild() || !PreferenceUtils.getAllowXiaoai(
            NoteApp.getInstance() as Context
        )
    }

    protected abstract fun onRequestStart()

    protected abstract fun onBufferSend(buffer: ByteArray)

    protected abstract fun onRenameMp3File(mp3FileName: String)

    protected abstract fun updateMaxAmplitude(pcmShortBuffer: ShortArray?, size: Int)

    abstract fun startEngine()

    abstract fun stopEngine()

    companion object {
        private const val MAX_BLOCKING_QUEUE = 1024
        private const val BORDER_PCM_SHORT_BUFFER = 2000
    }
}
